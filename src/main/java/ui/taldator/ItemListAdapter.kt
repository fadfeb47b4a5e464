/*
 * ListView adapter over label and flag pairs: the Boolean of each pair picks the row's background
 * and text colour from ThemeValues. The constructor and setItems both copy the given list and
 * redraw, and a row click is tracked and then reported to onClick by position. getView inflates a
 * fresh row each time and ignores convertView.
 */
package ui.taldator

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.binding.ItemListItemBinding
import app.theme2.ThemeValues
import app.util.ClickTracker

class ItemListAdapter(
    private var context: Context?,
    itemList: List<Pair<String, Boolean>>,
    private val onClick: (Int) -> Unit
) : BaseAdapter() {

    /**
     * The adapter keeps its own copy, so later changes to a caller's list show only after
     * setItems.
     */
    private val items: MutableList<Pair<String, Boolean>> = ArrayList()

    init {
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
    }

    private fun createItemView(position: Int, parent: ViewGroup): View {
        val binding = ItemListItemBinding.inflate(LayoutInflater.from(context), parent, false)

        val itemView = binding.root
        itemView.setBackgroundColor(ThemeValues.getContentBackgroundColor(items[position].second))

        itemView.setOnClickListener {
            ClickTracker.trackClick(it)
            // The position is the one captured when the row was built.
            onClick(position)
        }

        binding.itemText.text = items[position].first
        binding.itemText.setTextColor(ThemeValues.getEmphasisTextColor(items[position].second))

        return binding.root
    }

    fun setItems(itemList: List<Pair<String, Boolean>>) {
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return if (items.size == 0) 0 else items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports the same id, -1.
        return -1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        return createItemView(position, parent)
    }
}
