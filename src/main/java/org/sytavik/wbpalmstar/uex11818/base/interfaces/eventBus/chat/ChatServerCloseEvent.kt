package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat

/** The chat socket was released. */
class ChatServerCloseEvent
