/*
 * Suspending request that returns a chat token check result from the chat repository on the shared
 * view model factory instance.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import app.viewmodel.AppViewModelFactory

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CheckChatTokenResultData

class ChatCheckTokenRequest() {
    suspend operator fun invoke(): CheckChatTokenResultData {
        return AppViewModelFactory.instance.chatRepository.checkChatToken()
    }
}
