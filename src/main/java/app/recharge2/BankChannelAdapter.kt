package app.recharge2

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import channel.BankChannelEntity
import channel.BankChannelGroup

/**
 * The channels of the chosen pay type on the fiat deposit page, one page per group: each channel
 * shows its name and is marked while selected; a tap goes to the listener.
 */
class BankChannelAdapter : RecyclerView.Adapter<BankChannelAdapter.PageHolder>() {

    fun interface BankChannelSelectListener {
        fun onSelected(entity: BankChannelEntity)
    }

    private val groups = mutableListOf<BankChannelGroup>()
    private var listener: BankChannelSelectListener? = null

    fun setListener(listener: BankChannelSelectListener?) {
        this.listener = listener
    }

    /** Shows [list]; the first channel starts selected when none is. */
    fun setData(list: List<BankChannelGroup>) {
        groups.clear()
        groups.addAll(list)
        if (groups.none { group -> group.channels.any { it.selected } }) {
            groups.firstOrNull()?.channels?.firstOrNull()?.selected = true
        }
        notifyDataSetChanged()
    }

    /** Marks [entity] as the one selected channel. */
    fun setSelected(entity: BankChannelEntity) {
        groups.forEach { group -> group.channels.forEach { it.selected = it === entity } }
        notifyDataSetChanged()
    }

    class PageHolder(val page: LinearLayout) : RecyclerView.ViewHolder(page)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        })

    override fun getItemCount(): Int = groups.size

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val page = holder.page
        page.removeAllViews()
        val density = page.resources.displayMetrics.density
        groups[position].channels.forEach { channel ->
            page.addView(TextView(page.context).apply {
                text = channel.name ?: channel.channelKey
                gravity = Gravity.CENTER
                isSelected = channel.selected
                val padding = (8 * density).toInt()
                setPadding(padding, padding, padding, padding)
                setBackgroundColor(if (channel.selected) 0x332E7D32 else 0)
                setOnClickListener { listener?.onSelected(channel) }
            })
        }
    }
}
