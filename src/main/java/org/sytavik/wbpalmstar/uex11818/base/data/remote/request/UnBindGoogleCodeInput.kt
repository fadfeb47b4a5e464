/*
 * Request body carrying a Google verification code and a password, both required.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnBindGoogleCodeInput(
    val googleValidCode: String,
    val password: String,
)
