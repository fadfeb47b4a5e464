/*
 * Shows a list of commission check records as cards, with an expandable list of game rows inside
 * each card. updateItems replaces the adapter's backing list, and each view holder reads that list
 * by position when it binds. A holder's init runs once per holder: it applies dp-based sizes,
 * theme colors and constraint margins, and sets up the nested detail list and the expand toggle.
 * bind then fills one record's text, colors and amounts, and builds the game rows it hands to the
 * nested CommissionCheckDetailAdapter. Because holders are recycled, bind collapses the section
 * and resets the arrow on every call, so no row keeps another record's expanded state.
 */
package app.commission

import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.CommissionCheckBinding
import app.chat.DensityUtils
import app.constants.ColorRes
import app.constants.DrawableRes
import app.constants.StringRes
import app.coroutine.ImageLoader
import app.coroutine.getResourceId
import app.coroutine.setBackgroundDrawableRes
import app.coroutine.setImageRes
import app.coroutine.setTextColorRes
import app.core.AppGlobals
import app.util.CurrencyFormatter
import androidx.core.content.ContextCompat as ContextColors
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserCommissionListOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

// Converts a dp value to pixels of the requested type; whole-number results below one pixel become one
private inline fun <reified T : Number> dpToPx(dp: Float): T {
    // The result is screen density times dp, computed as a float first. For example, a density of
    // 2.75 and 14 dp give 38.5F, which is returned as is for Float and Double.
    val px = DensityUtils.getDensity() * dp
    return when (T::class) {
        // The `as T` casts work because T is reified. Any type other than the four listed throws
        // IllegalStateException at run time, not at compile time.
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // The bump to one pixel only applies to strictly positive values below 1, so 0 dp stays 0
        // and negative dp goes straight to floatToInt.
        Int::class -> MathUtils.floatToInt(if (px > 0F && px < 1F) 1F else px) as T
        Long::class -> MathUtils.floatToLong(if (px > 0F && px < 1F) 1F else px) as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * Feeds the outer list. Each row's view holder is an inner class, so it reads items directly and
 * needs no copy of the row's data.
 */
class CommissionCheckAdapter : RecyclerView.Adapter<CommissionCheckAdapter.CheckViewHolder>() {

    /**
     * The only data source for the rows. Its contents must match what was last reported with
     * notifyDataSetChanged, or bind may read the wrong record or go out of range.
     */
    private val items = mutableListOf<UserCommissionListOutput.CheckList>()

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter. Then it rebinds every visible row.
     */
    fun updateItems(list: List<UserCommissionListOutput.CheckList>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = CommissionCheckBinding.inflate(inflater, parent, false)
        return CheckViewHolder(binding)
    }

    /**
     * All binding logic lives in the holder, which looks up items[position] itself.
     */
    override fun onBindViewHolder(holder: CheckViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Declared inner so bind can read the adapter's items list.
     */
    inner class CheckViewHolder(private val binding: CommissionCheckBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs once per holder, not once per bind, so the styling and nested adapter setup are not
         * repeated when a holder is reused for another row.
         */
        init {
            applyStyle(binding)

            val rv = binding.recyclerView
            rv.layoutManager = LinearLayoutManager(rv.context)
            rv.adapter = CommissionCheckDetailAdapter()
            // This check keeps the spacing decoration from being added more than once to the same
            // nested list.
            if (rv.itemDecorationCount == 0) {
                rv.addItemDecoration(CheckSpacingDecoration())
            }

            // Toggles the games section. When expandLayout reports state 3 it collapses, otherwise
            // it expands. The arrow rotation is reversed under the "ph" theme: outside "ph" the
            // arrow is 180 when collapsed and 0 when expanded, and under "ph" it is 0 when
            // collapsed and 180 when expanded.
            binding.viewGamesBg.setOnClickListener {
                if (binding.expandLayout.state == 3) {
                    binding.ivArrow.rotation = if (AppGlobals.countryTheme == "ph") 0F else 180F
                    binding.expandLayout.collapse()
                } else {
                    binding.ivArrow.rotation = if (AppGlobals.countryTheme != "ph") 0F else 180F
                    binding.expandLayout.expand()
                }
            }
        }

        fun bind(position: Int) {
            val item = items[position]
            val b = binding

            // The divider is only changed under the "ph" theme, where it is hidden on the first
            // row so that no line appears above the first card.
            if (AppGlobals.countryTheme == "ph") {
                b.dividerTitle.visibility = if (position == 0) View.GONE else View.VISIBLE
            }
            b.groupTitle.visibility = if (item.isShowHeader) View.VISIBLE else View.GONE

            // Type 2 gets its own icon and audit label. Every other type value shares the
            // alternative.
            ImageLoader.loadImage(
                b.ivAuditType,
                if (item.type == 2) DrawableRes.game_peripheral else DrawableRes.recharge_ic,
                DrawableRes.default_image
            )
            b.tvAuditType.setText(if (item.type == 2) StringRes.common_103 else StringRes.common_76)

            // Only type 2 looks at rechType. Several codes map to the same string, for example
            // "18" and "502". Any rechType not listed, including null, falls back to common_529.
            b.tvEventName.setText(
                when (item.type) {
                    2 -> when (item.rechType) {
                        "onlinePayment", "general", "vipAward" -> StringRes.event_name_default
                        "99" -> StringRes.common_532
                        "500" -> StringRes.common_539
                        "thirdRebate" -> StringRes.common_083
                        "questReward" -> StringRes.common_528
                        "productRedeem" -> StringRes.common_527
                        "memberCommTransfer" -> StringRes.common_534
                        "adminActivityAddMoney" -> StringRes.common_536
                        "1" -> StringRes.common_690
                        "2" -> StringRes.common_556
                        "3" -> StringRes.common_691
                        "4" -> StringRes.common_540
                        "5" -> StringRes.common_535
                        "6" -> StringRes.common_533
                        "7" -> StringRes.common_525
                        "8" -> StringRes.common_524
                        "9" -> StringRes.common_166
                        "13" -> StringRes.common_817
                        "14" -> StringRes.common_813
                        "15" -> StringRes.common_815
                        "16" -> StringRes.common_537
                        "17" -> StringRes.common_084
                        "18" -> StringRes.common_1001
                        "19" -> StringRes.common_618
                        "502" -> StringRes.common_1001
                        "503" -> StringRes.common_690
                        "504" -> StringRes.common_691
                        "505" -> StringRes.common_533
                        "506" -> StringRes.common_525
                        "507" -> StringRes.common_524
                        "508" -> StringRes.common_166
                        "509" -> StringRes.common_1241
                        "510" -> StringRes.common_1240
                        "511" -> StringRes.common_817
                        "512" -> StringRes.common_813
                        "513" -> StringRes.common_815
                        "514" -> StringRes.common_537
                        "515" -> StringRes.common_084
                        "10" -> StringRes.common_1241
                        "11" -> StringRes.common_1240
                        else -> StringRes.common_529
                    }
                    else -> StringRes.event_name_default
                }.let { res -> b.tvEventName.context.getString(res) }
            )

            val greenColor = ContextColors.getColor(b.root.context, ColorRes.status_passed)
            val grayColor = ContextColors.getColor(b.root.context, ColorRes.status_pending)

            // Only isPass equal to 1 counts as passed. Any other value gets the pending text and
            // the gray color, and that color is reused for the finished amount span.
            val statusColor = if (item.isPass == 1) greenColor else grayColor
            b.tvEventStatus.setText(if (item.isPass == 1) StringRes.common_1295 else StringRes.common_551)
            b.tvEventStatus.setTextColor(statusColor)

            b.tvEventOrderNumber.text = item.rechOrderNo
            // A null addTime is passed to formatTimestamp as null.
            b.tvEventTime.text = TimeUtil.formatTimestamp(item.addTime?.toLong())

            b.tvCodingAmountCurrency.text = AppConfigManager.currencySign

            // Builds "finished/required" with only the finished part colored by status. For
            // example, "50" finished of "200" becomes "50/200" with "50" in green when passed,
            // after each number is formatted.
            val amountText = SpannableStringBuilder()
            val finishAmount = SpannableStringBuilder(
                CurrencyFormatter.formatNumericString(
                    item.finishValidAmount
                )
            )
            finishAmount.setSpan(
                ForegroundColorSpan(statusColor),
                0,
                finishAmount.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            amountText.append(finishAmount)
            amountText.append("/")
            amountText.append(CurrencyFormatter.formatNumericString(item.validCheckAmount))
            b.tvCodingAmount.text = amountText

            b.tvRemainingCodingCurrency.text = AppConfigManager.currencySign

            val remainingText = b.tvRemainingCoding
            // A null remaining amount is shown as formatted "0".
            val remainingAmount = item.unFinishValidAmount ?: "0"
            remainingText.text = CurrencyFormatter.formatNumericString(remainingAmount)

            // This color is set on every bind and overrides the text color applyStyle gave
            // tvRemainingCoding. Passed rows are green. Pending rows use the appearance-suffixed
            // "ph_primary_text" under "ph" and remaining_amount otherwise.
            val finishColorRes = if (item.isPass == 1) {
                ColorRes.status_passed
            } else {
                if (AppGlobals.countryTheme == "ph") {
                    getResourceId(b.root.context, "color", "ph_primary_text".addAppearanceSuffix())
                } else {
                    ColorRes.remaining_amount
                }
            }
            remainingText.setTextColor(
                ContextColors.getColor(b.root.context, finishColorRes)
            )

            b.tvDeductionCurrency.text = AppConfigManager.currencySign

            val deductMoney = item.deductMoney
            b.tvDeduction.text =
                if (deductMoney != null && deductMoney.toDoubleOrNull() != 0.0) {
                    "-${CurrencyFormatter.formatNumericString(deductMoney)}"
                } else {
                    CurrencyFormatter.formatNumericString(deductMoney ?: "0")
                }

            // The games header, label, value and arrow appear only when the map has entries and
            // the new withdraw check is enabled in config.
            val hasGameInfo = !item.validGameCodeMap.isNullOrEmpty() && AppConfigManager.isEnableNewWithdrawCheck
            b.viewGamesBg.isVisible = hasGameInfo
            b.tvContinuityEvents.isVisible = hasGameInfo
            b.tvGame.isVisible = hasGameInfo
            b.ivArrow.isVisible = hasGameInfo

            // Resets the arrow and collapses on every bind, so a recycled holder does not stay
            // expanded from its previous row.
            b.ivArrow.rotation = if (AppGlobals.countryTheme == "ph") 0F else 180F
            b.expandLayout.collapse()

            val thirdGames = mutableListOf<CharSequence>()
            val thirdGamesFirm = mutableListOf<CharSequence>()
            // When there is no game info, the else branch passes an empty list, so the nested list
            // does not keep rows from the holder's previous record.
            if (hasGameInfo) {
                val games = mutableListOf<Pair<String, CharSequence>>()

                // The "third" value is split on commas, and each token is split on "#". A token
                // without "#" is matched against the GameMenu names. A token with exactly one "#"
                // uses its left part as a firm id. Tokens with more than one "#" are skipped. trim
                // covers only the whole value, so a space after a comma stays in the next token
                // and stops it from matching. For example, "DZ,123#x" yields the DZ name plus the
                // firm name stored under "123".
                item.validGameCodeMap?.get("third")?.trim()?.split(",")?.forEach { str ->
                    val list = str.split("#")

                    if (list.size == 1) {
                        when (str) {
                            HomeFirstLevelMenuCategory.GameMenu.BY.name -> StringRes.common_450
                            HomeFirstLevelMenuCategory.GameMenu.CP.name -> StringRes.common_451
                            HomeFirstLevelMenuCategory.GameMenu.DJ.name -> StringRes.common_454
                            HomeFirstLevelMenuCategory.GameMenu.DZ.name -> StringRes.common_455
                            HomeFirstLevelMenuCategory.GameMenu.ESPORT.name -> StringRes.common_449
                            HomeFirstLevelMenuCategory.GameMenu.LIVE.name -> StringRes.common_448
                            HomeFirstLevelMenuCategory.GameMenu.MINI.name -> StringRes.common_452
                            HomeFirstLevelMenuCategory.GameMenu.QP.name -> StringRes.common_453
                            HomeFirstLevelMenuCategory.GameMenu.SP.name -> StringRes.common_456
                            else -> null
                        }?.let {
                            val gameName = b.root.context.getString(it)
                            if (gameName.isNotEmpty()) {
                                thirdGames.add(gameName)
                            }
                        }
                    }

                    // Nothing is added if the config, the firm id, or a non-empty firm name is
                    // missing.
                    if (list.size == 2) {
                        val firmId = list.first()
                        GameConfigManager.getZenvoDexData()?.gameFirmMap?.get(firmId)?.firmName?.let {
                            if (it.isNotEmpty()) {
                                thirdGamesFirm.add(it)
                            }
                        }
                    }

                }

                // Category names come first, then firm names, joined with ", ". The row labelled
                // common_567 is only added when the joined text is not empty.
                val thirdGamesText = (thirdGames + thirdGamesFirm).joinToString(", ")
                if (thirdGamesText.isNotEmpty()) {
                    games.add(
                        Pair(
                            b.root.context.getString(StringRes.common_567),
                            thirdGamesText
                        )
                    )
                }

                // The lottery value is shown as is in a second row, labelled with the same string
                // used for the CP category.
                val lotteryGames = item.validGameCodeMap?.get("lottery")
                if (!lotteryGames.isNullOrEmpty()) {
                    games.add(
                        Pair(
                            b.root.context.getString(StringRes.common_451),
                            lotteryGames
                        )
                    )
                }

                (binding.recyclerView.adapter as? CommissionCheckDetailAdapter)
                    ?.updateItems(games)
            } else {
                (binding.recyclerView.adapter as? CommissionCheckDetailAdapter)
                    ?.updateItems(emptyList())
            }
        }

        /**
         * Text sizes are given in pixels computed from dp, so they follow screen density but not
         * the user's font scale setting.
         */
        private fun applyStyle(binding: CommissionCheckBinding) {
            binding.tvAuditType.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(14F))

            // Under the "ph" theme, colors and drawables are looked up by resource name with the
            // appearance suffix, and some also take the skin color suffix.
            if (AppGlobals.countryTheme == "ph") {
                binding.dividerTitle.setBackgroundDrawableRes("ph_divider".addAppearanceSuffix())
                binding.tvAuditType.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                binding.tvEventName.setTextColorRes("ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())
                binding.tvEventOrderNumber.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                binding.tvCodingAmountTitle.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                binding.tvRemainingCodingTitle.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                binding.tvDeductionTitle.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                binding.tvDeductionTitle.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                binding.tvCodingAmountCurrency.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                binding.tvRemainingCodingCurrency.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                binding.tvDeductionCurrency.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                binding.tvRemainingCoding.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                binding.tvDeduction.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                binding.tvContinuityEvents.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                binding.tvGame.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                // A rotation of 0 matches the collapsed state under "ph", which agrees with the
                // reset in bind.
                binding.ivArrow.run {
                    setImageRes("ic_funding_detail_arrow".addAppearanceSuffix())
                    rotation = 0F
                }
            }

            binding.cardLayout.setPadding(
                0,
                dpToPx<Int>(14F),
                0,
                dpToPx<Int>(8F)
            )
            // A rounded rectangle with an 8 dp corner radius. Its fill comes from a named "ph"
            // resource, or from card_background outside "ph".
            val shapeDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = dpToPx<Float>(8F)
                setColor(
                    if (AppGlobals.countryTheme == "ph") {
                        ContextColors.getColor(
                            binding.cardLayout.context,
                            getResourceId(
                                binding.cardLayout.context,
                                "color",
                                "ph_main_card_bg".addAppearanceSuffix().addSkinColorSuffix()
                            )
                        )
                    } else {
                        ContextColors.getColor(binding.cardLayout.context, ColorRes.card_background)
                    }
                )
            }
            binding.cardLayout.background = shapeDrawable
            // Margin sides: 3 = top, 6 = start, 7 = end
            val cardSet = ConstraintSet().apply {
                // Cloning first copies the root's existing constraints, so applyTo only changes
                // the sizes and margins set here and keeps the rest.
                clone(binding.root)
                constrainWidth(binding.ivAuditType.id, dpToPx<Int>(16F))
                constrainHeight(binding.ivAuditType.id, dpToPx<Int>(16F))
                setMargin(binding.tvAuditType.id, 6, dpToPx<Int>(4F))
                setMargin(binding.cardLayout.id, 6, dpToPx<Int>(16F))
                setMargin(binding.cardLayout.id, 3, dpToPx<Int>(8F))
                setMargin(binding.cardLayout.id, 7, dpToPx<Int>(16F))
            }
            cardSet.applyTo(binding.root)

            binding.tvEventName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(14F))
            binding.tvEventStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12F))
            binding.tvEventOrderNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12F))
            binding.tvEventTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12F))
            binding.tvCodingAmountTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12F))
            binding.tvCodingAmountCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12F))
            binding.tvCodingAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12F))
            binding.tvRemainingCodingTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12F))
            binding.tvRemainingCodingCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12F))
            binding.tvRemainingCoding.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12F))
            binding.tvDeductionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12F))
            binding.tvDeductionCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12F))
            binding.tvDeduction.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12F))
            binding.tvContinuityEvents.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12F))
            binding.tvGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12F))
            // The same clone-then-apply pattern, applied to the card's own children, which are
            // constrained inside cardLayout rather than the root.
            val cardChildrenSet = ConstraintSet().apply {
                clone(binding.cardLayout)
                setMargin(binding.tvEventName.id, 6, dpToPx<Int>(16F))
                setMargin(binding.tvEventStatus.id, 7, dpToPx<Int>(16F))
                setMargin(binding.tvEventOrderNumber.id, 6, dpToPx<Int>(16F))
                setMargin(binding.tvEventOrderNumber.id, 3, dpToPx<Int>(24F))
                setMargin(binding.tvEventTime.id, 7, dpToPx<Int>(16F))
                setMargin(binding.tvCodingAmountTitle.id, 6, dpToPx<Int>(16F))
                setMargin(binding.tvCodingAmountTitle.id, 3, dpToPx<Int>(28F))
                setMargin(binding.tvCodingAmountCurrency.id, 7, dpToPx<Int>(4F))
                setMargin(binding.tvCodingAmount.id, 7, dpToPx<Int>(16F))
                setMargin(binding.tvRemainingCodingTitle.id, 6, dpToPx<Int>(16F))
                setMargin(binding.tvRemainingCodingTitle.id, 3, dpToPx<Int>(16F))
                setMargin(binding.tvRemainingCodingCurrency.id, 7, dpToPx<Int>(4F))
                setMargin(binding.tvRemainingCoding.id, 7, dpToPx<Int>(16F))
                setMargin(binding.tvDeductionTitle.id, 6, dpToPx<Int>(16F))
                setMargin(binding.tvDeductionTitle.id, 3, dpToPx<Int>(16F))
                setMargin(binding.tvDeductionCurrency.id, 7, dpToPx<Int>(4F))
                setMargin(binding.tvDeduction.id, 7, dpToPx<Int>(16F))
                // Fixes the height of the games header background at 28 dp.
                constrainHeight(binding.viewGamesBg.id, dpToPx<Int>(28F))
                setMargin(binding.tvContinuityEvents.id, 6, dpToPx<Int>(16F))
                setMargin(binding.tvContinuityEvents.id, 3, dpToPx<Int>(16F))
                setMargin(binding.tvGame.id, 7, dpToPx<Int>(4F))
                constrainWidth(binding.ivArrow.id, dpToPx<Int>(12F))
                constrainHeight(binding.ivArrow.id, dpToPx<Int>(12F))
                setMargin(binding.ivArrow.id, 7, dpToPx<Int>(16F))
                // This 8 dp top margin replaces expandLayout's normal top margin whenever the view
                // it is constrained to is GONE, as when bind hides the games header.
                setGoneMargin(binding.expandLayout.id, 3, dpToPx<Int>(8F))
            }
            cardChildrenSet.applyTo(binding.cardLayout)
        }
    }
}
