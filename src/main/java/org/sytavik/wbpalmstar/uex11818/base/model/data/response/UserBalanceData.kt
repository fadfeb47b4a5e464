package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * The user's balance, sent as "t".
 */
@JsonClass(generateAdapter = true)
data class UserBalanceData(
    @Json(name = "t")
    val balance: Double?,
) : BaseResponseData()
