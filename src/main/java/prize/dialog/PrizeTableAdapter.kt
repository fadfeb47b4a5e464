/*
 * Position 0 is the header, and position p for p ≥ 1 shows prizes[p - 1]. Both kinds of row share
 * one three-cell holder, so each bind sets the typeface again because holders are recycled between
 * the header and prize rows.
 */
package prize.dialog

import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.PhilippinesPrizeInfoValueData

/**
 * The jackpot prize table of the prize dialog: a header row with the column titles, then one row a
 * prize level (its rank, its share of the pool, what it wins now).
 */
class PrizeTableAdapter(
    private val prizes: List<PhilippinesPrizeInfoValueData.Prize>
) : RecyclerView.Adapter<PrizeTableAdapter.Row>() {

    private var titles: List<String> = emptyList()

    class Row(val cells: List<TextView>, view: LinearLayout) : RecyclerView.ViewHolder(view)

    fun setTableTitles(list: List<String>) {
        titles = list
        // Rebinds every row, including the header that shows the titles.
        notifyDataSetChanged()
    }

    /**
     * The +1 is the header row, so an empty prize list still shows the titles.
     */
    override fun getItemCount(): Int = prizes.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        // Converts 6dp to pixels, e.g. 18 px at a density of 3.0.
        val padding = (6 * parent.resources.displayMetrics.density).toInt()
        val cells = List(3) {
            TextView(parent.context).apply {
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
            }
        }
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Width 0 with weight 1 gives each cell an equal third of the row.
            cells.forEach { addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
        }
        return Row(cells, row)
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        if (position == 0) {
            holder.cells.forEachIndexed { i, cell ->
                cell.text = titles.getOrNull(i).orEmpty()
                cell.setTypeface(null, Typeface.BOLD)
            }
            return
        }
        val prize = prizes[position - 1]
        holder.cells.forEach { it.setTypeface(null, Typeface.NORMAL) }
        holder.cells[0].text = prize.level?.toString().orEmpty()
        // The rate is a fraction, so 0.25 becomes "25%". The US locale keeps the digits and
        // separators the same on every device.
        holder.cells[1].text = prize.rate?.let { String.format(Locale.US, "%.0f%%", it * 100) }.orEmpty()
        // A sum such as 1234567.5 shows as "1,234,567.50". A null level, rate or money leaves its
        // cell empty.
        holder.cells[2].text = prize.money?.let { String.format(Locale.US, "%,.2f", it) }.orEmpty()
    }
}
