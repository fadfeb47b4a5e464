package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message

import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.ItemMyMessageBinding
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

/**
 * The notices of the message screen (MyMessageActivity): each row a check box for the batch
 * actions, the icon of its kind, the title (bold while unread), the time and the content, which
 * opens in full on a tap (the tap also tells the screen, which marks the notice read). The rows
 * shown are the loaded notices of the kinds in the type filter (an empty filter shows every kind).
 */
class MessageAdapter : RecyclerView.Adapter<MessageAdapter.Holder>() {

    class Holder(val binding: ItemMyMessageBinding) : RecyclerView.ViewHolder(binding.root)

    private val notices = mutableListOf<UserNoticeOutput.Data>()
    private var shown: List<UserNoticeOutput.Data> = emptyList()
    private var types: List<String> = emptyList()
    private val expanded = mutableSetOf<Long?>()
    private var icons: Map<String, Bitmap?> = emptyMap()
    var hasMore = false
        private set

    private var onSelectionChanged: () -> Unit = {}
    private var onItemClick: (UserNoticeOutput.Data) -> Unit = {}
    private var onListUpdated: () -> Unit = {}

    fun setOnSelectionChangedListener(listener: () -> Unit) {
        onSelectionChanged = listener
    }

    fun setOnItemClickListener(listener: (UserNoticeOutput.Data) -> Unit) {
        onItemClick = listener
    }

    fun setOnListUpdatedListener(listener: () -> Unit) {
        onListUpdated = listener
    }

    /**
     * Replaces the notices (the first page); with [selectAll] every row shown comes selected. A
     * notice opened in full stays open through the reload that its read starts.
     */
    fun setData(list: List<UserNoticeOutput.Data>, types: List<String>, hasMore: Boolean, selectAll: Boolean) {
        notices.clear()
        addData(list, types, hasMore, selectAll)
    }

    /** Adds the next page of notices after those loaded. */
    fun addData(list: List<UserNoticeOutput.Data>, types: List<String>, hasMore: Boolean, selectAll: Boolean) {
        notices.addAll(list)
        this.hasMore = hasMore
        this.types = types
        if (selectAll) list.forEach { it.isSelected = true }
        update()
    }

    /** Shows only the notices of these kinds (MessageType keys); empty shows all. */
    fun setTypeFilter(types: List<String>) {
        this.types = types
        notices.forEach { it.isSelected = false }
        update()
    }

    fun setTypeIcons(icons: Map<String, Bitmap?>) {
        this.icons = HashMap(icons)
        notifyDataSetChanged()
    }

    fun selectAll(selected: Boolean) {
        shown.forEach { it.isSelected = selected }
        notifyDataSetChanged()
        onSelectionChanged()
    }

    fun isAllSelected(): Boolean = shown.isNotEmpty() && shown.all { it.isSelected }

    fun selectedItems(): List<UserNoticeOutput.Data> = shown.filter { it.isSelected }

    fun isDataEmpty(): Boolean = shown.isEmpty()

    private fun update() {
        shown = notices.filter { types.isEmpty() || MessageType.of(it.noticeType)?.key in types }
        notifyDataSetChanged()
        onSelectionChanged()
        onListUpdated()
    }

    override fun getItemCount(): Int = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemMyMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val notice = shown[position]
        val b = holder.binding
        b.tvTitle.text = notice.title
        b.tvTitle.setTypeface(null, if (notice.isRead == 1) Typeface.NORMAL else Typeface.BOLD)
        b.vUnread.visibility = if (notice.isRead == 1) View.INVISIBLE else View.VISIBLE
        b.tvTime.text = TimeUtil.formatTime(notice.addDate)
        b.tvContent.text = notice.content
        b.tvContent.maxLines = if (notice.id in expanded) Int.MAX_VALUE else 2
        val icon = MessageType.of(notice.noticeType)?.let { icons[it.key] }
        b.ivType.setImageBitmap(icon)
        b.ivType.visibility = if (icon == null) View.GONE else View.VISIBLE
        b.ivCheck.isSelected = notice.isSelected
        b.ivCheck.setOnClickListener {
            notice.isSelected = !notice.isSelected
            it.isSelected = notice.isSelected
            onSelectionChanged()
        }
        b.root.setOnClickListener {
            if (!expanded.add(notice.id)) expanded.remove(notice.id)
            notifyItemChanged(holder.bindingAdapterPosition)
            onItemClick(notice)
        }
    }
}
