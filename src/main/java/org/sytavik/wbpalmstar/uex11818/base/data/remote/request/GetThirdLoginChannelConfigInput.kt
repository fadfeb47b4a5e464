/*
 * Request body carrying loginSrc, which is 0 unless set, and a superId string.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetThirdLoginChannelConfigInput(
    var loginSrc: Int = 0,
    val superId: String = ""
)
