/*
 * Defines a RecyclerView adapter for recharge options with two holder types, one for a recharge
 * card and one for a deposit promotion row. The promotion holder switches between expanded and
 * collapsed states. Each switch changes the indicator and title selection, the visibility of the
 * detail layout and the row background. When expanding, it reports the holder's adapter position
 * and view height to a listener. It also sets the info button's visibility from an activity's bet
 * settings, the app-wide new withdraw check flag and the activity's prize list.
 */
package app.recharge2

import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDepositPromotionBinding
import app.binding.RechargeItemBinding
import app.constants.DrawableRes
import app.core.AppGlobals
import app.skin.setBackgroundDrawableRes
import app.util.gone
import app.util.visible
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput.RechAct

/**
 * Padding, the two heights and the item list are fixed at construction. Items is typed as
 * List<Any>, so the adapter's signature does not restrict what a row holds.
 */
class RechargeAdapter(
    val horizontalPadding: Int,
    val itemHeight: Int,
    val itemHeight2: Int,
    val items: List<Any>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedPosition: Int = RecyclerView.NO_POSITION

    /**
     * Callbacks for row actions: each one receives the RechAct of the row involved, plus the
     * amount, input value, position, code or range tied to that action.
     */
    interface RechargeActionListener {
        fun onRechargeClicked(item: RechAct, amount: Int)
        fun onDepositClick(depositItem: RechAct, inputValue: Int)
        fun onPrizeClick(depositItem: RechAct, position: Int)
        fun onActCodeClicked(activity: RechAct, code: String)
        fun onRangeChanged(positionStart: Int, itemCount: Int)
    }

    var onPrizeSelected: ((Int, Int) -> Unit)? = null


    var onPrizeClaimed: ((RechAct, String) -> Unit)? = null

    var selectedPosition2: Int = RecyclerView.NO_POSITION


    inner class PromoCardViewHolder(val binding: RechargeItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var itemPosition: Int = RecyclerView.NO_POSITION
        var amountText = ""

    }

    inner class PromotionViewHolder(val binding: ItemDepositPromotionBinding) :
        RecyclerView.ViewHolder(binding.root) {


        var boundPosition: Int = RecyclerView.NO_POSITION
        var label: String? = null
        /**
         * Removes every prize view from the container, so views added for an earlier item do not
         * pile up when this holder is reused.
         */
        fun clearChildren() {
            binding.llPrizeContainer.removeAllViews()
        }

        fun setExpandedState(isExpanded: Boolean) {
            val views = binding
            // bindingAdapterPosition is NO_POSITION while the holder is not bound to an adapter
            // position, and then the callback is skipped; collapsing never notifies. The row's
            // current pixel height is passed as the second argument.
            if (isExpanded && bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener?.onRangeChanged(bindingAdapterPosition, itemView.height)
            }

            views.ivSelectIndicator.isSelected = isExpanded
            views.tvPromotionTitle.isSelected = isExpanded

            if (isExpanded) {
                views.clDepositDiscountDetailInfoLayout.visible()
                // Resource id 0 removes the row background; the collapsed branch below sets it
                // again, so toggling back restores it.
                views.clDepositPromotionItemLayout.setBackgroundResource(0)
            } else {
                views.clDepositDiscountDetailInfoLayout.gone()
                // Under the "ph" country theme, the collapsed background is looked up by name with
                // appearance and skin color suffixes added, so it follows the active skin. Other
                // themes use one fixed drawable.
                if (AppGlobals.instance.countryTheme == "ph") {
                    views.clDepositPromotionItemLayout.setBackgroundDrawableRes("bg_deposit_promotion_table".addAppearanceSuffix().addSkinColorSuffix())
                } else {
                    views.clDepositPromotionItemLayout.setBackgroundResource(DrawableRes.bgDepositPromotionItem)
                }


            }
        }

        fun updateInfoButton(promotionBinding: ItemDepositPromotionBinding, act: RechAct?) {
            // The info button is shown when bet settings exist and the new withdraw check is on;
            // otherwise it is hidden when the activity has no prizes.
            val showInfoButton = !act?.betMoneySettings(itemView.context)
                .isNullOrEmpty() && AppConfigManager.isEnableNewWithdrawCheck()

            if (showInfoButton) {
                if (AppConfigManager.isEnableNewWithdrawCheck()) {
                    promotionBinding.rlInfoButtonLayout.visible()
                }
            } else {
                // Visibility is set on every bind, so a recycled holder does not keep the previous
                // item's state.
                if (act?.prizeList.isNullOrEmpty()) {
                    promotionBinding.rlInfoButtonLayout.gone()
                } else {
                    promotionBinding.rlInfoButtonLayout.visible()
                }
            }
        }


    }

}
