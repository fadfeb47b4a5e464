/*
 * Binds pairs of a title and a game text to rows built in code. Each row is a vertical
 * LinearLayout with two TextViews.
 */
package app.commission

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** An audit's games that count (CommissionCheckAdapter's expanded part): a kind and its games a row. */
class CommissionCheckDetailAdapter : RecyclerView.Adapter<CommissionCheckDetailAdapter.RowHolder>() {

    private val items = mutableListOf<Pair<String, CharSequence>>()

    /**
     * Replaces all rows at once. The pairs are copied into items, so the caller's list can change
     * afterwards.
     */
    fun updateItems(list: List<Pair<String, CharSequence>>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder = RowHolder(LinearLayout(parent.context))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        holder.title.text = items[position].first
        // second is a CharSequence, so spans the caller set on the games text stay when it is
        // shown.
        holder.games.text = items[position].second
    }

    /**
     * The holder makes its two text views once, so binding only sets text. The title is added
     * first, so it sits above the games.
     */
    class RowHolder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val title = TextView(row.context)
        val games = TextView(row.context)

        init {
            row.orientation = LinearLayout.VERTICAL
            row.addView(title)
            row.addView(games)
        }
    }
}
