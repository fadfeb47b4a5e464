/*
 * Models a response holding a list of GameRebate under the JSON key "rows" plus a total, both
 * nullable and defaulting to null, and extends BaseOutput.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput

@JsonClass(generateAdapter = true)
data class ResponseUserInviteGameRebate(@Json(name = "rows") val gameRebate: List<GameRebate>? = null,
    val total: Int? = null) : BaseOutput()
