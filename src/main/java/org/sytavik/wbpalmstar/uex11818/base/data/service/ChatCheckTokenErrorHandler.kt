/*
 * Error path for a chat token check: converts the throwable with toErrorOutput and hands it to
 * checkChatTokenOnError with the same reconnect flag and service.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput

import kotlinx.coroutines.flow.FlowCollector

class ChatCheckTokenErrorHandler(val isReconnect: Boolean, val service: ChatService) {
    suspend operator fun <T> invoke(flow: FlowCollector<T>, e: Throwable) {
        checkChatTokenOnError(
            isReconnect,
            service,
            e.toErrorOutput()
        )
    }
}
