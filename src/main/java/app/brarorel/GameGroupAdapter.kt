package app.brarorel

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** One game maker's growth bonus in a game category. */
data class GameFirmItem(val categoryName: String, val gameFirmName: String, val addition: String) {
    /** The row's title and subtitle in the lottery categories' game list (GameListAdapter). */
    val title: String get() = gameFirmName
    val subtitle: String get() = addition
}

/** A game category with its makers' growth bonuses. */
data class CategoryGroup(val categoryName: String, val items: List<GameFirmItem>)

/** The VIP growth bonus of the other games: a block per category, a line per maker with its bonus. */
class GameGroupAdapter : RecyclerView.Adapter<GameGroupAdapter.Holder>() {

    var data: List<CategoryGroup> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val group = data[position]
        holder.block.removeAllViews()
        holder.block.addView(TextView(holder.block.context).apply { text = group.categoryName })
        for (item in group.items) {
            holder.block.addView(TextView(holder.block.context).apply { text = "${item.gameFirmName}  ${item.addition}" })
        }
    }

    class Holder(val block: LinearLayout) : RecyclerView.ViewHolder(block)
}
