package app.recharge2

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDepositPromotionBinding
import app.binding.RechargeActItemBinding
import app.chat.DensityUtils
import app.constants.DrawableRes
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import math.MathUtils
import app.util.NumberFormatUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput.RechAct
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinFilterType

/**
 * Adapter for the recharge list, binding promotion cards through PromotionViewHolder. The three
 * constructor values are kept as public read-only properties for the item heights and the
 * horizontal padding.
 */
class RechargeAdapter(
    val itemHeight: Int,
    val itemHeight2: Int,
    val horizontalPadding: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nullable, so the owner must assign it before any callbacks can reach an implementation.
     */
    var listener: RechargeActionListener? = null

    /**
     * Starts at -1, before any position has been assigned.
     */
    var current: Int = -1
    var hasPrizeChecked = true
    private var isFromPrizeClick = false

    /**
     * Read by PromotionViewHolder.bind as the deposit text. It feeds the turnover calculation and
     * the per-prize amount thresholds, so it must be current before a card is bound.
     */
    private var depositAmount: String = ""

    /**
     * Private backing list of rows, kept inside the adapter.
     */
    private val items: MutableList<RechargeListItem> = mutableListOf()

    var size = 0

    /**
     * Private and nullable, unlike onPrizeClaimed, which callers can assign directly.
     */
    private var onPrizeSelected: ((RechargeOption, Int) -> Unit)? = null
    var onPrizeClaimed: ((RechargeOption, Int) -> Unit)? = null

    /**
     * Callbacks the adapter's owner implements. Each receives the RechAct involved, plus a
     * position, a code string or two range values.
     */
    interface RechargeActionListener {
        fun onRechargeClicked(act: RechAct, position: Int)
        fun onActCodeClicked(act: RechAct, code: String)
        fun onPrizeClick(act: RechAct, position: Int)
        fun onDepositClick(act: RechAct, position: Int)
        fun onRangeChanged(displayRange: Int, visibleRange: Int)
    }

    /**
     * Declared inner so bind can read the adapter's depositAmount and pass this@RechargeAdapter to
     * the click handlers. boundPosition must be set before bind, because it selects which prize's
     * config fills the labels. Left at NO_POSITION (-1), getOrNull yields a null config.
     */
    inner class PromotionViewHolder(val binding: ItemDepositPromotionBinding) : RecyclerView.ViewHolder(binding.root) {
        var label: String? = null
        var boundPosition: Int = RecyclerView.NO_POSITION

        // Scales a dp value by the screen density and returns it as the requested number type;
        // whole-number results between 0 and 1 are raised to 1.
        private inline fun <reified T : Number> dpToPx(value: Float): T {
            val size = DensityUtils.density() * value
            return when (T::class) {
                Float::class -> size as T
                Double::class -> size.toDouble() as T
                Int::class -> MathUtils.roundToInt(if (size > 0f && size < 1f) 1f else size) as T
                Long::class -> MathUtils.roundToLong(if (size > 0f && size < 1f) 1f else size) as T
                else -> throw IllegalStateException("Type not supported")
            }
        }

        /**
         * Double overload for fractional dp such as 0.6, used by the divider. With density 1.5,
         * 0.6 dp gives 0.9, which is raised to 1.0 before MathUtils.roundToInt, so a thin line
         * never collapses to zero pixels.
         */
        private inline fun <reified T : Number> dpToPx(value: Double): T {
            val size = DensityUtils.density() * value
            return when (T::class) {
                Float::class -> size.toFloat() as T
                Double::class -> size as T
                Int::class -> MathUtils.roundToInt(if (size > 0.0 && size < 1.0) 1.0 else size) as T
                Long::class -> MathUtils.roundToLong(if (size > 0.0 && size < 1.0) 1.0 else size) as T
                else -> throw IllegalStateException("Type not supported")
            }
        }

        fun bind(act: RechAct?) {
            val container = binding.prizeContainer
            // Each bind rebuilds the inner item from scratch, so a recycled holder keeps no views,
            // text or listeners from its previous row. The inflate call attaches the new item to
            // the container directly.
            container.removeAllViews()
            val itemBinding = RechargeActItemBinding.inflate(LayoutInflater.from(container.context), container, true)
            // Clears any card listener left from an earlier bind. Only the prize branches below
            // attach a new one.
            binding.promotionCard.setOnClickListener(null)

            val firmNameLabel = itemBinding.firmNameLabel
            // dpToPx has already applied the density, so the size is set in raw pixels to avoid
            // scaling twice.
            firmNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12f))
            // Only the "ph" theme overrides label colours; every other theme keeps the colours
            // from the layout. The same pattern repeats for each label and value below.
            if (AppGlobals.countryTheme == "ph") {
                ResourceUtils.setTextColorRes(firmNameLabel, "ph_secondary_text".addAppearanceSuffix())
            }

            val freeCountLabel = itemBinding.freeCountLabel
            ViewLayoutUtils.updateMargins(freeCountLabel, top = dpToPx<Int>(12f))
            freeCountLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12f))
            if (AppGlobals.countryTheme == "ph") {
                ResourceUtils.setTextColorRes(freeCountLabel, "ph_secondary_text".addAppearanceSuffix())
            }

            val validDurationLabel = itemBinding.validDurationLabel
            ViewLayoutUtils.updateMargins(validDurationLabel, top = dpToPx<Int>(12f))
            validDurationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12f))
            if (AppGlobals.countryTheme == "ph") {
                ResourceUtils.setTextColorRes(validDurationLabel, "ph_secondary_text".addAppearanceSuffix())
            }

            val turnoverLabel = itemBinding.turnoverLabel
            ViewLayoutUtils.updateMargins(turnoverLabel, top = dpToPx<Int>(12f))
            turnoverLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12f))
            if (AppGlobals.countryTheme == "ph") {
                ResourceUtils.setTextColorRes(turnoverLabel, "ph_secondary_text".addAppearanceSuffix())
            }

            val firmNameValue = itemBinding.firmNameValue
            firmNameValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12f))
            if (AppGlobals.countryTheme == "ph") {
                ResourceUtils.setTextColorRes(firmNameValue, "ph_primary_text".addAppearanceSuffix())
            }

            val freeCountValue = itemBinding.freeCountValue
            freeCountValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12f))
            if (AppGlobals.countryTheme == "ph") {
                ResourceUtils.setTextColorRes(freeCountValue, "ph_primary_text".addAppearanceSuffix())
            }

            val validDurationValue = itemBinding.validDurationValue
            validDurationValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12f))
            if (AppGlobals.countryTheme == "ph") {
                ResourceUtils.setTextColorRes(validDurationValue, "ph_primary_text".addAppearanceSuffix())
            }

            // Despite its name, this variable holds the turnover value view.
            val validDurationValue2 = itemBinding.turnoverValue
            validDurationValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12f))
            if (AppGlobals.countryTheme == "ph") {
                ResourceUtils.setTextColorRes(validDurationValue2, "ph_primary_text".addAppearanceSuffix())
            }

            // The hint text gets a 4 dp left margin, weight 400 and 12 dp size. Its icon and click
            // area are sized to 16 dp below.
            val hintText = itemBinding.hintText
            ViewLayoutUtils.updateMargins(hintText, left = dpToPx<Int>(4f))
            DensityUtils.setFontWeight(hintText, 400)
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12f))

            ViewLayoutUtils.setSize(itemBinding.hintIcon, dpToPx<Int>(16f), dpToPx<Int>(16f))

            val hintClickArea = itemBinding.hintClickArea
            ViewLayoutUtils.setSize(hintClickArea, height = dpToPx<Int>(16f))
            ViewLayoutUtils.updateMargins(hintClickArea, top = dpToPx<Int>(10f))

            // Dashed divider line
            val divider = itemBinding.divider
            // Divider height and stroke width both use the Double overload with 0.6 dp.
            ViewLayoutUtils.setSize(divider, height = dpToPx<Int>(0.6))
            ViewLayoutUtils.updateMargins(divider, top = dpToPx<Int>(12f), bottom = dpToPx<Int>(12f))
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.LINE
            val strokeWidth = dpToPx<Int>(0.6)
            val strokeColor = if (AppGlobals.countryTheme == "ph") {
                // If the named colour cannot be found, the stroke colour falls back to 0, which as
                // an Android ARGB int is fully transparent.
                ResourceUtils.getColorByName(divider.context, "ph_all_item_divider".addAppearanceSuffix()) ?: 0
            } else {
                Color.parseColor("#E7F0FC")
            }
            // The last two arguments are the dash length and the gap, giving 6 dp dashes separated
            // by 4 dp gaps on the line shape.
            drawable.setStroke(strokeWidth, strokeColor, dpToPx<Float>(6f), dpToPx<Float>(4f))
            divider.background = drawable

            // The labels describe the prize at boundPosition. A null act, a missing list or an
            // out-of-range position all leave config null.
            val config = act?.prizeList?.getOrNull(boundPosition)?.config
            // Only VOUCHER and TOKEN replace the free-count label; any other type keeps the
            // layout's text.
            when (GarreLinFilterType.fromStatusCode(config?.spinType)) {
                GarreLinFilterType.VOUCHER -> itemBinding.freeCountLabel.setText(StringRes.voucherLabel)
                GarreLinFilterType.TOKEN -> itemBinding.freeCountLabel.setText(StringRes.tokenLabel)
                else -> {}
            }

            // Looks up the firm name by the prize's firmCode in the global config map. Any missing
            // step yields an empty string.
            itemBinding.firmNameValue.text =
                GameConfigManager.zenvoDexData?.gameFirmMap?.get(config?.firmCode)?.firmName ?: ""
            // Calling toString on a nullable value yields the text "null" when config or the field
            // is null.
            itemBinding.freeCountValue.text = config?.freeCount.toString()
            itemBinding.validDurationValue.text = config?.voucherValidDuration.toString()
            // A turnoverType of exactly "0" uses the first volume calculation. Any other value
            // goes through a safe call to the second, and a null act leaves the text null.
            itemBinding.turnoverValue.text = if (act?.turnoverType == "0") {
                act.requiredBettingVolumeType1(depositAmount)
            } else {
                act?.requiredBettingVolumeType2(depositAmount)
            }

            // The deposit text is normalised by NumberFormatUtils, and a result that does not
            // parse falls back to 0.0. That value is compared against each prize's requirement.
            val depositValue = NumberFormatUtils.toPlainNumber(depositAmount).toDoubleOrNull() ?: 0.0

            // The first prize always sets the hint; later prizes only once the deposit reaches their required amount.
            if (act != null) {
                // Prizes are visited in list order, and each qualifying prize overwrites the icon,
                // text and both listeners, so the last qualifying one wins. Example: with a
                // deposit of 500 and requirements of 100, 300 and 1000, index 0 sets the hint,
                // index 1 (300 ≤ 500) replaces it, and index 2 (1000 > 500) is skipped. A missing
                // or unparseable requireAmount counts as 0.0, so such a later prize always
                // qualifies.
                act.prizeList?.forEachIndexed { index, prize ->
                    val requiredAmount = prize.requireAmount
                        ?.let { NumberFormatUtils.toPlainNumber(it) }
                        ?.toDoubleOrNull() ?: 0.0
                    // Index 0 is handled regardless of the deposit. Unlike later prizes, it never
                    // sets the hint group to VISIBLE itself, so it relies on the freshly inflated
                    // layout's visibility. A later qualifying prize can re-show a group hidden
                    // here.
                    if (index == 0) {
                        val prizeConfig = prize.config
                        if (prizeConfig != null) {
                            val firmName =
                                GameConfigManager.zenvoDexData?.gameFirmMap?.get(prizeConfig.firmCode)?.firmName ?: ""
                            // An unknown firm hides the whole hint group and clears both click
                            // targets, so nothing clickable remains for this prize.
                            if (firmName.isNotEmpty()) {
                                when (GarreLinFilterType.fromStatusCode(prizeConfig.spinType)) {
                                    GarreLinFilterType.VOUCHER -> {
                                        itemBinding.hintIcon.setImageResource(DrawableRes.voucherIcon)
                                        val hint = itemBinding.hintText
                                        hint.setTextColor(Color.parseColor("#FF5050"))
                                        // The hint reads as the localised voucher hint followed by
                                        // the firm and count. For firm ABC with freeCount 5, it
                                        // ends with " (ABC X5)".
                                        hint.text = itemBinding.root.context.getString(StringRes.voucherHint) +
                                            " (" + firmName + " X" + prizeConfig.freeCount + ")"
                                        // The handlers receive this holder, the adapter, the act
                                        // and the clicked view. The act is non-null here because
                                        // the loop runs inside the null check.
                                        binding.promotionCard.setOnClickListener { view ->
                                            onPrimaryButtonClick(this@PromotionViewHolder, this@RechargeAdapter, act, view)
                                        }
                                        itemBinding.hintClickArea.setOnClickListener { view ->
                                            onSecondaryButtonClick(this@PromotionViewHolder, this@RechargeAdapter, act, view)
                                        }
                                    }
                                    GarreLinFilterType.TOKEN -> {
                                        itemBinding.hintIcon.setImageResource(DrawableRes.tokenIcon)
                                        val hint = itemBinding.hintText
                                        hint.setTextColor(Color.parseColor("#4869FF"))
                                        hint.text = itemBinding.root.context.getString(StringRes.tokenHint) +
                                            " (" + firmName + " X" + prizeConfig.freeCount + ")"
                                        // For a TOKEN first prize, the card and hint area are
                                        // wired to the claim and info handlers instead of the
                                        // primary and secondary ones.
                                        binding.promotionCard.setOnClickListener { view ->
                                            onClaimButtonClick(this@PromotionViewHolder, this@RechargeAdapter, act, view)
                                        }
                                        itemBinding.hintClickArea.setOnClickListener { view ->
                                            onInfoButtonClick(this@PromotionViewHolder, this@RechargeAdapter, act, view)
                                        }
                                    }
                                    else -> {
                                        // Any prize type other than VOUCHER or TOKEN hides the
                                        // hint and leaves no click handling on the card or the
                                        // hint area.
                                        val hintGroup = itemBinding.groupTargetGarreLinHint
                                        hintGroup.visibility = View.GONE
                                        binding.promotionCard.setOnClickListener(null)
                                        itemBinding.hintClickArea.setOnClickListener(null)
                                    }
                                }
                            } else {
                                val hintGroup = itemBinding.groupTargetGarreLinHint
                                hintGroup.visibility = View.GONE
                                binding.promotionCard.setOnClickListener(null)
                                itemBinding.hintClickArea.setOnClickListener(null)
                            }
                        }
                    } else if (depositValue >= requiredAmount) {
                        val prizeConfig = prize.config
                        if (prizeConfig != null) {
                            val firmName =
                                GameConfigManager.zenvoDexData?.gameFirmMap?.get(prizeConfig.firmCode)?.firmName ?: ""
                            if (firmName.isNotEmpty()) {
                                // A later qualifying prize re-shows the hint group, undoing a hide
                                // from an earlier prize in this same bind.
                                itemBinding.groupTargetGarreLinHint.visibility = View.VISIBLE
                                when (GarreLinFilterType.fromStatusCode(prizeConfig.spinType)) {
                                    GarreLinFilterType.VOUCHER -> {
                                        itemBinding.hintIcon.setImageResource(DrawableRes.voucherIcon)
                                        val hint = itemBinding.hintText
                                        hint.setTextColor(Color.parseColor("#FF5050"))
                                        hint.text = itemBinding.root.context.getString(StringRes.voucherHint) +
                                            " (" + firmName + " X" + prizeConfig.freeCount + ")"
                                        // Later VOUCHER prizes use the recharge and history
                                        // handlers, a different pair from the first prize's
                                        // VOUCHER branch.
                                        binding.promotionCard.setOnClickListener { view ->
                                            onRechargeButtonClick(this@PromotionViewHolder, this@RechargeAdapter, act, view)
                                        }
                                        itemBinding.hintClickArea.setOnClickListener { view ->
                                            onHistoryButtonClick(this@PromotionViewHolder, this@RechargeAdapter, act, view)
                                        }
                                    }
                                    GarreLinFilterType.TOKEN -> {
                                        itemBinding.hintIcon.setImageResource(DrawableRes.tokenIcon)
                                        val hint = itemBinding.hintText
                                        hint.setTextColor(Color.parseColor("#4869FF"))
                                        hint.text = itemBinding.root.context.getString(StringRes.tokenHint) +
                                            " (" + firmName + " X" + prizeConfig.freeCount + ")"
                                        // Later TOKEN prizes use the detail and rule handlers.
                                        binding.promotionCard.setOnClickListener { view ->
                                            onDetailButtonClick(this@PromotionViewHolder, this@RechargeAdapter, act, view)
                                        }
                                        itemBinding.hintClickArea.setOnClickListener { view ->
                                            onRuleButtonClick(this@PromotionViewHolder, this@RechargeAdapter, act, view)
                                        }
                                    }
                                    else -> {
                                        // Here, as in the first prize's branch, an unrecognised
                                        // type hides the hint and removes both listeners. This
                                        // also discards whatever an earlier prize had attached.
                                        val hintGroup = itemBinding.groupTargetGarreLinHint
                                        hintGroup.visibility = View.GONE
                                        binding.promotionCard.setOnClickListener(null)
                                        itemBinding.hintClickArea.setOnClickListener(null)
                                    }
                                }
                            } else {
                                // A later prize with an unknown firm clears the hint even if an
                                // earlier prize had filled it.
                                val hintGroup = itemBinding.groupTargetGarreLinHint
                                hintGroup.visibility = View.GONE
                                binding.promotionCard.setOnClickListener(null)
                                itemBinding.hintClickArea.setOnClickListener(null)
                            }
                        }
                    }
                }
            }
        }
    }
}
