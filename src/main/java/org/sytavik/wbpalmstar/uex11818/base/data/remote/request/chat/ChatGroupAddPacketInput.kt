package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat

/**
 * The form of sending a red packet into a group chat. The fields are kept in keyValuePair, the form fields that are sent.
 */
class ChatGroupAddPacketInput {
    val keyValuePair = HashMap<String, String?>()
}
