package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat

/**
 * The form of asking for the red packets not yet opened. The fields are kept in keyValuePair, the form fields that are sent.
 */
class ChatGroupUnpacketIdsInput {
    val keyValuePair = HashMap<String, String?>()
}
