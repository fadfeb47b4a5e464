/*
 * Moshi-generated payload naming a subscription destination and a room code, all nullable.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ChatPrivateSubscription {
    var resType: Int? = null
    var destination: String? = null
    var roomCode: String? = null
}
