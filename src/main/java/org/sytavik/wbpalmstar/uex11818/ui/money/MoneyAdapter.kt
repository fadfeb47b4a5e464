/*
 * Shows a flat list of money menu entries in a RecyclerView. Each row has an icon, a title, an
 * optional text color, a click listener and an indicator that appears only when visible is true.
 * setData swaps in the whole list and redraws it. onCreateViewHolder inflates one row layout, and
 * onBindViewHolder copies one MoneyItem onto its views.
 */
package org.sytavik.wbpalmstar.uex11818.ui.money

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.core.content.ContextCompat as ContextColors
import app.config.ResourceIds
import app.config.ViewIds
import app.coroutine.hide
import app.coroutine.show

class MoneyAdapter : RecyclerView.Adapter<ViewHolder>() {
    /**
     * textColor is a color resource id resolved through ContextCompat, not a color value; when it
     * is null, the row keeps whatever color its title already has.
     */
    class MoneyItem(
        val iconRes: Int,
        val title: String?,
        val textColor: Int?,
        val listener: View.OnClickListener?,
        val visible: Boolean = false
    )

    companion object

    private var items = mutableListOf<MoneyItem>()

    fun setData(list: MutableList<MoneyItem>?) {
        // The caller's list is stored as given, not copied; null becomes an empty list, which
        // gives zero rows.
        items = list ?: mutableListOf()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(ResourceIds.itemMoney, viewGroup, false)
        return MoneyViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        // Holders of any other type are left unbound.
        if (holder !is MoneyViewHolder) return
        val item = items[i]
        // An error while binding is printed and skipped, which can leave the row partly filled.
        try {
            holder.icon.setImageResource(item.iconRes)
            holder.container.setOnClickListener(item.listener)
            holder.titleView.text = item.title
            item.textColor?.let {
                holder.titleView.setTextColor(
                    ContextColors.getColor(holder.titleView.context, it)
                )
            }
            if (item.visible) {
                holder.indicatorView.show()
            } else {
                holder.indicatorView.hide()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(i: Int): Int {
        // Every row uses the same single view type, matching the one layout inflated above.
        return 0
    }

    class MoneyViewHolder(itemView: View) : ViewHolder(itemView) {
        val container: View = itemView.findViewById(ViewIds.itemContainer)
        val icon: ImageView = itemView.findViewById(ViewIds.itemIcon)
        val titleView: TextView = itemView.findViewById(ViewIds.itemTitle)
        val indicatorView: View = itemView.findViewById(ViewIds.itemIndicator)
    }
}
