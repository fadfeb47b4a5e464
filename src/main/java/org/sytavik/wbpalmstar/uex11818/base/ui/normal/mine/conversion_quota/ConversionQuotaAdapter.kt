/*
 * Lists conversion quota entries, each row showing a display name and a formatted balance. Tapping
 * a row reports that entry's firm type, name, display name and raw balance to the
 * OnQuotaSelectedListener. setData replaces the whole list and redraws every row. Until another
 * listener is set, taps go to a no-op listener created in init.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.conversion_quota

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.constants.IntConstants
import app.constants.LayoutIds
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ConversionQuotaData
import util.formatNumericString

class ConversionQuotaAdapter : RecyclerView.Adapter<ConversionQuotaAdapter.QuotaViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private var items: List<ConversionQuotaData> = mutableListOf()
    private var listener: OnQuotaSelectedListener? = null

    init {
        // Default no-op listener
        listener = object : OnQuotaSelectedListener {
            override fun onQuotaSelected(
                firmType: String?,
                firmName: String?,
                firmShowName: String?,
                balance: String?
            ) {
                // Default no-op
            }
        }
    }

    interface OnQuotaSelectedListener {
        fun onQuotaSelected(firmType: String?, firmName: String?, firmShowName: String?, balance: String?)
    }

    /**
     * Passing null clears the listener, after which taps do nothing because the click handler uses
     * a safe call.
     */
    fun setOnQuotaSelectedListener(newListener: OnQuotaSelectedListener?) {
        listener = newListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuotaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.itemConversionQuota, parent, false)
        return QuotaViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuotaViewHolder, position: Int) {
        // If binding throws, the error is printed and the row keeps whatever text its recycled
        // holder already had.
        try {
            val item = items[position]
            holder.nameView.text = item.firmShowName
            // A null balance sets the text to null, which clears the view instead of showing an
            // old value.
            holder.balanceView.text = item.balance?.formatNumericString()

            // The listener captures this row's item, so the callback gets the bound entry's
            // values, with the balance passed unformatted.
            holder.itemView.setOnClickListener {
                listener?.onQuotaSelected(
                    item.firmType,
                    item.firmName,
                    item.firmShowName,
                    item.balance
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int = items.size

    fun setData(newItems: List<ConversionQuotaData>?) {
        // Null is treated as an empty list. notifyDataSetChanged redraws every row because no
        // difference between the lists is computed.
        items = newItems ?: mutableListOf()
        notifyDataSetChanged()
    }

    class QuotaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView.findViewById(IntConstants.itemContainer)
        val nameView: TextView = itemView.findViewById(IntConstants.tvFirmShowName)
        val balanceView: TextView = itemView.findViewById(IntConstants.tvBalance)
    }
}
