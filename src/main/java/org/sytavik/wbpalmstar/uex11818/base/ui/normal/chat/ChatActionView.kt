package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import extensions.setBackgroundDrawableRes
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.FrameEditText
import org.sytavik.wbpalmstar.uex11818.databinding.ChatActionViewBinding

/**
 * The chat room's input bar. Send hands the typed text to the room (sendMessage) and clears the
 * field; more opens the room's menu, bet the game page. While the field has the focus the bar is
 * expanded and close collapses it. The field is open only while the chat configuration lets the
 * user speak; otherwise the bar tells the room why (onHintChanged).
 */
class ChatActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    interface OnViewInteractionListener {
        fun onMenuClick()
        fun sendMessage(msg: String)
        fun onHintChanged(message: String?)
        fun onCloseClick()
        fun onBetClick()
        fun scrollToBottom()
    }

    val binding: ChatActionViewBinding = ChatActionViewBinding.inflate(LayoutInflater.from(context), this, true)

    private var listener: OnViewInteractionListener? = null
    private var focusListener: FrameEditText.FocusChangeListener? = null

    fun setOnViewInteractionListener(listener: OnViewInteractionListener) {
        this.listener = listener
    }

    fun setOnEditTextFocusChange(listener: FrameEditText.FocusChangeListener) {
        focusListener = listener
    }

    fun init() {
        binding.btnSend.setOnClickListener { send() }
        binding.btnMore.setOnClickListener { listener?.onMenuClick() }
        binding.btnBet.setOnClickListener { listener?.onBetClick() }
        binding.btnClose.setOnClickListener { collapse() }
        binding.etMessage.setOnFocusChangeListener { view, hasFocus ->
            binding.btnClose.visibility = if (hasFocus) View.VISIBLE else View.GONE
            if (hasFocus) focusListener?.onFocusGained(view) else focusListener?.onFocusLost(view)
        }
        updateState()
    }

    private fun send() {
        val text = binding.etMessage.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        if (!canSpeak()) {
            listener?.onHintChanged(context.getString(R.string.chat_action_muted))
            return
        }
        listener?.sendMessage(text)
        binding.etMessage.setText("")
        listener?.scrollToBottom()
    }

    private fun canSpeak(): Boolean = ChatManager.chatConfigOutput?.chatSpeak == true

    /** Opens or closes the field after the chat configuration (speaking allowed or not). */
    fun updateState() {
        val speak = canSpeak()
        binding.etMessage.isEnabled = speak
        binding.btnSend.isEnabled = speak
        binding.etMessage.hint = context.getString(if (speak) R.string.chat_action_hint else R.string.chat_action_muted)
    }

    fun applySkin(skinStyle: String) {
        binding.btnSend.setBackgroundDrawableRes("chatroom_button_background_${skinStyle.lowercase()}")
    }

    /** Adds "@name " to the message being typed. */
    fun appendMention(name: String) {
        binding.etMessage.append("@$name ")
        binding.etMessage.requestFocus()
    }

    fun isExpanded(): Boolean = binding.etMessage.hasFocus()

    private fun collapse() {
        binding.etMessage.clearFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(binding.etMessage.windowToken, 0)
        listener?.onCloseClick()
    }

    /** Whether the screen point (raw x, y) falls on this bar. */
    fun isTouchInside(x: Int, y: Int): Boolean {
        val rect = Rect()
        return isShown && getGlobalVisibleRect(rect) && rect.contains(x, y)
    }
}
