/*
 * Suspending request for the chat configuration, built from the sign data's nested TClass body.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import app.viewmodel.AppViewModelFactory

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatSignData

import retrofit2.Response

class ChatConfigRequest(
    private val chatSignBody: ChatSignData.TClass
) {
    suspend operator fun invoke(): Response<ChatConfigOutput> {
        // Returns the Retrofit Response itself, so the caller sees the HTTP status as well as the
        // body.
        return AppViewModelFactory.instance.chatRepository.getChatConfig(chatSignBody)
    }
}
