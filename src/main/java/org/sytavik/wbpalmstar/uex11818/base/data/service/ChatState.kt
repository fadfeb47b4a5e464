/*
 * States the chat connection moves through in ChatStepManager; DESTROYED has no outgoing
 * transition.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

enum class ChatState {
    CREATED,
    SIGNED,
    INITIALIZED,
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    RECONNECTING,
    DESTROYED
}
