/*
 * Shows one card per recharge activity in a RecyclerView and fills each card from the activity's
 * prize tiers. Binding runs in a fixed order. It first applies a colour and background scheme that
 * depends on the country, then loads the banner. Next it walks the prize list to pick the reward
 * text, minimum deposit and free-spin hint, and last it writes the collected values into the
 * views. Results are gathered in view-holder fields during the prize walk and written out only
 * once at the end, so the last tier applied is the one the card shows. The selected position and
 * the listener live on the adapter and are read by every holder.
 */
package app.recharge2

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding.ItemRechActBinding
import app.chat.DensityUtils
import app.constants.DrawableRes
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.getColorByName
import app.coroutine.loadImage
import app.coroutine.setBackgroundColorRes
import app.coroutine.setBackgroundDrawableRes
import app.coroutine.setMargins
import app.coroutine.setTextColorRes
import app.currency.ThemeColors
import math.MathUtils
import app.util.NumberFormatUtil
import app.util.fmtAmt
import app.util.gone
import app.util.isPositive
import app.util.removeCommas
import app.util.visible

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addColon
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinFilterType

/**
 * Takes no constructor arguments. The item count is the size of items, which starts empty.
 */
class RechargeAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks that a host implements to react to actions on a card. The adapter keeps at most
     * one instance, in listener.
     */
    interface RechargeActionListener {
        fun onPrizeClick(
            act: RechargeConfigOutput.RechAct,
            prizeIndex: Int,
        )

        fun onActCodeClicked(act: RechargeConfigOutput.RechAct, activityCode: String)

        fun onRangeChanged(prizesSize: Int, selectedPosition: Int)

        fun onRechargeClicked(
            rech: RechargeConfigOutput.RechAct,
            pos: Int,
        )

        fun onDepositClick(
            act: RechargeConfigOutput.RechAct,
            i: Int,
        )
    }

    var hasPrizeChecked = false

    var expanded = false

    /**
     * This is nullable, so any call through it has to allow for no listener being set.
     */
    var listener: RechargeActionListener? = null

    private val horizontalPadding: Int = 0
    private val itemHeight : Int = 0
    private val itemHeight2: Int = 0
    private var onPrizeSelected: ((Int, RechargeConfigOutput.RechAct) -> Unit)? = null
    private var onPrizeClaimed: ((Int, RechargeConfigOutput.RechAct) -> Unit)? = null
    /**
     * bind reads this list with items[position], so the position must be below items.size.
     * getItemCount reports exactly that size.
     */
    private val items: MutableList<RechargeConfigOutput.RechAct> = mutableListOf()
    private var title: String? = null
    /**
     * Each bind compares this with its own position and passes the result to setSelectedState.
     * After changing it, both the old and the new card must be rebound before either shows its new
     * state.
     */
    private var selectedPosition: Int = 0
    private var selectedPosition2: Int = 0
    /**
     * bind clears rewardTitle and amountText at the start. betMoneyText and boundPosition change
     * only when a prize tier is applied.
     */
    inner class ActViewHolder(
        private val binding: ItemRechActBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        private var activityCode: String? = null
        /**
         * Set to 0 when tier 0 is applied, then to the index of each later tier whose requirement
         * the deposit meets.
         */
        private var boundPosition: Int = 0
        private var rewardTitle: String? = null
        private var amountText: String? = null
        private var betMoneyText: String? = null

        /**
         * 綁定資料至畫面
         *
         * @param position 第幾項活動
         */
        fun bind(position: Int) {
            val item = items[position]

            with(binding) {
                // Only the "ph" country code gets the themed scheme. Every resource name passes
                // through addAppearanceSuffix, and the container, card and tag colours also pass
                // through addSkinColorSuffix, so resources are looked up by the suffixed name at
                // runtime.
                if (AppGlobals.instance.countryCode == "ph") {
                    container.setBackgroundDrawableRes(
                        addSkinColorSuffix(
                            addAppearanceSuffix("item_deposit_promotion_btn_unselected_effect")))

                    tvTitle.setTextColorRes(
                        addAppearanceSuffix("ph_primary_text"))
                    depositAmountTitle.setTextColorRes(
                        addAppearanceSuffix("ph_primary_text"))
                    requiredAmountOfCodingTitle.setTextColorRes(
                        addAppearanceSuffix("ph_secondary_text"))
                    specifyTypeTitle.setTextColorRes(
                        addAppearanceSuffix("ph_secondary_text"))
                    auditAmountTitle.setTextColorRes(
                        addAppearanceSuffix("ph_secondary_text"))
                    tvGuide.setTextColorRes(
                        addAppearanceSuffix("ph_secondary_text"))
                    specifyType.setTextColorRes(
                        addAppearanceSuffix("ph_primary_text"))
                    depositAmount.setTextColorRes(
                        addAppearanceSuffix( "ph_primary_text"))
                    depositAmountCurrency.setTextColorRes(
                        addAppearanceSuffix( "ph_primary_text"))
                    requiredAmountOfCoding.setTextColorRes(
                        addAppearanceSuffix("ph_primary_text"))
                    requiredAmountOfCodingCurrency.setTextColorRes(
                        addAppearanceSuffix("ph_primary_text"))
                    auditAmount.setTextColorRes(
                        addAppearanceSuffix("ph_primary_text"))
                    auditAmountCurrency.setTextColorRes(
                        addAppearanceSuffix("ph_primary_text"))
                    specifyType.setTextColorRes(
                        addAppearanceSuffix("ph_primary_text"))
                    cvItemJackpotHistoryItem.setBackgroundColorRes(
                          addSkinColorSuffix(
                        addAppearanceSuffix("ph_theme_skin_design_2")))
                    // Rounded tag background tinted with the skin color
                    tvLabel.background = GradientDrawable().apply {
                        // The radius is 12dp converted to pixels with the density factor, so a
                        // density of 3.0 gives a 36px radius.
                        setCornerRadius(12 * DensityUtils.density())
                        // The colour is looked up through a nullable context. A null context, or a
                        // null lookup result, falls back to colour 0, which is fully transparent.
                        setColor(
                            tvLabel.context?.getColorByName(
                                addSkinColorSuffix(
                                    addAppearanceSuffix("ph_theme_skin_design_2"))) ?: 0)
                    }
                    tvLabel.setTextColorRes(
                        addSkinColorSuffix(
                            addAppearanceSuffix("ph_theme_skin_design_3")))
                    tvMaxRewardLabel.setTextColorRes(
                        addAppearanceSuffix("ph_primary_text"))
                    tvMaxReward.setTextColorRes(
                        addAppearanceSuffix("ph_primary_text"))
                }else{
                    // Other countries use the drawable name without suffixes and a white tag, and
                    // keep the text colours from the layout.
                    container.setBackgroundDrawableRes(
                        "item_deposit_promotion_btn_unselected_effect")

                    tvLabel.background = GradientDrawable().apply {
                        setCornerRadius(12 * DensityUtils.density())
                        setColor(Color.WHITE)
                    }
                }
            }
            // The max-reward row starts hidden. After this, each applied percentage tier shows it
            // again, and each fixed-amount tier applied after tier 0 hides it.
            binding.llMaxReward.visibility = View.GONE
            // 預設圖
            binding.ivDepositPromotionPic.loadImage(
                AppConfigManager.appConfig.resServerHost + item.h5Image,
                errorResId = DrawableRes.promotion_placeholder,
                centerCrop = true
            )

            // The deposit amount that decides which tiers after the first qualify.
            val depositAmount = title.removeCommas().toDoubleOrNull() ?: 0.0
            val maxRewardUnsupported = binding.root.context.getString(StringRes.free_spin_voucher);
            // 綁 prizes
            (binding.rvPrize.adapter as? PrizeAdapter)?.apply {
                // The inner PrizeAdapter receives each prize's config, and a null prizeList passes
                // null through. The cast is optional: if rvPrize has no PrizeAdapter, this step
                // and the selectedPosition updates further down do nothing.
                items = item.prizeList?.map { it.config } // ✅ 安全轉型後再存

            }

            // 依存款金額分流等級
            rewardTitle = null
            // These are cleared so that, when no tier sets them, a recycled holder does not show
            // the previous activity's reward text.
            amountText = null
            // Tiers are visited in list order, and each qualifying tier overwrites the one before
            // it. For example, with requirements 100, 500 and 1000 and a deposit of 600, tier 0 is
            // applied, tier 1 replaces it because 500 ≤ 600, and tier 2 is skipped. The result is
            // the last qualifying tier in list order, which is not necessarily the one with the
            // largest requirement.
            item.prizeList?.forEachIndexed { index, prize ->
                val requireAmountDouble = prize.requireAmount
                    ?.removeCommas()
                    ?.toDoubleOrNull() ?: 0.0

                // Tier 0 is applied whatever the deposit, so it is the baseline when no later tier
                // qualifies.
                if (index == 0) {
                    boundPosition = 0
                    // rewardValueType and numericType are numeric strings. A null or non-numeric
                    // value matches no branch and leaves the texts as they were.
                    when (prize.rewardValueType?.toIntOrNull()) {
                        // Types 1 and 4 are handled the same way, as a fixed amount. numericType 1
                        // shows one amount under the default reward_amount label, and numericType
                        // 2 shows a min-to-max range under random_reward.
                        1, 4 -> {
                            when (prize.numericType?.toIntOrNull()) {
                                1 -> {
                                    amountText = prize.rewardAmount?.fmtAmt(roundUp = false)
                                }

                                2 -> {
                                    rewardTitle = binding.root.context.getString(StringRes.random_reward)
                                    // A null minimum becomes empty through orEmpty. A null maximum
                                    // is printed by the string template as the text null.
                                    amountText =
                                        prize.minRandomReward?.fmtAmt(roundUp = false).orEmpty() + " ~ " + "${prize.maxRandomReward?.fmtAmt(roundUp = false)}"
                                }
                            }
                        }
                        // Types 2 and 5 are percentages. The value's text goes through
                        // NumberFormatUtil.trimTrailingZeros before the % sign is appended.
                        2, 5 -> {
                            // Percentage
                            when (prize.numericType?.toIntOrNull()) {
                                1 -> {
                                    rewardTitle = binding.root.context.getString(StringRes.reward_percentage)
                                    amountText =
                                        "${
                                            NumberFormatUtil.trimTrailingZeros(
                                                prize.rewardPercentage.toString()
                                            )
                                        }" + "%"
                                    // Percentage tiers also show the cap from maxReward. A null
                                    // cap sets null text, which leaves the view blank.
                                    binding.llMaxReward.visibility = View.VISIBLE
                                    binding.tvMaxReward.text =
                                        prize.maxReward?.fmtAmt(roundUp = false)
                                }

                                2 -> {
                                    rewardTitle = binding.root.context.getString(StringRes.reward_percentage)
                                    amountText =
                                        "${
                                            NumberFormatUtil.trimTrailingZeros(
                                                prize.minRewardPercentage.toString()
                                            )
                                        }" + "% ~ " +
                                                "${
                                                    NumberFormatUtil.trimTrailingZeros(
                                                        prize.maxRewardPercentage.toString()
                                                    )
                                                }" + "%"
                                    binding.llMaxReward.visibility = View.VISIBLE
                                    binding.tvMaxReward.text =
                                        prize.maxReward?.fmtAmt(roundUp = false)
                                }
                            }
                        }
                    }
                    // The raw required amount of the applied tier. It is later formatted into
                    // tvRequireAmount and checked with isPositive to show or hide the
                    // minimum-recharge row.
                    betMoneyText = prize.requireAmount

                    // The free-spin hint follows spinType from the prize config. Voucher and token
                    // each show their own group and hide the other one, and any other value hides
                    // both.
                    when (GarreLinFilterType.fromStatusCode(prize.config?.spinType)) {
                        GarreLinFilterType.VOUCHER -> {
                            binding.groupTargetTokenHint.visibility = View.GONE
                            binding.groupTargetVoucherHint.visibility = View.VISIBLE
                            // The firm name is looked up by firmCode in the global game-firm map.
                            // If the map, the entry or the name is missing, the empty-string
                            // fallback hides the hint rather than showing a title with no firm.
                            // With a firm named FirmA and freeCount 3, the title ends in " (FirmA
                            // X3)".
                            val companyData = GameConfigManager.zenvoDexData?.gameFirmMap
                            val targetFirm =
                                companyData?.get(prize.config?.firmCode)?.firmName ?: ""
                            if (targetFirm.isNotEmpty()) {
                                binding.tvVoucherTitle.text =
                                    binding.root.context.getString(StringRes.free_spin_voucher) + " (" + targetFirm + " X" + prize.config?.freeCount + ")"
                            } else {
                                binding.groupTargetVoucherHint.visibility = View.GONE
                            }
                        }

                        GarreLinFilterType.TOKEN -> {
                            binding.groupTargetVoucherHint.visibility = View.GONE
                            binding.groupTargetTokenHint.visibility = View.VISIBLE
                            val companyData = GameConfigManager.zenvoDexData?.gameFirmMap
                            val targetFirm =
                                companyData?.get(prize.config?.firmCode)?.firmName ?: ""
                            if (targetFirm.isNotEmpty()) {
                                binding.tvTokenTitle.text =
                                    binding.root.context.getString(StringRes.free_spin_token) + " (" + targetFirm + " X" + prize.config?.freeCount + ")"
                            } else {
                                binding.groupTargetTokenHint.visibility = View.GONE
                            }
                        }

                        else -> {
                            binding.groupTargetVoucherHint.visibility = View.GONE
                            binding.groupTargetTokenHint.visibility = View.GONE
                        }
                    }

                    // 設定選到第幾個圖中
                    (binding.rvPrize.adapter as? PrizeAdapter)?.selectedPosition = index
                } else {
                    // Tiers after the first apply only when the deposit reaches their requirement.
                    // A null or unparsable requireAmount counts as 0.0, so such a tier qualifies
                    // whenever the deposit is 0.0 or more.
                    if (depositAmount >= requireAmountDouble) {
                        boundPosition = index
                        when (prize.rewardValueType?.toIntOrNull()) {
                            1, 4 -> {
                                // Unlike tier 0, a fixed-amount tier here hides the max-reward row
                                // itself, because an earlier percentage tier may have shown it.
                                binding.llMaxReward.visibility = View.GONE
                                when (prize.numericType?.toIntOrNull()) {
                                    1 -> {
                                        // Reset so that a label from an earlier random-reward or
                                        // percentage tier does not stay on this single amount.
                                        rewardTitle = null
                                        amountText = prize.rewardAmount?.fmtAmt(roundUp = false)
                                    }

                                    2 -> {
                                        rewardTitle =
                                            binding.root.context.getString(StringRes.random_reward)

                                        // The same min-to-max range as for tier 0, but joined by
                                        // "~" with no surrounding spaces.
                                        amountText =
                                            prize.minRandomReward?.fmtAmt(roundUp = false).orEmpty() + "~" + "${prize.maxRandomReward?.fmtAmt(roundUp = false)}"
                                    }
                                }
                            }

                            2, 5 -> {
                                when (prize.numericType?.toIntOrNull()) {
                                    1 -> {
                                        rewardTitle =
                                            binding.root.context.getString(StringRes.reward_percentage)
                                        amountText =
                                            "${
                                                NumberFormatUtil.trimTrailingZeros(
                                                    prize.rewardPercentage.toString()
                                                )
                                            }" + "%"
                                        binding.llMaxReward.visibility = View.VISIBLE
                                        binding.tvMaxReward.text =
                                            prize.maxReward?.fmtAmt(roundUp = false)
                                    }

                                    2 -> {
                                        rewardTitle =
                                            binding.root.context.getString(StringRes.reward_percentage)
                                        // Joined as min%~max%, without the spaces that the tier 0
                                        // version puts around "~".
                                        amountText =
                                            "${
                                                NumberFormatUtil.trimTrailingZeros(
                                                    prize.minRewardPercentage.toString()
                                                )
                                            }" + "%" + "~" +
                                                    "${
                                                        NumberFormatUtil.trimTrailingZeros(
                                                            prize.maxRewardPercentage.toString()
                                                        )
                                                    }" + "%"
                                        binding.llMaxReward.visibility = View.VISIBLE
                                        binding.tvMaxReward.text =
                                            prize.maxReward?.fmtAmt(roundUp = false)
                                    }
                                }
                            }
                        }
                        betMoneyText = prize.requireAmount

                        // This block repeats the tier 0 hint logic, so any change to the hint
                        // rules has to be made in both places.
                        when (GarreLinFilterType.fromStatusCode(prize.config?.spinType)) {
                            GarreLinFilterType.VOUCHER -> {
                                binding.groupTargetTokenHint.visibility = View.GONE
                                binding.groupTargetVoucherHint.visibility = View.VISIBLE
                                val companyData =
                                    GameConfigManager.zenvoDexData?.gameFirmMap
                                val targetFirm =
                                    companyData?.get(prize.config?.firmCode)?.firmName ?: ""
                                if (targetFirm.isNotEmpty()) {
                                    binding.tvVoucherTitle.text =
                                        binding.root.context.getString(StringRes.free_spin_voucher) + " (" + targetFirm + " X" + prize.config?.freeCount + ")"
                                } else {
                                    binding.groupTargetVoucherHint.visibility = View.GONE
                                }
                            }

                            GarreLinFilterType.TOKEN -> {
                                binding.groupTargetVoucherHint.visibility = View.GONE
                                binding.groupTargetTokenHint.visibility = View.VISIBLE
                                val companyData =
                                    GameConfigManager.zenvoDexData?.gameFirmMap
                                val targetFirm =
                                    companyData?.get(prize.config?.firmCode)?.firmName ?: ""
                                if (targetFirm.isNotEmpty()) {
                                    binding.tvTokenTitle.text =
                                        binding.root.context.getString(StringRes.free_spin_token) + " (" + targetFirm + " X" + prize.config?.freeCount + ")"
                                } else {
                                    binding.groupTargetTokenHint.visibility = View.GONE
                                }
                            }

                            else -> {
                                binding.groupTargetVoucherHint.visibility = View.GONE
                                binding.groupTargetTokenHint.visibility = View.GONE
                            }
                        }

                        // 設定選到第幾個圖中
                        (binding.rvPrize.adapter as? PrizeAdapter)?.selectedPosition = index
                    }
                }
            }

            with(binding) {
                // Runs after the prize loop, so the views receive only the values left by the last
                // applied tier.
                tvTitle.text = item.activityName.toString()
                // When no tier set a title, the label falls back to the reward_amount string, with
                // a colon added by addColon.
                tvRequireLabel.text =
                    (rewardTitle ?: binding.root.context.getString(StringRes.reward_amount)).toString()
                        .addColon()
                tvRequireValue.text = amountText.orEmpty()
                binding.tvMaxRewardLabel.text =
                    binding.root.context.getString(StringRes.max_reward).addColon()
                // If betMoneyText is null, the safe call skips fmtAmt and the template prints ":
                // null".
                tvRequireAmount.text = ": ${betMoneyText?.fmtAmt()}"
                tvDailyLimit.text = ": ${item.rechDailyClaimLimit}"

                // Cycle "14" is the only value that shows the week-time row, and the only one that
                // refreshes tvWeekTime. For other cycles the row is just hidden.
                rlWeekTime.visibility = if (item.cycle == "14") View.VISIBLE else View.GONE

                if (item.cycle == "14") {
                    tvWeekTime.text = ThemeColors.formatWeekTime(binding.root.context, item)
                }

                // viewDash2 top margin: 16dp without free-spin hints, 12dp with one shown
                val dashMargin =
                    (if (groupTargetVoucherHint.visibility != View.VISIBLE && groupTargetTokenHint.visibility != View.VISIBLE) 16 else 12) * DensityUtils.density()
                // This must run after the hint groups have been updated, because their visibility
                // picks 16dp or 12dp. A positive margin below 1px is raised to 1px before
                // rounding, so it never rounds to 0. For example, density 0.05 with no hint gives
                // 16 × 0.05 = 0.8, which becomes 1px, and density 2.0 with a hint gives 24px.
                viewDash2.setMargins(
                    top = MathUtils.roundToInt(if (dashMargin > 0f && dashMargin < 1f) 1f else dashMargin)
                )

                bindActState(binding, item)

                // Each row is shown only when isPositive accepts its value. For the
                // minimum-recharge row, that value is the applied tier's raw requireAmount.
                if(isPositive(betMoneyText)) minRechMoneyLayout.visible() else minRechMoneyLayout.gone()
                if(isPositive( item.rechDailyClaimLimit)) rechDailyClaimLimitLayout.visible() else rechDailyClaimLimitLayout.gone()
            }

            // 更新選中狀態
            setSelectedState(selectedPosition == position)
        }

    }

    /**
     * The binding is inflated with attachToParent false, because RecyclerView attaches item views
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ActViewHolder(ItemRechActBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * Because of the safe cast, a holder that is not an ActViewHolder is left unbound.
     * onCreateViewHolder creates only ActViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ActViewHolder)?.bind(position)
    }

    override fun getItemCount(): Int = items.size
}
