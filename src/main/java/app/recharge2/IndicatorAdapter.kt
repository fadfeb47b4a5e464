package app.recharge2

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The page dots under a paged list: one dot a page, the current one filled. */
class IndicatorAdapter : RecyclerView.Adapter<IndicatorAdapter.DotHolder>() {

    private var count = 0
    private var current = 0

    fun setCount(count: Int) {
        this.count = count
        if (current >= count) current = 0
        notifyDataSetChanged()
    }

    fun setCurrent(index: Int) {
        current = index
        notifyDataSetChanged()
    }

    fun updateIndex(index: Int) = setCurrent(index)

    /** The on-chain page's names for [setCurrent] and [setCount]. */
    fun select(index: Int) = setCurrent(index)
    fun setPageCount(count: Int) = setCount(count)

    class DotHolder(val dot: TextView) : RecyclerView.ViewHolder(dot)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DotHolder = DotHolder(TextView(parent.context))

    override fun getItemCount(): Int = count

    override fun onBindViewHolder(holder: DotHolder, position: Int) {
        holder.dot.text = if (position == current) "\u25CF" else "\u25CB"
        holder.dot.isSelected = position == current
    }
}
