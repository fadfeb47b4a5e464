package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage

/** A system notice of the chat room; type is the message's chat type (4 muted, 5 unmuted, 8 chat time, 13 closed). */
class ChatSystemMessageEvent(val type: Int, val message: ChatMessage?)
