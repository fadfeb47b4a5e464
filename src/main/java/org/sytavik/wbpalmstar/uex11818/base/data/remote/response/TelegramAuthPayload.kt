/*
 * Maps Telegram login JSON, renaming snake_case keys. id, firstName, authDate and hash are
 * required, while lastName, username and photoUrl default to null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TelegramAuthPayload(
    val id: Long,
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String? = null,
    val username: String? = null,
    @Json(name = "photo_url") val photoUrl: String? = null,
    @Json(name = "auth_date") val authDate: Long,
    val hash: String,
)
