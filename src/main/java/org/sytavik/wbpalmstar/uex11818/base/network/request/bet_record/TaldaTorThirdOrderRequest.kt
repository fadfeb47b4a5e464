/*
 * Mutable request parameters: a code, a platform type, a date, start and end time strings, and
 * paging values.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so an instance can be built with no arguments and filled in later.
 */
@JsonClass(generateAdapter = true)
data class TaldaTorThirdOrderRequest(
    @Json(name = "code")
    var code: String = "",
    /**平台类型*/
    @Json(name = "firmType")
    var firmType: String = "",
    /**日期*/
    @Json(name = "statDate")
    var statDate: String = "",
    /**服务器时间起始*/
    @Json(name = "startTime")
    var startTime: String = "",
    /**服务器时间结束*/
    @Json(name = "endTime")
    var endTime: String = "",
    /**分页:页码*/
    @Json(name = "page")
    var page: Int = 0,
    /**分页:每条页的记录数*/
    @Json(name = "pageSize")
    var pageSize: Int = 0
)
