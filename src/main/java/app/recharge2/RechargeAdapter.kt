/*
 * Shows recharge acts in a RecyclerView, choosing one of four row layouts per act. setData filters
 * acts by their time cycle, sorts them by rechActType and stores them with the deposit amount and
 * the hasPrizeChecked and expanded flags, then redraws every row. getItemViewType picks a layout
 * from hasPrizeChecked and from whether the act has a prize with rewardValueType "3", and
 * onCreateViewHolder maps that number to a binding. The inner holders read the shared items list
 * and expanded flag, and the footer's expand button updates selectedPosition2 through
 * toggleSelection.
 */
package app.recharge2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDepositPromotionBinding
import databinding.ItemFooterBinding
import app.binding.ItemRechActBinding
import app.binding.RechargeItemBinding
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

class RechargeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Its value 0 also serves as the view-type key for ActViewHolder in both getItemViewType and
     * onCreateViewHolder, so changing it changes which rows get that layout.
     */
    var selectedPosition =0

    interface RechargeActionListener {
        fun onPrizeClick(act: RechargeConfigOutput.RechAct, position: Int)
        fun onDepositClick(act: RechargeConfigOutput.RechAct, position: Int)
        fun onRechargeClicked(act: RechargeConfigOutput.RechAct, position: Int)
        fun onActCodeClicked(act: RechargeConfigOutput.RechAct, code: String)
        fun onRangeChanged(start: Int, end: Int)
    }

    var listener: RechargeActionListener? = null
    var hasPrizeChecked: Boolean = false
    var expanded: Boolean = false
    /**
     * Holds only acts that passed filterActs. They are sorted by rechActType as strings, so "10"
     * comes before "2".
     */
    private val items = mutableListOf<RechargeConfigOutput.RechAct>()
    private var title: String = "0"
    /**
     * This value, itemHeight and itemHeight2 also act as view-type keys. They must stay distinct
     * from each other and from selectedPosition, because the when in onCreateViewHolder takes the
     * first branch that matches.
     */
    private val horizontalPadding = 1
    val itemHeight = 2
    val itemHeight2 = 3
    /**
     * -1 means no row is selected.
     */
    var selectedPosition2 = -1

    /**
     * Redraws both the old row and the new one. With 2 selected, tapping 2 sets -1 and redraws row
     * 2 only. Tapping 5 sets 5 and redraws rows 2 and 5.
     */
    private fun toggleSelection(position: Int) {
        val prev = selectedPosition2
        selectedPosition2 = if (position == prev) -1 else position
        if (prev >= 0) notifyItemChanged(prev)
        selectedPosition2.let { if (it >= 0) notifyItemChanged(it) }
    }

    fun setDepositAmount(depositAmount: String) {
        title = depositAmount
        // The item count does not change, so a range change over all rows is enough to rebind
        // every row with the new title.
        notifyItemRangeChanged(0, itemCount)
    }

    var onPrizeSelected: (RechargeConfigOutput.RechAct, Int) -> Unit = { _, _ -> }

    var onPrizeClaimed: (RechargeConfigOutput.RechAct, Int) -> Unit = { _, _ -> }

    override fun getItemCount() = items.size

    /**
     * With hasPrizeChecked true, a "3" prize gives 3 and any other act gives 2. With it false, a
     * "3" prize gives 1 and any other act gives 0. A position outside the list counts as having no
     * such prize.
     */
    override fun getItemViewType(position: Int): Int {
        return if (hasPrizeChecked) {
            val act = items.getOrNull(position)
            val hasKeyWord = act?.prizeList?.any { it.rewardValueType == "3" } ?: false
            if (hasKeyWord) itemHeight2 else itemHeight
        } else {
            val act = items.getOrNull(position)
            val hasKeyWord = act?.prizeList?.any { it.rewardValueType == "3" } ?: false
            if (hasKeyWord) horizontalPadding else selectedPosition
        }
    }

    fun resetArrow(imgAction: ImageView) {
        // rotation sets an absolute target angle, so calling this or flipArrow again on the same
        // arrow leaves it where it is.
        imgAction.animate().rotation(0f)
    }

    fun flipArrow(imgAction: ImageView) {
        imgAction.animate().rotation(180f)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ActViewHolder -> holder.bind(position)
            is PromotionViewHolder -> holder.bind(position)
            is PromoCardViewHolder -> holder.bind(position)
            is FooterViewHolder -> holder.bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            selectedPosition -> ActViewHolder(
                ItemRechActBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            horizontalPadding -> PromotionViewHolder(
                ItemDepositPromotionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            itemHeight -> PromoCardViewHolder(
                RechargeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            itemHeight2 -> FooterViewHolder(
                ItemFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            else -> object : RecyclerView.ViewHolder(View(parent.context)) {}
        }
    }

    fun clearChecked() {
        // Sends no change notice, so rows keep their old look until they are bound again.
        items.forEach { it.checked = false }
    }

    // Acts with cycle "14" are only kept while the current time is inside their cycle.
    fun filterActs(list: List<RechargeConfigOutput.RechAct>): List<RechargeConfigOutput.RechAct> {
        // Acts with any other cycle always pass, and the list order is kept.
        return list.filter { it.cycle != "14" || isWithinCycle(it) }
    }

    // Checks the act's weekdays and daily time window in the server's time zone;
    // a window whose start is after its end wraps past midnight.
    fun isWithinCycle(act: RechargeConfigOutput.RechAct): Boolean {
        // Any failure, such as an unknown zone id, a non-numeric day, a badly formed time or a
        // null value, returns false and hides the act.
        return try {
            val now = ZonedDateTime.now(ZoneId.of(act.serverTimeZone))
            val today = now.dayOfWeek.value
            // Days use ISO numbering, 1 for Monday through 7 for Sunday. Spaces are trimmed, so
            // "1, 3" works, and a null value returns false.
            val cycleDays = act.cycleDayOfWeek?.split(",")?.map { it.trim().toInt() }?.toSet()
            if (cycleDays != null && cycleDays.contains(today)) {
                val start = LocalTime.parse(act.cycleStartTime)
                val end = LocalTime.parse(act.cycleEndTime)
                val current = now.toLocalTime()
                // Both ends are inclusive. For 22:00–02:00, 23:30 and 01:00 pass while 12:00 fails
                // both checks.
                if (start <= end) {
                    current >= start && current <= end
                } else {
                    current >= start || current <= end
                }
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    fun setData(
        data: List<RechargeConfigOutput.RechAct>,
        depositAmount: String,
        hasPrizeChecked: Boolean,
        expanded: Boolean
    ) {
        title = depositAmount
        items.clear()
        val list = filterActs(data)
        items.addAll(list.sortedBy { it.rechActType })
        // Cleared because the old selected index points into the replaced list.
        selectedPosition2 = -1
        this.hasPrizeChecked = hasPrizeChecked
        this.expanded = expanded
        notifyDataSetChanged()
    }

    inner class PromotionViewHolder(private val binding: ItemDepositPromotionBinding)
        : RecyclerView.ViewHolder(binding.root) {

        private var boundPosition = RecyclerView.NO_POSITION
        private var label: String? = null
    }

    inner class FooterViewHolder(private val binding: ItemFooterBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            // Expanded puts the arrow at 0° and collapsed puts it at 180°. The click handler keeps
            // the position this row had when it was bound.
            if (expanded) {
                resetArrow(binding.imgAction)
            } else flipArrow(binding.imgAction)

            binding.btnExpand.setOnClickListener {
                toggleSelection(position)
            }
        }
    }

    inner class PromoCardViewHolder(private val binding: RechargeItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Types "1" and "4" are always disabled. Any other act is disabled only while expanded,
         * and only when it has a "3" prize or is checked. A type "2" act that is checked but not
         * expanded stays enabled, and a missing act returns false.
         */
        fun shouldDisableItem(position: Int): Boolean {
            var disable = false
            val act = items.getOrNull(position)
            val rechActType = act?.rechActType

            if (rechActType in listOf("1", "4")) {
                disable = true
                return disable
            } else {
                disable = false
            }
            val prizeItem = act?.prizeList?.any { it.rewardValueType == "3" } ?: false
            if (prizeItem && expanded) {
                disable = true
                return disable
            } else {
                val checked = act?.checked ?: false
                disable = checked && expanded
                return disable
            }
        }
    }

    inner class ActViewHolder(private val binding: ItemRechActBinding) : RecyclerView.ViewHolder(binding.root) {

        val progressBar = binding.bar

        /**
         * Applies the same rules as PromoCardViewHolder and gives the same result for every act
         * and expanded state.
         */
        fun shouldDisableItem(position: Int): Boolean {
            var disable = false
            val act = items.getOrNull(position)
            val rechActType = act?.rechActType

            if (rechActType in listOf("1", "4")) {
                disable = true
                return disable
            } else {
                disable = false
            }

            val prizeItem = act?.prizeList?.any { it.rewardValueType == "3" } ?: false
            if (prizeItem && expanded) {
                disable = true
            } else {
                val checked = act?.checked ?: false
                disable = checked && expanded
            }
            return disable
        }
    }
}
