/*
 * Response body carrying the user's pick records under the JSON key rows; the list is null when
 * that key is absent.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
class FifaUserPickRecordOutput (
    // 记录列表
    @Json(name = "rows")
    val rows: List<FifaUserPickRecord>? = null
) : BaseResponseData()
