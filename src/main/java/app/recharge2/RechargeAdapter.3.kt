/*
 * Shows one expandable card per recharge promotion (`RechAct`). A deposit amount and the selected
 * row are held on the adapter and read by every bind. `PromotionViewHolder.bind` styles the card
 * for the active country theme and loads its image. It then picks which prize tier the current
 * deposit amount reaches and fills the title, guide and limit rows from that tier. Clicks pass the
 * promotion and the stored tier index to the registered `RechargeActionListener`, and a row click
 * also toggles the promotion's `checked` flag.
 */
package app.recharge2

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDepositPromotionBinding
import app.binding.ItemDepositPromotionItemBinding
import app.chat.DensityUtils
import app.chat.dpToPx
import app.constants.StringRes
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.core.AppGlobals
import app.recharge.getRechargeCycleText
import app.util.ClickTracker
import app.util.formatNumericString
import app.util.hide
import app.util.isPositive
import app.util.removeCommas
import app.util.show
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput.RechAct
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinConfigData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinFilterType

/**
 * Uses one view holder type, `PromotionViewHolder`, for every row, so `onBindViewHolder` can cast
 * without checking `viewType`.
 */
class RechargeAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks for the host screen. The handlers shown here pass the prize tier index found at
     * bind time as `position`, not the adapter row.
     */
    interface RechargeActionListener {
        fun onActCodeClicked(act: RechAct, actCode: String)
        fun onPrizeClick(act: RechAct,position: Int)
        fun onDepositClick(act: RechAct,position: Int)
        fun onRangeChanged(minAmount: Int, maxAmount: Int)
        fun onRechargeClicked(act: RechAct, position: Int)
    }

    /**
     * Backing list owned by the adapter. It is replaced wholesale by `setData`, and holders read
     * it directly by position.
     */
    private val items: MutableList<RechAct> = mutableListOf()
    private var listener: RechargeActionListener? = null
    /**
     * Row compared against the bound position to decide the expanded state. It is -1 when the list
     * is empty.
     */
    var selectedPosition: Int = 0
    private var hasPrizeChecked: Boolean = false

    private var hasSpecialRecharge = false
    /**
     * Formatted deposit total that every bind parses to choose prize tiers. Changing it only
     * affects rows bound afterwards unless a refresh follows.
     */
    private var depositAmount = "$ 0"
    private val horizontalPadding = (8 * 2).dpToPx()
    private val itemHeight = (88 * 2).dpToPx()
    private val itemHeight2 = 88.dpToPx()

    private var onPrizeSelected: ((GarreLinConfigData?, Any?) -> Unit)? = null
    private var onPrizeClaimed: ((GarreLinConfigData?, Any?) -> Unit)? = null

    /**
     * Copies the list into `items` rather than keeping the caller's reference. It resets the
     * selection to the first row, or to -1 for an empty list, then redraws every row.
     */
    fun setData(items: List<RechAct>) {
        this.items.clear()
        this.items.addAll(items)
        this.selectedPosition = if (items.isNotEmpty()) 0 else -1
        notifyDataSetChanged()
    }

    fun getItems(): List<RechAct> = items

    fun setListener(listener: RechargeActionListener) {
        this.listener = listener
    }

    /**
     * Stores the flag and forces a full rebind so all visible rows see the new value.
     */
    fun setSpecialRechargeFlag(match: Boolean) {
        hasSpecialRecharge = match
        notifyDataSetChanged()
    }

    /**
     * Updates the amount without notifying. Visible rows keep their old tier until they are
     * rebound; `refreshDepositAmount` does both steps.
     */
    fun setDepositAmount(amount: String) {
        depositAmount = amount
    }

    fun getDepositAmount(): String {
        return depositAmount
    }

    /**
     * A null amount falls back to the same "$ 0" default as the field. All rows are then rebound
     * so their prize tiers are recomputed.
     */
    fun refreshDepositAmount(amount: String?) {
        depositAmount = amount ?: "$ 0"
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return PromotionViewHolder(
            ItemDepositPromotionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * Safe only because `onCreateViewHolder` never creates any other holder type.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        (holder as PromotionViewHolder).bind(position)
    }

    override fun getItemCount(): Int = items.size


    private var selectedPosition2 = 0

    inner class ViewHolder(
        val binding: ItemDepositPromotionItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(label: String?) {
        }
    }

    // =========================
    // ViewHolder2
    // =========================

    inner class PromotionViewHolder(
        private val binding: ItemDepositPromotionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Minimum-recharge text of the tier chosen in the last bind. It is shown in
         * `tvMinRechMoney` and decides whether that row is visible.
         */
        private var label: String? = null
        /**
         * Index of the prize tier chosen in the last bind, sent to the listener by the click
         * handlers.
         */
        private var boundPosition = 0

        /**
         * Listeners are attached once per holder, and the row is looked up at click time, so
         * recycled holders act on their current item.
         */
        init {
            binding.root.setOnClickListener { onItemClick(it) }
            // `getOrNull` returns null for `NO_POSITION` (-1), so a click during a layout change
            // calls nothing.
            binding.tvRecharge.setOnClickListener { view ->
                items.getOrNull(bindingAdapterPosition)?.let { onRechargeButtonClick(it, view) }
            }
        }

        fun bind(position: Int) {

            // A position beyond the list leaves the holder's views as they were.
            val promotion = items.getOrNull(position) ?: return

            // The "ph" theme resolves skin-suffixed resources by name; any other theme uses the
            // default drawable and a white button.
            val isPhTheme = AppGlobals.countryTheme == "ph"
            if (isPhTheme) {
                ResourceUtils.setBackgroundDrawableRes(
                    binding.container,
                    addSkinColorSuffix(addAppearanceSuffix("item_deposit_promotion_btn_unselected_effect"))
                )
                ResourceUtils.setTextColorRes(
                    binding.tvTitle,
                    addAppearanceSuffix("ph_primary_text")
                )
                ResourceUtils.setTextColorRes(
                    binding.tvGuide,
                    addAppearanceSuffix("ph_secondary_text")
                )
                ResourceUtils.setBackgroundColorRes(
                    binding.cvItemJackpotHistoryItem,
                    addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_2"))
                )
                val rechargeButton: TextView = binding.tvRecharge
                // Builds a new rounded background on each bind with a 12 dp corner radius,
                // computed from screen density.
                rechargeButton.background = GradientDrawable().apply {
                    cornerRadius = 12 * DensityUtils.density()
                    // Falls back to a transparent fill when the skin color cannot be resolved
                    setColor(
                        rechargeButton.context?.let {
                            ResourceUtils.getColorResource(
                                it,
                                addSkinColorSuffix(
                                    addAppearanceSuffix(
                                        "ph_theme_skin_design_2"
                                    )
                                )
                            )
                        } ?: 0
                    )
                }
                ResourceUtils.setTextColorRes(
                    rechargeButton,
                    addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                )
            } else {
                ResourceUtils.setBackgroundDrawableRes(
                    binding.container,
                    "item_deposit_promotion_btn_unselected_effect"
                )
                binding.tvRecharge.background = GradientDrawable().apply {
                    cornerRadius = 12 * DensityUtils.density()
                    setColor(Color.WHITE)
                }
            }

            val imgUrl =
                AppConfigManager.getAppConfig().resServerHost + promotion.h5Image

            // If the promotion image fails, a fallback voucher image is loaded into the same view,
            // with no loading animation.
            ImageLoader.loadImage(
                view = binding.ivDepositPromotionPic,
                url = imgUrl,
                loadingAnimation = true,
                errorRetry = {
                    ImageLoader.loadImage(
                        view = binding.ivDepositPromotionPic,
                        url = OnlineResourceManager.staticVoucher("bg_voucher")
                    )
                }
            )
            // The amount is stripped of commas before parsing. Any string that still is not a
            // number, such as the "$ 0" default if it stays unparsed, counts as 0.0 and so reaches
            // no tier past the first.
            val currentTotalAmount = depositAmount
                .removeCommas()
                .toDoubleOrNull() ?: 0.0
            (binding.rvPrize.adapter as? GarreLinAdapter2)?.setItems(
                promotion.prizeList?.map {
                    it.config
                }
            )
            // The first prize is the default; later prizes win when the deposit reaches their required amount
            promotion.prizeList?.forEachIndexed { index, item ->
                val requiredAmount =
                    item.requireAmount?.removeCommas()?.toDoubleOrNull() ?: 0.0
                // Example: tiers requiring "100", "500" and "1,000" with a deposit of 600. Index 0
                // sets the default, index 1 is taken because 600 ≥ 500, and index 2 is skipped.
                // The result is `boundPosition` 1 and label "500". A later tier with a null or
                // unparsable amount counts as 0.0 and is always taken.
                if (index == 0) {
                    boundPosition = 0
                    label = item.requireAmount
                    binding.tvTitle.text = item.config?.spinName
                    (binding.rvPrize.adapter as? GarreLinAdapter2)?.setSelectedPosition(index)
                } else if (currentTotalAmount >= requiredAmount) {
                    // There is no break, so the last qualifying tier in list order wins, even if
                    // the list is not sorted by amount.
                    boundPosition = index
                    label = item.requireAmount
                    binding.tvTitle.text = item.config?.spinName
                    (binding.rvPrize.adapter as? GarreLinAdapter2)?.setSelectedPosition(index)
                }
            }

            // Runs after the tier loop, so `bind6` sees the final `boundPosition` and label.
            clearChildren()
            bind6(promotion)

            // The guide text follows the spin type of the chosen tier. Types other than voucher
            // and token leave `tvGuide` unchanged.
            when(GarreLinFilterType.fromStatusCode(promotion.prizeList?.getOrNull(boundPosition)?.config?.spinType)){
                GarreLinFilterType.VOUCHER->{
                    binding.tvGuide.setText(StringRes.voucherGuide)
                }
                GarreLinFilterType.TOKEN->{
                    binding.tvGuide.setText(StringRes.tokenGuide)
                }

                else->{}
            }
            binding.tvMinRechMoney.text = ": " + label?.formatNumericString()
            binding.tvRechDailyClaimLimit.text = ": ${promotion.rechDailyClaimLimit}"
            updateInfoButton(binding, promotion)
            // Only cycle "14" shows the week-time row, and its text is set only in that case.
            binding.rlWeekTime.isVisible = promotion.cycle == "14"
            if (promotion.cycle == "14") {
                binding.tvWeekTime.text = getRechargeCycleText(binding.root.context, promotion)
            }
            // The minimum-recharge row is hidden unless the chosen tier's required amount is
            // positive.
            if (label.isPositive()) {
                binding.minRechMoneyLayout.show()
            } else {
                binding.minRechMoneyLayout.hide()
            }
            if (promotion.rechDailyClaimLimit.isPositive()) {
                binding.rechDailyClaimLimitLayout.show()
            } else {
                binding.rechDailyClaimLimitLayout.hide()
            }
            // Expansion is recomputed on every bind, so only the row matching `selectedPosition`
            // opens.
            val isSelected = position == selectedPosition
            setExpandedState(isSelected)
        }

        /**
         * Holders not yet attached to a row ignore clicks.
         */
        private fun onItemClick(view: View) {
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            ClickTracker.track(view)
            val pos = bindingAdapterPosition

            // A stale position with no item in `items` stops the click before the listener or the
            // selection is touched.
            val act = getItems().getOrNull(pos)?: return
            pos.let {listener?.onPrizeClick(act, it)}
            // The listener is called before the flag flips, so it sees the promotion's previous
            // `checked` value.
            act.checked = !act.checked
            selectPosition(pos)
        }

        private fun onPrimaryButtonClick(item: RechAct, view: View) {
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            ClickTracker.track(view)
            listener?.onRechargeClicked(item, boundPosition)
        }
        private fun onSecondaryButtonClick(item: RechAct, view: View) {
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            ClickTracker.track(view)
            listener?.onRechargeClicked(item, boundPosition)
        }
        private fun onClaimButtonClick(item: RechAct, view: View) {
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            ClickTracker.track(view)
            listener?.onDepositClick(item, boundPosition)
        }
        private fun onInfoButtonClick(item: RechAct, view: View) {
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            ClickTracker.track(view)
            listener?.onDepositClick(item, boundPosition)
        }

        /**
         * Reports the tier chosen at bind time. If the deposit amount has changed since then
         * without a rebind, this index may be out of date.
         */
        private fun onRechargeButtonClick(item: RechAct, view: View) {
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            ClickTracker.track(view)
            listener?.onRechargeClicked(item, boundPosition)
        }

        private fun onHistoryButtonClick(item: RechAct, view: View) {
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            ClickTracker.track(view)
            listener?.onRechargeClicked(item, boundPosition)
        }

        private fun onDetailButtonClick(item: RechAct, view: View) {
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            ClickTracker.track(view)
            listener?.onDepositClick(item, boundPosition)
        }

        private fun onRuleButtonClick(item: RechAct, view: View) {
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            ClickTracker.track(view)
            listener?.onDepositClick(item, boundPosition)
        }
    }

}
