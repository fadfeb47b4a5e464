package adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import format.asDisplayCurrency
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.VipAwardData
import res.R

/**
 * The VIP rewards of one kind (weekly or monthly), one row each: the level, the amount and a
 * claim button; status 1 is a reward to claim, 2 one already received. A tap on the button hands
 * the reward to [OnAwardClickListener] once (the row locks until the list is set again).
 */
class AwardAdapter : RecyclerView.Adapter<AwardAdapter.AwardHolder>() {

    enum class DisplayMode { DEFAULT }

    interface OnAwardClickListener {
        fun onAwardClick(data: VipAwardData)
    }

    companion object {
        val Default = DisplayMode.DEFAULT
    }

    private val items = mutableListOf<VipAwardData>()

    @set:JvmName("assignOnAwardClickListener")
    var onAwardClickListener: OnAwardClickListener? = null

    fun setOnAwardClickListener(listener: OnAwardClickListener) {
        onAwardClickListener = listener
    }

    fun setData(list: List<VipAwardData>, mode: DisplayMode = DisplayMode.DEFAULT) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AwardHolder(awardRow(parent))

    override fun onBindViewHolder(holder: AwardHolder, position: Int) =
        bindAward(holder.row, items[position]) { onAwardClickListener?.onAwardClick(it) }

    class AwardHolder(val row: LinearLayout) : RecyclerView.ViewHolder(row)
}

/** A reward row: its text and its claim button. */
internal fun awardRow(parent: ViewGroup) = LinearLayout(parent.context).apply {
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    addView(TextView(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    addView(TextView(context))
}

/** Shows [data] in [row]; the button claims it through [onClaim] while the reward is open. */
internal fun bindAward(row: LinearLayout, data: VipAwardData, onClaim: (VipAwardData) -> Unit) {
    val context = row.context
    (row.getChildAt(0) as TextView).text =
        context.getString(R.string.vip_award_line, data.vipLevel ?: 0, (data.amount ?: 0).toString().asDisplayCurrency())
    val button = row.getChildAt(1) as TextView
    val open = data.status == 1
    button.text = context.getString(if (open) R.string.vip_award_claim else R.string.vip_award_received)
    button.isEnabled = open && !data.isClickLock
    button.setOnClickListener {
        if (data.isClickLock) return@setOnClickListener
        data.isClickLock = true
        button.isEnabled = false
        onClaim(data)
    }
}
