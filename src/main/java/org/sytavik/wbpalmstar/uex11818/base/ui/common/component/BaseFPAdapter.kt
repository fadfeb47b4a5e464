package org.sytavik.wbpalmstar.uex11818.base.ui.common.component

import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter of one kind of row over a list of any items, filled a page at a time: the screens
 * give it the rows of the first page (or a page more) as a lambda, and [getDefaultItem] is the
 * row template a screen gives it (the kind of item it lists).
 */
abstract class BaseFPAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The kinds of row: an item, or the load-more footer. */
    enum class ItemType { ITEM, LOAD_MORE }

    private val items = ArrayList<Any?>()

    /** The row template the screen gives. */
    open fun getDefaultItem(): Any? = null

    /** The items shown, as [T]. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getItems(): ArrayList<T> = items as ArrayList<T>

    /** Replaces the items with what [rows] gives (none when it gives null). */
    fun updateData(rows: () -> List<Any?>?) {
        items.clear()
        rows()?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = ItemType.ITEM.ordinal
}
