package app.recharge2

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinConfigData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinFilterType

/**
 * The kind chips of a deposit prize in the bet-token dialog: one small label a spin config
 * (voucher or bet token, by its spin type); a missing config shows no label text.
 */
class GarreLinAdapter : RecyclerView.Adapter<GarreLinAdapter.Holder>() {

    private var items: List<GarreLinConfigData?> = emptyList()

    fun setItems(list: List<GarreLinConfigData?>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val pad = (6 * parent.resources.displayMetrics.density).toInt()
        return Holder(TextView(parent.context).apply {
            gravity = Gravity.CENTER
            textSize = 10f
            setPadding(pad, 0, pad, 0)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val type = GarreLinFilterType.fromStatusCode(items[position]?.spinType)
        holder.label.text = type?.let { holder.label.context.getString(it.stringResId) } ?: ""
    }

    class Holder(val label: TextView) : RecyclerView.ViewHolder(label)
}
