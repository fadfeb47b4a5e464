package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat

/**
 * The form of opening a group chat red packet. The fields are kept in keyValuePair, the form fields that are sent.
 */
class ChatGroupLuckyBagInput {
    val keyValuePair = HashMap<String, String?>()
}
