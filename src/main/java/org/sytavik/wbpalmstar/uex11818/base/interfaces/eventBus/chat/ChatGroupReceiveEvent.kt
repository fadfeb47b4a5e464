package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat

/** A group-chat answer from the socket: type is its resType, responseContent the raw JSON. */
class ChatGroupReceiveEvent(val type: Int, val responseContent: String)
