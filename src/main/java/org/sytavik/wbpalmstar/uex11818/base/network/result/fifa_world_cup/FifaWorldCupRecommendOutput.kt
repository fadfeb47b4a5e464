package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * 推荐列表
 */
@JsonClass(generateAdapter = true)
class FifaWorldCupRecommendOutput(

    @Json(name = "rows")
    var rows: List<FifaWorldCupRecommend>? = null
    ): BaseResponseData()
