package org.sytavik.wbpalmstar.uex11818.base.ui.common.component

import androidx.recyclerview.widget.RecyclerView
import listener.OnLoadMoreListener

/**
 * A list adapter of one kind of row over a list of any items, filled a page at a time: the screens
 * give it the rows of the first page (or of a page more) as a lambda, and [getDefaultItem] /
 * [createEmptyItem] is the row template a screen gives it (the kind of item it lists). A list with
 * a load-more listener ends in a load-more row (ItemType.LOAD_MORE) while it has items; its
 * position equals [totalCount] once every row is shown.
 */
abstract class BaseFPAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The kinds of row: an item, or the load-more footer. */
    enum class ItemType { ITEM, LOAD_MORE }

    private val items = ArrayList<Any?>()
    private var total = 0
    private var loadMoreListener: OnLoadMoreListener? = null

    /** The row template the screen gives. */
    open fun getDefaultItem(): Any? = null

    open fun createEmptyItem(): Any? = getDefaultItem()

    /** The items shown, as [T]. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getItems(): ArrayList<T> = items as ArrayList<T>

    fun dataList(): List<Any?> = items

    /** How many rows the server has in all (the last page's total). */
    fun totalCount() = total

    fun updateTotal(total: Int?) {
        this.total = total ?: 0
    }

    fun onLoadMoreListener() = loadMoreListener

    /** The row template under the invitation codes' name (see [getDefaultItem]). */
    open fun getPlaceholderItem(): Any? = getDefaultItem()

    fun getDataList(): List<Any?> = items

    fun getTotal() = total

    fun setTotal(total: Int?) = updateTotal(total)

    private var pageListener: app.listener.LoadMoreListener? = null

    /** The invitation codes' load-more listener: the list ends in a load-more row while it has one. */
    fun setLoadMoreListener(listener: app.listener.LoadMoreListener) {
        pageListener = listener
        setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() = listener.onLoadMore()
        })
    }

    fun getLoadMoreListener() = pageListener

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    /** Replaces the items with what [rows] gives (none when it gives null). */
    fun updateData(rows: () -> List<Any?>?) {
        items.clear()
        rows()?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun setDatas(rows: () -> List<Any?>?) = updateData(rows)

    /** Adds what [rows] gives after the items shown (a page more). */
    fun addDatas(rows: () -> List<Any?>?) {
        rows()?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        total = 0
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size + if (loadMoreListener != null && items.isNotEmpty()) 1 else 0

    override fun getItemViewType(position: Int) =
        if (position >= items.size) ItemType.LOAD_MORE.ordinal else ItemType.ITEM.ordinal
}
