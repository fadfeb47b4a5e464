/*
 * Adapter for a RecyclerView of recharge promotion cards, each built from one RechAct in items and
 * drawn by PromoCardViewHolder. For each card, bind works out which prize tier the parsed
 * depositAmount reaches, fills the texts and image, puts a fresh RechargePrizeAdapter into the
 * nested list, and then applies the selection state. Three pieces of shared state drive every
 * card: isTimeLimited switches between the checkbox layout and the classic expandable layout,
 * selectedPosition marks the expanded card, and depositAmount decides the tier. Clicks flow out
 * through listener and through the onPrizeSelected and onPrizeClaimed lambdas, which must be
 * assigned before any nested prize click reaches them.
 */
package app.recharge2

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.RechargeFooterBinding
import app.binding.RechargeItemBinding
import app.chat.DensityUtils
import extensions.loadImage
import extensions.setMargins
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import resources.R
import app.currency.ThemeColors
import app.util.ClickTracker
import app.util.NumberFormatUtils
import util.formatCurrency
import util.hide
import util.show

class RechargeAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for the cards; holders look up their card by bindingAdapterPosition, so reads
     * go through getOrNull in case the list no longer holds that index.
     */
    private val items: MutableList<RechargeConfigOutput.RechAct> = ArrayList()
    private var isTimeLimited = false
    private var selectedPosition = 0
    private var selectedPosition2 = 0
    private var isPrizeMode = false
    /**
     * Raw deposit text, possibly containing thousands commas; bind strips them before parsing, so
     * "1,000" becomes 1000.0 and unparsable text becomes 0.0.
     */
    private var depositAmount: String = "0"
    var listener: RechargeActionListener? = null
    /**
     * Pixel sizes rounded from dp once, when the adapter is created; on a density of 2.0 these are
     * 16, 96 and 200 px.
     */
    private val horizontalPadding = (DensityUtils.density() * 8).roundToInt()
    private val itemHeight = (DensityUtils.density() * 48).roundToInt()
    private val itemHeight2 = (DensityUtils.density() * 100).roundToInt()

    /**
     * Reading either lambda before it has been assigned throws
     * UninitializedPropertyAccessException, so both must be set before the nested prize adapters
     * report clicks.
     */
    lateinit var onPrizeSelected: (RechargeConfigOutput.RechAct, Int) -> Unit
    lateinit var onPrizeClaimed: (RechargeConfigOutput.RechAct, Int) -> Unit

    inner class FooterViewHolder(val binding: RechargeFooterBinding) : RecyclerView.ViewHolder(binding.root) {
        var titleText: String? = null
        var subtitleText: String? = null
        var footnoteText: String? = null
        var buttonText: String? = null
        var iconResId: Int = 0

    }

    /**
     * Callbacks the card holders raise; onRechargeClicked receives the tier index chosen in bind,
     * and onRangeChanged receives a position and the card's measured height.
     */
    interface RechargeActionListener {
        fun onRechargeClicked(item: RechargeConfigOutput.RechAct, amount: Int)
        fun onDepositClick(item: RechargeConfigOutput.RechAct, position: Int)
        fun onRangeChanged(item: Int, height: Int)
        fun onPrizeClick(item: RechargeConfigOutput.RechAct, position: Int)

        fun onActCodeClicked(item: RechargeConfigOutput.RechAct, message: String)

    }

    /**
     * Holds one promotion card, and keeps the tier index and amount text chosen in bind so that
     * later clicks can report them.
     */
    inner class PromoCardViewHolder(val binding: RechargeItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Index into the card's prizeList of the last tier the deposit reached, reset to 0 on
         * every bind.
         */
        private var itemPosition = 0

        private var amountText: String? = null

        /**
         * Returns early when shouldEnable is true, so onCheckClick acts only in classic mode and
         * onUncheckClick only in time-limited mode.
         */
        fun handleDetailClick(v: View, shouldEnable: Boolean) {
            if (shouldEnable) return
            // NO_POSITION means the holder is detached or pending a layout update, so there is no
            // card to report.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            ClickTracker.trackClick(v)

            val item = items.getOrNull(bindingAdapterPosition) ?: return
            listener?.onRechargeClicked(item, itemPosition)
        }

        /**
         * Raises onPrizeClick with the item's checked value before the flip, then toggles it and
         * passes the position to selectPosition.
         */
        fun onCheckedToggle(v: View) {
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            ClickTracker.trackClick(v)

            // The position is read once so that the listener call, the lookup and selectPosition
            // all use the same index.
            val currentPosition = bindingAdapterPosition
            val item = items.getOrNull(currentPosition) ?: return

            listener?.onPrizeClick(item, currentPosition)

            item.checked = !item.checked
            selectPosition(currentPosition)

        }

        private fun notifyLongPressPrize(
            item: RechargeConfigOutput.RechAct,
            newPrizeId: String
        ) {
            // A card with no prize list sends no callback at all.
            val prizeList = item.prizeList ?: return
            // indexOfFirst yields -1 when no prize has that id, and the callback receives that -1
            // unchanged.
            val adapterPosition = prizeList.indexOfFirst { it.id == newPrizeId }
            onPrizeClaimed.invoke(item, adapterPosition)
        }

        private fun notifySelectedPrize(
            item: RechargeConfigOutput.RechAct,
            newPrizeId: String
        ) {
            val prizeList = item.prizeList ?: return
            val adapterPosition = prizeList.indexOfFirst { it.id == newPrizeId }
            onPrizeSelected.invoke(item, adapterPosition)
        }

        /**
         * When selected, the card reports its height; itemView.height is 0 if the view has not
         * been laid out yet.
         */
        fun updateSelectionState(selected: Boolean) {
            val binding = binding

            if (selected) {
                listener?.onRangeChanged(bindingAdapterPosition, itemView.height)
            }

            if (isTimeLimited) {
                // --- LAYOUT KẾT HỢP CHECKBOX ---
                binding.rlInfoButtonLayout.visibility = View.GONE
                binding.ivQueryInfoButton.visibility = View.VISIBLE

                // In this layout selection is shown through the selected state of the checkbox and
                // the frame, not through the arrow.
                binding.cbItem.isSelected = selected
                binding.selectionFrame.isSelected = selected

                binding.itemContainer.setBackgroundColor(Color.TRANSPARENT) // Xóa background cũ
                binding.rlDepositDiscountDetailInfoLayout.visibility =
                    if (isTimeLimited) View.VISIBLE else View.GONE

            } else {
                // --- LAYOUT CỔ ĐIỂN ---
                binding.rlInfoButtonLayout.visibility = View.VISIBLE
                binding.ivQueryInfoButton.visibility = View.GONE

                // In the classic layout the arrow flips and the detail section opens only for the
                // selected card.
                if (selected) {
                    flipArrow(binding.ivArrow)
                } else {
                    resetArrow(binding.ivArrow)
                }

                binding.tvDetails.visibility = View.VISIBLE
                binding.tvDetails.text = binding.root.context.getString(R.string.view_details)


                // Hiển thị layout chi tiết khi selected
                binding.rlDepositDiscountDetailInfoLayout.visibility = if (selected) View.VISIBLE else View.GONE
            }
        }

        private fun onItemClick(c: PromoCardViewHolder, it: View) {
            c.onCheckedToggle(it)
        }

        /**
         * Toggles the card only in time-limited mode; otherwise the click is ignored.
         */
        private fun onItemClickIfEnabled(
            c: PromoCardViewHolder,
            it: View
        ) {

            if (isTimeLimited) {
                c.onCheckedToggle(it)
            }
        }

        private fun onCheckClick(c: PromoCardViewHolder, it: View) {
            c.handleDetailClick(it, isTimeLimited)
        }

        private fun onUncheckClick(c: PromoCardViewHolder, it: View) {
            c.handleDetailClick(it, !isTimeLimited)
        }

        /**
         * Shows the info layout only when the bet-money settings text is non-empty and the new
         * withdraw check is enabled, and hides it when the card has no prizes; in any other case
         * its visibility is left as it was.
         */
        fun updateInfoButton(
            binding: RechargeItemBinding,
            item: RechargeConfigOutput.RechAct?
        ) {

            val rawSettingText = item?.betMoneySettings(itemView.context)


            val hasSettingText = !rawSettingText.isNullOrEmpty()
            val shouldShowSettingOnly =
                hasSettingText && AppConfigManager.isEnableNewWithdrawCheck()

            if (shouldShowSettingOnly) {
                if (AppConfigManager.isEnableNewWithdrawCheck()) {
                    binding.rlInfoButtonLayout.show()
                }
            } else {
                if (item?.prizeList.isNullOrEmpty()) {
                    binding.rlInfoButtonLayout.hide()
                }
            }
        }

        /**
         * The clamp keeps a tiny density from rounding the margin down to zero: a density of 0.1
         * gives 0.8 px, which becomes 1 px.
         */
        fun setupRecycler(binding: RechargeItemBinding) {
            binding.rvPrize.let {
                // 8dp → pixel, tối thiểu 1px
                val marginPx = (DensityUtils.density() * 8).let { px ->
                    if (px > 0f && px < 1f) 1f else px
                }.roundToInt()

                it.setMargins(marginPx, marginPx, marginPx, 0)

                // set layout manager dọc
                it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
                // chỉ thêm decoration một lần
                if (it.itemDecorationCount == 0) {
                    it.addItemDecoration(TopBottomSpacingDecoration())
                }
            }
        }

        /**
         * In time-limited mode, a refresh from the nested adapter replays a click on the card
         * container.
         */
        private fun resetRefresh(binding: RechargeItemBinding) {
            if (isTimeLimited) {
                binding.itemContainer.callOnClick()
            }
        }

        /**
         * Fallback voucher background, loaded when the remote promotion image fails.
         */
        private fun loadPromoImage(binding: RechargeItemBinding) {
            binding.ivDepositPromotionPic.loadImage(
                OnlineResourceManager.staticVoucher("bg_voucher")
            )
        }


        /**
         * Binds the card at position; a position outside items leaves the holder unchanged.
         */
        fun bind(position: Int) {
            val item = items.getOrNull(position) ?: return
            val binding = binding

            binding.tvSpinName.setTextColor(
                ThemeColors.primaryTextColor(binding.root.context)
            )

            binding.tvDetails.setTextColor(
                ThemeColors.secondaryTextColor(binding.root.context)
            )
            binding.cbItem.visibility =
                if (isTimeLimited) View.VISIBLE else View.GONE
            // 1. Load Image

            binding.ivDepositPromotionPic.loadImage(
                AppConfigManager.getAppConfig().resServerHost + item.h5Image,
                onError = { loadPromoImage(binding) },
                limitCacheToTwoHours = true
            )

            val depositVal = NumberFormatUtils.removeCommas(depositAmount).toDoubleOrNull() ?: 0.0

            // --- 2. XỬ LÝ FREE SPIN ---
            val garreLinAdapter = binding.rvGarreLin.adapter as? GarreLinAdapter2
            // The strip adapter gets one config per prize, or null when the card has no prize
            // list.
            garreLinAdapter?.setItems(item.prizeList?.map {
                it.config
            })

            var prize: RechargeConfigOutput.Prize? = null
            // The last prize whose requirement the deposit meets wins. With requirements 100, 500
            // and 1000 and a deposit of 600, itemPosition ends at 1 and amountText at "500". Index
            // 0 always sets the texts, and a missing requirement counts as 0. They are cleared
            // first, so a card with no prizes keeps nothing from the holder's last card.
            itemPosition = 0
            amountText = null
            binding.tvSpinName.text = null
            item.prizeList?.forEachIndexed { idx, candidate ->
                val req = candidate.requireAmount?.let {
                    NumberFormatUtils.removeCommas(it)?.toDoubleOrNull()
                } ?: 0.0

                if (idx == 0) {
                    // The first tier becomes the time-limited prize only if the deposit meets it;
                    // otherwise prize stays null unless a later tier qualifies.
                    if (isTimeLimited && depositVal >= req) {
                        prize = candidate
                    }
                    itemPosition = 0
                    amountText = candidate.requireAmount
                    binding.tvSpinName.text = candidate.config?.spinName
                    (binding.rvGarreLin.adapter as? GarreLinAdapter2)?.setSelectedPosition(idx)
                } else {

                    // In prize mode outside time-limited mode every later tier passes this test,
                    // so the last tier is the one shown.
                    if (depositVal >= req || (isPrizeMode && !isTimeLimited)) {
                        if (isTimeLimited) {
                            prize = candidate
                        }
                        itemPosition = idx
                        amountText = candidate.requireAmount
                        binding.tvSpinName.text = candidate.config?.spinName
                        (binding.rvGarreLin.adapter as? GarreLinAdapter2)?.setSelectedPosition(idx)
                    }
                }
            }

            // --- 3. UPDATE TEXT VALUE ---
            binding.tvMinRechMoney.text = ": ${
                amountText?.let {
                    it.formatCurrency()
                }
            }"
            binding.tvRechDailyClaimLimit.text = ": ${item.rechDailyClaimLimit}"

            // Cycle is compared as the string "14"; the week-time row appears only in the classic
            // layout.
            binding.rlWeekTime.visibility = if (!isTimeLimited && item.cycle == "14") {
                val context = binding.root.context
                binding.tvWeekTime.text = ThemeColors.weekTimeText(context, item)
                View.VISIBLE
            } else {
                View.GONE
            }

            updateInfoButton(binding, item)

            if (NumberFormatUtils.isPositive(amountText)) binding.minRechMoneyLayout.show() else binding.minRechMoneyLayout.hide()
            if (NumberFormatUtils.isPositive(item.rechDailyClaimLimit)) binding.rechDailyClaimLimitLayout.show() else binding.rechDailyClaimLimitLayout.hide()

            // A new nested adapter is made on every bind, and its callbacks capture this card's
            // item and binding.
            val childAdapter = RechargePrizeAdapter().apply {
                setOnRefresh { resetRefresh(binding) }
                setOnItemClick { newTierId -> notifySelectedPrize(item, newTierId) }
                setOnBuyClick { notifyLongPressPrize(item, it) }
            }

            // When no tier qualified, prize is null and the nested adapter receives no data, so
            // the list stays empty.
            if (isTimeLimited) {
                // 3. HIỂN THỊ DUY NHẤT 1 CÁI
                prize?.let {
                    childAdapter.updateData(
                        listOf(it),
                        item,
                        depositAmount)
                }
            } else {
                // Phải hiện cả danh sách để người ta thấy cái mình đang có
                item.prizeList?.let { childAdapter.updateData(it) }
            }
            binding.rvPrize.adapter = childAdapter

            // Cleared first; only the time-limited branch of updateSelectionState sets the frame's
            // selected state again.
            binding.selectionFrame.isSelected = false
            updateSelectionState(selectedPosition == position)
        }
    }
}
