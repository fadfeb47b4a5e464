package app.ui.section

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemYuebaoGuideSectionBinding

/**
 * The Yuebao guide's table of games that count: one row per game category with the names of its
 * games. The first pair is the table's header and is shown in bold.
 */
class SectionAdapter : ListAdapter<Pair<String, String>, SectionAdapter.Holder>(Diff) {

    class Holder(val binding: ItemYuebaoGuideSectionBinding) : RecyclerView.ViewHolder(binding.root)

    private object Diff : DiffUtil.ItemCallback<Pair<String, String>>() {
        override fun areItemsTheSame(oldItem: Pair<String, String>, newItem: Pair<String, String>) = oldItem.first == newItem.first
        override fun areContentsTheSame(oldItem: Pair<String, String>, newItem: Pair<String, String>) = oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemYuebaoGuideSectionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val (type, names) = getItem(position)
        val style = if (position == 0) Typeface.BOLD else Typeface.NORMAL
        holder.binding.tvType.text = type
        holder.binding.tvType.setTypeface(null, style)
        holder.binding.tvNames.text = names
        holder.binding.tvNames.setTypeface(null, style)
    }
}
