package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass

/**
 * The chat server's answer on whether the chat token is still good, as a status code.
 */
@JsonClass(generateAdapter = true)
data class CheckChatTokenResultData(
    val status: Int
)
