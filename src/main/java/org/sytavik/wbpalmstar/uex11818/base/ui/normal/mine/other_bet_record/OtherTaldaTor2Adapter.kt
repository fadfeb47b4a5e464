/*
 * Holds the orders in one list and adds one footer position after them. The item count is
 * therefore always the number of orders plus one, with view type 0 for an order card and 1 for the
 * footer. setData replaces the list for a first page, and addData appends the next page. Both
 * store whether more pages follow and redraw everything, and the footer reads that flag to pick
 * its text.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.other_bet_record

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.binding.ItemTaldaTorCardBinding
import app.util.formatAmount
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorSecondOutput

/**
 * One maker's orders (OtherTaldaTor2Activity): a card an order, as the records' maker tab draws
 * them, then one footer row that tells whether more pages follow (the screen counts its orders as
 * itemCount - 1).
 */
class OtherTaldaTor2Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<OtherTaldaTorSecondOutput.Order>()
    private var hasMore = false

    class CardViewHolder(val binding: ItemTaldaTorCardBinding) : RecyclerView.ViewHolder(binding.root)

    class FooterViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * Positions below items.size are cards, and index items.size is the footer. For example, 3
     * orders give cards at 0 to 2 and the footer at 3.
     */
    override fun getItemViewType(position: Int): Int = if (position < items.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0) {
            CardViewHolder(ItemTaldaTorCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            FooterViewHolder(TextView(parent.context).apply {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the footer spans the full width
                // and is as tall as its text.
                layoutParams = RecyclerView.LayoutParams(-1, -2)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            })
        }

    /**
     * Never 0, because an empty list still has the footer position, which binding then hides.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CardViewHolder -> {
                val order = items[position]
                // The sign is read on every bind, so a changed setting shows up at the next
                // redraw.
                val sign = AppConfigManager.currencySign
                with(holder.binding) {
                    tvName.text = order.firmName ?: ""
                    tvOrderNo.text = order.orderNo ?: ""
                    tvTime.text = order.addTime ?: ""
                    // The extra info line is always hidden on these cards.
                    tvInfo.visibility = View.GONE
                    tvBetAmount.text = "$sign ${order.betAmount.formatAmount()}"
                    tvResult.text = "$sign ${order.netAmount.formatAmount()}"
                }
            }
            is FooterViewHolder -> {
                // No footer text under an empty list: the screen shows its empty view then.
                holder.textView.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
                holder.textView.setText(if (hasMore) R.string.other_records_more else R.string.other_records_no_more)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<OtherTaldaTorSecondOutput.Order>?, hasMore: Boolean) {
        items.clear()
        // A null list counts as empty, so setData(null, false) removes every card and leaves only
        // a hidden footer.
        list?.let { items.addAll(it) }
        this.hasMore = hasMore
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(list: List<OtherTaldaTorSecondOutput.Order>?, hasMore: Boolean) {
        // A null page adds nothing, but it still updates hasMore and redraws, so the footer text
        // can still change.
        list?.let { items.addAll(it) }
        this.hasMore = hasMore
        notifyDataSetChanged()
    }
}
