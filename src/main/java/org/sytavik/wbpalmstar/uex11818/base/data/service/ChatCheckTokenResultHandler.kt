/*
 * Acts on a chat token check result. Status 1 either moves the step manager on to socket
 * connection when reconnecting, or schedules message 200 on the service handler. Any other status
 * goes to checkChatTokenOnError.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.util.Log

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CheckChatTokenResultData

class ChatCheckTokenResultHandler(val isReconnect: Boolean, val service: ChatService) {

    suspend operator fun invoke(data: CheckChatTokenResultData) {
        Log.d("ChatService", "checkChatToken onResult: $data")
        when (data.status) {
            1 -> {
                if (isReconnect) {
                    // ConnectSocket is accepted only from INITIALIZED; in any other state the step
                    // manager logs the event and calls its error callback.
                    service.chatStepManager.changeState(ChatEvent.ConnectSocket)
                } else {
                    // Message 200 is sent after 30000 ms, that is, 30 seconds.
                    service.handler.sendEmptyMessageDelayed(200, 30000L)
                }
            }

            else -> {
                checkChatTokenOnError(isReconnect, service, ErrorOutput("Response:$data"))
            }
        }
    }
}
