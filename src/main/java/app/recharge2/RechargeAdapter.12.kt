/*
 * Binds deposit promotion rows in a RecyclerView. ActViewHolder fills one row's amount, award,
 * required turnover, fee and optional bet-money settings, all calculated from the adapter's title,
 * and expands or collapses the row's detail panel. Row events go to the host through the listener
 * interface and the two prize callbacks. When a row is selected, setSelectedState reports its
 * position and current height before showing the detail panel, so the height reported is the one
 * measured before expansion.
 */
package app.recharge2

import androidx.recyclerview.widget.RecyclerView
import app.core.AppGlobals
import app.binding.ItemRechActBinding
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput.RechAct
import app.constants.DrawableRes
import app.coroutine.ResourceUtils
import app.util.CurrencyFormatter
import app.util.NumberFormatUtil
import util.hide
import util.show

class RechargeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var boundPosition = 0

    /**
     * Null means row events are dropped, because every call goes through a safe call.
     */
    var listener: RechargeActionListener? = null

    /**
     * Defaults to a no-op so it can be invoked without a null check, unlike the nullable
     * onPrizeSelected.
     */
    var onPrizeClaimed: (Int, String) -> Unit = { _, _ -> }

    private val items: List<Any> = emptyList()

    private var hasPrizeChecked = false

    private val horizontalPadding = 0

    private val itemHeight = 0

    private val itemHeight2 = 0

    private var expanded = false

    private var selectedPosition2: Int = RecyclerView.NO_POSITION

    // Deposit amount the promotion values are calculated for
    private var title: String = ""

    private var selectedPosition = 0

    var onPrizeSelected: ((Int, String) -> Unit)? = null

    /**
     * Implemented by the host screen. In the code here, only onRangeChanged is called, from
     * setSelectedState.
     */
    interface RechargeActionListener {
        fun onRechargeClicked(item: RechAct, position: Int)
        fun onDepositClick(item: RechAct, position: Int)

        fun onPrizeClick(item: RechAct, position: Int)

        fun onActCodeClicked(item: RechAct, code: String)

        fun onRangeChanged(position: Int, height: Int)

    }

    inner class ActViewHolder(val binding: ItemRechActBinding)
        : RecyclerView.ViewHolder(binding.root) {

        private var amountText: String? = null

        private var betMoneyText: String? = null

        private var awardText: String? = null

        private var rewardTitle: String? = null

        private var itemIndex = 0

        fun bindDetails(binding: ItemRechActBinding, act: RechAct?) {
            val context = itemView.context
            // A blank title falls back to "0", so the formatter always gets a numeric string. For
            // example, "" is formatted as "0".
            val amountStr  =
                title.ifBlank { "0" }
            binding.tvDepositAmount
                .setText(
                    CurrencyFormatter
                        .formatNumericString(amountStr)
                )

            // The award is calculated for the current title. It is null when act is null, and the
            // null goes through trimTrailingZeros unchanged in type.
            val rewardRaw =
                act?.getAward(title)
            val rewardFmt =
                NumberFormatUtil.trimTrailingZeros(rewardRaw)

            binding.tvAward
                .setText(rewardFmt)

            // Turnover type "0" uses the type-1 calculation. The comparison is only true for a
            // non-null act, which allows the plain call. Any other type uses type 2, and a null
            // act yields null text.
            binding.tvRequiredBettingVolume
                .setText(
                    if (act?.getTurnoverType() == "0") {
                        act.requiredBettingVolumeType1(
                            title
                        )
                    } else {
                        act?.requiredBettingVolumeType2(title)
                    }
                )
            binding.tvFeePercentage
                .setText(act?.feePercentage())

            // The bet-money rows appear only when the settings text is non-empty and the new
            // withdraw check is enabled.
            if (act?.betMoneySettings(context)?.isNotEmpty() == true
                && AppConfigManager.isEnableNewWithdrawCheck()
            ) {
                if (AppConfigManager.isEnableNewWithdrawCheck()) {
                    show(binding.specifyTypeTitle)
                    show(binding.specifyType)
                    show(binding.rlInfoButtonLayout)

                    binding.specifyType
                        .setText(act.betMoneySettings(context))
                }
            } else {
                hide(binding.specifyTypeTitle)
                hide(binding.specifyType)
                // Without bet-money settings, the info button still shows when the act has a
                // non-empty prize list.
                if (act?.getPrizeList().isNullOrEmpty()) {
                    hide(binding.rlInfoButtonLayout)
                } else {
                    show(binding.rlInfoButtonLayout)
                }
            }

            binding.tvDepositAmountCurrency
                .setText(AppConfigManager.getCurrency())
            binding.tvAwardCurrency
                .setText(AppConfigManager.getCurrency())
            binding.tvRequiredBettingVolumeCurrency
                .setText(AppConfigManager.getCurrency())
            binding.tvFeePercentageUnit
                .setText("%")
        }

        fun setSelectedState(
            selected: Boolean
        ) {
            binding.apply {
                // bindingAdapterPosition is NO_POSITION once the holder no longer maps to an item.
                // The guard keeps that value from reaching the listener.
                if (selected && bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    listener?.onRangeChanged(
                        bindingAdapterPosition,
                        itemView.height
                    )
                }
                selectionIndicator.isSelected = selected
                selectionLabel.isSelected = selected

                if (selected) {
                    show(clDepositDiscountDetailInfoLayout)
                    // An expanded row has its background cleared. The collapsed background is
                    // restored in the branch below.
                    clDepositPromotionItemLayout.setBackgroundResource(0)
                } else {
                    hide(clDepositDiscountDetailInfoLayout)
                    // The "ph" theme resolves a drawable by a name built from the appearance and
                    // skin-colour suffixes. Other themes use one fixed drawable.
                    if (AppGlobals.getCountryTheme() == "ph") {
                        ResourceUtils.setBackgroundDrawableRes(
                            clDepositPromotionItemLayout,
                            addSkinColorSuffix(addAppearanceSuffix("bg_deposit_promotion_table"))
                        )
                    } else {
                        clDepositPromotionItemLayout.setBackgroundResource(DrawableRes.bg_deposit_promotion)
                    }
                }
            }
        }
    }
}
