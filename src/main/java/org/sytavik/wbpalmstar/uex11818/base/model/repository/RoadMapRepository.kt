/*
 * Fetches a road map from RoadMapApi, forwarding the caller-built paramJson string without parsing
 * or checking it.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.RoadMapApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RoadMapOutput

/**
 * 走势图
 */
class RoadMapRepository(private val roadMapService: RoadMapApi) {

    /**
     * 获取某个游戏的走势图
     */
    suspend fun getRoadMap(paramJson: String): RoadMapOutput {
        return roadMapService.getRoadMap(paramJson)
    }
}
