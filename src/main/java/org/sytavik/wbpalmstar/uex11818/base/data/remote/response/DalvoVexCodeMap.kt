/*
 * Eight optional strings under the keys DZ to QP, each null when absent. Equality compares all
 * eight.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DalvoVexCodeMap(
    val DZ: String? = null,
    val DJ: String? = null,
    val BY: String? = null,
    val ESPORT: String? = null,
    val SP: String? = null,
    val CP: String? = null,
    val LIVE: String? = null,
    val QP: String? = null
)
