package org.sytavik.wbpalmstar.uex11818.base.data.service

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput

import yl.i_2

class ChatCheckTokenErrorHandler(val isReconnect: Boolean, val service: ChatService) {
    /**
     * The flow argument is ignored; only the error is converted and handed on.
     */
    suspend operator fun <T> invoke(flow: i_2<T>, e: Throwable) {
        checkChatTokenOnError(
            isReconnect,
            service,
            e.toErrorOutput()
        )
    }
}
