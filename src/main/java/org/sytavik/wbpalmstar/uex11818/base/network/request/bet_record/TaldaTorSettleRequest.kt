package org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**投注记录-已结算-请求参数*/
@JsonClass(generateAdapter = true)
data class TaldaTorSettleRequest(
    /**游戏Id*/
    @Json(name = "gameId")
    val gameId: Long? = null,
    /**日期*/
    @Json(name = "statDate")
    val statDate: String? = null,
    /**服务器时间起始*/
    @Json(name = "startTime")
    val startTime: String = "",
    /**服务器时间结束*/
    @Json(name = "endTime")
    val endTime: String = "",
    /**分页:页码*/
    @Json(name = "page")
    val page: Int = 0,
    /**分页:每条页的记录数*/
    @Json(name = "pageSize")
    val pageSize: Int = 0
)
