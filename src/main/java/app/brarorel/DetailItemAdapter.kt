/*
 * Builds each rule block's views in code on every bind: an icon, then one TextView per non-empty
 * line, with the list entries numbered from 1. The rule list is fixed at construction and never
 * changes.
 */
package app.brarorel

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.vip2.VipDetail

/** The VIP rules: a block per rule with its icon, title, text, the line under it and its list. */
class DetailItemAdapter(private val items: List<VipDetail>) : RecyclerView.Adapter<DetailItemAdapter.Holder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val block = holder.block
        // Holders are recycled, so the previous rule's views are removed before adding.
        block.removeAllViews()
        block.addView(ImageView(block.context).apply { setImageResource(item.icon) })
        val lines = listOf(item.title, item.mainContent, item.subContent) +
            item.listContent.mapIndexed { i, line -> "${i + 1}. $line" }
        // An empty title, main text or sub text adds no line; numbered lines always pass because
        // of their prefix.
        for (line in lines.filter { it.isNotEmpty() }) {
            block.addView(TextView(block.context).apply { text = line })
        }
    }

    class Holder(val block: LinearLayout) : RecyclerView.ViewHolder(block)
}
