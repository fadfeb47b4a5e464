package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.util.Log
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput

/** The service's chat state machine, under the name ChatCheckTokenResultHandler uses. */
internal val ChatService.chatStepManager: ChatStepManager get() = getChatStepManager()

/**
 * A failed chat token check (ChatCheckTokenErrorHandler/ResultHandler; ChatService keeps the same
 * steps as a local fun): during a reconnect the cached sign data and config are cleared and the
 * token is exchanged again, otherwise the socket reconnects.
 */
internal fun checkChatTokenOnError(isReconnect: Boolean, service: ChatService, output: ErrorOutput?) {
    Log.d("ChatService", "checkChatToken onResult: error: ${output?.msg}")
    if (isReconnect) {
        ChatManager.chatSignData = null
        ChatManager.chatConfigOutput = null
        service.chatStepManager.changeState(ChatEvent.ExchangeToken)
    } else {
        service.chatStepManager.changeState(ChatEvent.ReconnectSocket)
    }
}
