package org.sytavik.wbpalmstar.uex11818.base.data.service

/**
 * The steps ChatService is asked to take. ChatStepManager accepts or rejects each one by the
 * current ChatState, and ChatService.execute carries out the accepted ones.
 */
sealed class ChatEvent {
    object CreateService : ChatEvent()
    object ExchangeToken : ChatEvent()
    object InitChatConfig : ChatEvent()
    object ConnectSocket : ChatEvent()
    object ResetRetry : ChatEvent()
    object CheckTokenWhileConnected : ChatEvent()
    object CheckTokenWhenReconnect : ChatEvent()
    object ReconnectSocket : ChatEvent()
    object DisconnectSocket : ChatEvent()
    object DestroyService : ChatEvent()
}
