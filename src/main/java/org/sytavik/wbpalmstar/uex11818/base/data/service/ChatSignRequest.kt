/*
 * Fetches chat sign data from the chat repository after clearing the cached chat configuration in
 * ChatManager.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.util.Log

import app.viewmodel.AppViewModelFactory

import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatSignData

class ChatSignRequest() {
    suspend operator fun invoke(): ChatSignData {
        Log.d("ChatService", "Before GetChatSign. Clear chat config.")
        // Cleared before the request, so the old config is gone even if getChatSign throws.
        ChatManager.setChatConfigOutput(null)
        return AppViewModelFactory.instance.chatRepository.getChatSign()
    }
}
