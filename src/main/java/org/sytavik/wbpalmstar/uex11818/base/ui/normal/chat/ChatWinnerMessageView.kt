/*
 * Shows win announcements in a scrolling list that the adapter fills from SHOW_WIN_INFO events on
 * the default EventBus. The adapter calls back into the view to scroll the list and to hide or
 * show it. The view subscribes and sets up the list on attach, then unsubscribes and releases the
 * adapter on detach.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import adapter.WinnerMessageAdapter
import core.GsonProvider
import app.binding.ChatWinnerBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatWinInfo
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatDataEvent
import org.sytavik.wbpalmstar.uex11818.base.widget.NpaLinearLayoutManager
import app.coroutine.JsonUtils

class ChatWinnerMessageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attributeSet, defStyleAttr), View.OnTouchListener {

    /**
     * This is declared before binding, but the listener reads binding only when a callback runs,
     * so binding must be set by the time the adapter calls it.
     */
    private val adapter: WinnerMessageAdapter = WinnerMessageAdapter().apply {
        setListener(object : WinnerMessageAdapter.WinnerMessageListener {

            override fun onScrollToBottom() {
                // Scrolls down by the view's own height, so it moves about one screen of this view
                // at a time.
                binding.recyclerView.smoothScrollBy(
                    0,
                    this@ChatWinnerMessageView.height
                )
            }

            override fun onWinBetVisibilityChanged(isVisible: Boolean) {
                // Does nothing unless the saved win-bet display setting is on; when it is on, the
                // list hides while the win bet is visible and shows again when it is not.
                if (!ChatManager.loadIsShowWinBet()) {
                    return
                }
                binding.recyclerView.visibility = if (isVisible) {
                    GONE
                } else {
                    VISIBLE
                }
            }
        })
    }

    private val binding: ChatWinnerBinding = ChatWinnerBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private lateinit var eventBus: EventBus

    fun setupRecyclerView() {
        binding.recyclerView.apply {
            layoutManager =
                NpaLinearLayoutManager(this@ChatWinnerMessageView.context, RecyclerView.VERTICAL, false)
            adapter = this@ChatWinnerMessageView.adapter
            itemAnimator = null
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        eventBus = EventBus.getDefault()
        eventBus.register(this)
        setupRecyclerView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        eventBus.unregister(this)
        // Releases the adapter on detach, after unsubscribing, so no new win info reaches the
        // adapter after it is released.
        adapter.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatDataEvent) {
        when (event.dataType) {
            ChatDataEvent.DataType.SHOW_WIN_INFO -> {
                // Null or blank content is skipped; otherwise it is parsed as ChatWinInfo, and a
                // null parse result is also ignored.
                event.chatMessage?.content?.let { content ->
                    val chatWinInfo = content.takeIf { it.isNotBlank() }
                        ?.let { JsonUtils.fromJson(it, GsonProvider.getGson(), ChatWinInfo::class.java) }
                    chatWinInfo?.let {
                        adapter.showWinInfo(it)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Returns true, so it consumes every touch event on any view it is set on.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return true
    }
}
