package org.sytavik.wbpalmstar.uex11818.base.data.service

/**
 * Which chat room the next start of ChatService is for. The chat screens and the rankings set it
 * just before they start the service.
 */
object ServiceManager {

    enum class ChatRoomCategory {
        PUBLIC,
    }

    /** The room category set last; null until a screen starts the chat service. */
    @JvmStatic
    var chatRoomCategory: ChatRoomCategory? = null
        private set

    @JvmStatic
    fun setIsFromPublicChatRoom(category: ChatRoomCategory) {
        chatRoomCategory = category
    }
}
