package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import util.navigate

/**
 * The chat room's customer-service entry: a tap opens the app's customer service. It is enabled
 * only for a user with a chat token (the chat configuration given last).
 */
class ChatServiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {

    init {
        setText(R.string.chat_service_entry)
        setOnClickListener { context.navigate(NavPage.Others.CustomerService) }
    }

    fun setChatConfig(config: ChatConfigOutput?) {
        isEnabled = !config?.token.isNullOrEmpty()
    }
}
