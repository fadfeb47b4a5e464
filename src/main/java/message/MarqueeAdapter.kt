package message

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import listener.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PushMsgListOutput

/**
 * The marquee row of notices: one line of text a notice, side by side, for a horizontal
 * auto-scrolling list. A tap reports the notice to the listener.
 */
class MarqueeAdapter : RecyclerView.Adapter<MarqueeAdapter.MarqueeViewHolder>() {

    private val items = mutableListOf<PushMsgListOutput.Data>()
    private var listener: ChipClickListener<PushMsgListOutput.Data>? = null

    /** Shows [data] (null: nothing); with [append] the notices are added after those shown. */
    fun setData(data: List<PushMsgListOutput.Data>?, append: Boolean) {
        if (!append) items.clear()
        if (data != null) items.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ChipClickListener<PushMsgListOutput.Data>?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarqueeViewHolder {
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.CENTER_VERTICAL
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            val gap = (24 * resources.displayMetrics.density).toInt()
            setPadding(0, 0, gap, 0)
        }
        return MarqueeViewHolder(textView)
    }

    override fun onBindViewHolder(holder: MarqueeViewHolder, position: Int) {
        val data = items[position]
        // Notices may carry HTML; the marquee shows their plain text on one line.
        holder.textView.text = HtmlCompat.fromHtml(data.message.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
            .toString().replace('\n', ' ')
        holder.textView.setOnClickListener { listener?.onItemClick(data) }
    }

    override fun getItemCount(): Int = items.size

    class MarqueeViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
