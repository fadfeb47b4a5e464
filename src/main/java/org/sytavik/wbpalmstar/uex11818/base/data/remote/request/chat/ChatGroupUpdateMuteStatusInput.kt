package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat

/**
 * The form of muting or unmuting a chat group. The fields are kept in keyValuePair, the form fields that are sent.
 */
class ChatGroupUpdateMuteStatusInput {
    val keyValuePair = HashMap<String, String?>()
}
