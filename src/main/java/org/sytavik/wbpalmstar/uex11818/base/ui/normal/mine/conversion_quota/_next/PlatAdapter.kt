/*
 * Feeds a RecyclerView from a flat list of PlatData rows of two kinds: title rows that show a
 * category name and item rows that show a quota's firm name. getItemViewType returns the row's
 * Type ordinal, and onCreateViewHolder maps that number back to a layout, so both must use the
 * same enum. setData swaps the whole list and redraws every row. Clicks on item rows go through
 * dispatchClick to the current listener, which ignores them until a real listener is set.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.conversion_quota._next

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.constants.IntConstants
import app.constants.LayoutIds
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ConversionQuotaData

class PlatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read by index in getItemViewType and onBindViewHolder, so positions must stay within its
     * size; setting it directly skips the redraw that setData does.
     */
    var items: List<PlatData> = mutableListOf()
    var listener : OnPlatClickListener = DefaultOnPlatClickListener()

    fun setData(list: List<PlatData>) {
        items = list

        // There is no diff, so every visible row is rebound, even when only one row changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The view type number comes from the enum order, for example TITLE is 0 and ITEM is 1.
        return items[position].type.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is TitleViewHolder) {
            // If the category or its typeName is null, null text is set.
            holder.titleView.text = item.category?.typeName
        } else if (holder is ItemViewHolder) {
            holder.nameView.text = item.quota?.firmName
            // Each bind replaces the old click handler, so a recycled view reports its current
            // item, not an earlier one.
            holder.itemView.setOnClickListener { view: View ->
                dispatchClick(this,item,view)
            }
        }
    }

    private fun dispatchClick(adapter: PlatAdapter, item: PlatData, view: View) {
        // The listener is read when the click happens, so a listener set after binding still gets
        // the event; the quota it receives may be null.
        adapter.listener.onQuotaSelected(item.quota)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            PlatData.Type.TITLE.ordinal -> {
                TitleViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        LayoutIds.platTitleItem,
                        parent, false
                    )
                )
            }
            else -> {
                // Any view type other than TITLE's ordinal gets the item layout.
                ItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        LayoutIds.platItem,
                        parent, false
                    )
                )
            }
        }
    }

    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleView: TextView = view.findViewById<TextView>(IntConstants.titleText)
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val nameView: TextView = view.findViewById<TextView>(IntConstants.nameText)
    }


    interface OnPlatClickListener {
        fun onQuotaSelected(data: ConversionQuotaData?)
    }

    // Listener used until a real one is set; ignores clicks.
    class DefaultOnPlatClickListener : OnPlatClickListener {
        override fun onQuotaSelected(data: ConversionQuotaData?) {
        }
    }
}
