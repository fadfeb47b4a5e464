package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat

/** Asks the chat screens to show or hide a dialog or a toast with content. */
class ChatUIEvent(val eventType: DataType, val content: String? = null) {
    enum class DataType {
        SHOW_DIALOG,
        SHOW_DIALOG_CLOSED,
        HIDE_DIALOG_CLOSED,
        SHOW_ERROR_TOAST,
    }
}
