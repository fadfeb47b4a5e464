/*
 * replaceItems, setState and setSelectedPosition each store their value and redraw every row.
 * onBindViewHolder then builds each row's level label, current mark, prize text and status button
 * from the item, its position and those fields. The two click callbacks are set from outside and
 * do nothing by default, so a tap before they are set is dropped.
 */
package app.home.games

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.binding.ItemReturnEventRewardBinding
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ReturnEventRewardLog
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ReturnEventStatus
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.returnevent.ReturnEventActivity

/**
 * The reward rows of the return event, one per level (LV.1 first). The row at the user's current
 * ranking is marked. A row ready for claim claims its reward by id; while the event still waits
 * for a deposit (State.DEPOSIT) the same button asks for the deposit instead.
 */
class ReturnEventRewardAdapter : RecyclerView.Adapter<ReturnEventRewardAdapter.Holder>() {

    class Holder(val binding: ItemReturnEventRewardBinding) : RecyclerView.ViewHolder(binding.root)

    private val items = mutableListOf<ReturnEventRewardLog>()
    private var state = ReturnEventActivity.State.NORMAL
    /**
     * A ranking counted from 1 and compared with position + 1; the default 0 matches no row, so
     * nothing is marked until it is set.
     */
    private var selectedPosition = 0
    /**
     * Receives the reward's id, or an empty string when the item has none.
     */
    private var onLogClick: (String) -> Unit = {}
    private var onBlankClick: () -> Unit = {}

    fun setOnLogClick(listener: (String) -> Unit) {
        onLogClick = listener
    }

    fun setOnBlankClick(listener: () -> Unit) {
        onBlankClick = listener
    }

    /**
     * Every row's label and click target depend on the state, so all rows are redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setState(state: ReturnEventActivity.State) {
        this.state = state
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedPosition(position: Int) {
        // For example, 3 marks the third row, LV.3, at adapter position 2.
        selectedPosition = position
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(list: List<ReturnEventRewardLog>) {
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list do not reach it.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemReturnEventRewardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val b = holder.binding
        val context = b.root.context
        // Rankings count from 1, positions from 0.
        b.tvLevel.text = "LV." + (position + 1)
        // INVISIBLE keeps the mark's space in the layout, unlike GONE.
        b.ivCurrent.visibility = if (position + 1 == selectedPosition) View.VISIBLE else View.INVISIBLE
        b.tvPrize.text = item.prizeSpec ?: ""
        // Any status other than the four listed falls to the not-achieved label.
        val status = ReturnEventStatus.toEnum(item.rewardStatus)
        b.tvStatus.text = context.getString(
            when (status) {
                ReturnEventStatus.PENDING_REVIEW -> R.string.return_event_pending_review
                ReturnEventStatus.REJECTED -> R.string.return_event_rejected
                ReturnEventStatus.READY_FOR_CLAIM ->
                    if (state == ReturnEventActivity.State.DEPOSIT) R.string.deposit else R.string.return_event_claim
                ReturnEventStatus.CLAIMED -> R.string.return_event_claimed
                else -> R.string.return_event_not_achieved
            }
        )
        b.tvStatus.isEnabled = status == ReturnEventStatus.READY_FOR_CLAIM
        // Rows that cannot be tapped are drawn half transparent.
        b.tvStatus.alpha = if (b.tvStatus.isEnabled) 1f else 0.5f
        b.tvStatus.setOnClickListener {
            // The status is the one read at bind time; a tap on any other status does nothing.
            if (status != ReturnEventStatus.READY_FOR_CLAIM) return@setOnClickListener
            // state is read when the tap happens, not when the row was bound, so a new state
            // reaches the click even before the rows are redrawn.
            if (state == ReturnEventActivity.State.DEPOSIT) onBlankClick() else onLogClick(item.id ?: "")
        }
    }
}
