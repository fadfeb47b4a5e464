/*
 * Pushes the activity's current message list into the adapter on its lifecycle scope; a null
 * adapter skips it.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

// 載入訊息資料的 coroutine
internal fun MyMessageActivity.loadMessages() = lifecycleScope.launch {
    messageAdapter?.setMessages(messageList)
}
