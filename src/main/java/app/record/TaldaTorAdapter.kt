package app.record

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.CurrencyFormatter
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutputData

/**
 * The member's bets waiting for their draw on the road-map game: a row a bet with its turn, its
 * pick and its stake. Collapsed it shows the first [COLLAPSED] bets, expanded all it was given.
 */
class TaldaTorAdapter : RecyclerView.Adapter<TaldaTorAdapter.Holder>() {

    private var rows: List<BetSettledOutputData> = emptyList()

    class Holder(val row: LinearLayout) : RecyclerView.ViewHolder(row)

    fun submit(records: List<BetSettledOutputData>, expanded: Boolean) {
        rows = if (expanded) records else records.take(COLLAPSED)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LinearLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            repeat(3) { addView(TextView(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
        })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bet = rows[position]
        val texts = listOf(bet.turnNum.orEmpty(), bet.betInfo.orEmpty(), CurrencyFormatter.formatNumber(bet.totalMoney))
        texts.forEachIndexed { index, text -> (holder.row.getChildAt(index) as TextView).text = text }
    }

    companion object {
        const val COLLAPSED = 5
    }
}
