package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.Json
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.RoadMapGridData

/** The answer of /api/front/roadMap/game: the game's road maps, one grid per kind of result. */
class RoadMapOutput(
    @Json(name = "t")
    val t: List<RoadMapGridData>? = null
) : BaseResponseData()
