package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The chat room's message list, newest at the bottom: the adapter's position 0 is the newest
 * message and the list is laid out reversed, so the bottom is position 0.
 */
class ChatListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    fun setChatAdapter(chatAdapter: Adapter<*>) {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
        adapter = chatAdapter
    }

    /** True when the newest message is in view (nothing further down to scroll to). */
    fun isAtBottom(): Boolean = !canScrollVertically(1)

    fun scrollToBottom() {
        scrollToPosition(0)
    }
}
