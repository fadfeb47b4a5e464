package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity

/**
 * The push-bet setting of the chat room ("/chat/updatePushBet.do"). The fields are kept in keyValuePair, the form fields that are sent.
 */
class PushBet {
    val keyValuePair = HashMap<String, String?>()
}
