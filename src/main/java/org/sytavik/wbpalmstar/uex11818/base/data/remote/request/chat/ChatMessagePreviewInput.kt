package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat

/** What the user is typing in a private chat, shown to the other side as a preview. */
class ChatMessagePreviewInput {
    var content: String? = null
}
