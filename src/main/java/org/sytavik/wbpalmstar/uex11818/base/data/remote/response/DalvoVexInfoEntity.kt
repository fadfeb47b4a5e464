/*
 * Pairs activityDesc text with a DalvoVexCodeMap; both are null when absent from the answer.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DalvoVexInfoEntity(
    var activityDesc: String? = null,
    val dalvoVexCodeMap: DalvoVexCodeMap? = null
)
