/*
 * Shows a scrolling list of welcome lines, one for each user-enter announcement that arrives on
 * the default EventBus. The view subscribes when it is attached to a window and sets up its list
 * at that point. On detach it unsubscribes and clears the adapter, so the lines it showed do not
 * carry over to its next attachment.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import adapter.MessageListAdapter
import app.binding.ChatWelcomeBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatDataEvent
import org.sytavik.wbpalmstar.uex11818.base.widget.NpaLinearLayoutManager
import app.constants.StringRes

class ChatWelcomeMessageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attributeSet, defStyleAttr),
    View.OnTouchListener {

    private val binding: ChatWelcomeBinding = ChatWelcomeBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Owns the welcome lines; only onEvent adds to it, and onDetachedFromWindow clears it.
     */
    private val adapter: MessageListAdapter = MessageListAdapter()

    private lateinit var eventBus: EventBus

    /**
     * Runs on every attach and installs a new vertical layout manager each time; setting
     * itemAnimator to null turns off item change animations.
     */
    fun setupRecyclerView() {
        binding.recyclerView.apply {
            layoutManager = NpaLinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
            adapter = this@ChatWelcomeMessageView.adapter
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
        adapter.clear()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatDataEvent) {
        when (event.dataType) {
            ChatDataEvent.DataType.USER_ENTER_ANNOUNCE -> {
                // Builds prefix, space, nickname, space, suffix; a missing nickname becomes an
                // empty string, which leaves two spaces between prefix and suffix.
                val message = resources.getString(StringRes.CHAT_WELCOME_PREFIX) +
                        " " + (event.chatMessage?.nickName ?: "") + " " +
                        resources.getString(StringRes.CHAT_WELCOME_SUFFIX)
                adapter.addMessage(message)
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
