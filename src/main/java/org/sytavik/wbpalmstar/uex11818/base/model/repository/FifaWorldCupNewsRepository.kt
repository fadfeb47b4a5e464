/*
 * Fetches recommended content and a content page from ContentApi. Both send the same fixed
 * deviceType "MOBILE" and type "2" parameters, so a change to one map leaves the other as it was.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.ContentApi
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupGetPageOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupNewsOutput

class FifaWorldCupNewsRepository(private val fifaWorldCupNewsService: ContentApi) {

    /**
     * 世界杯资讯
     */
    suspend fun getNewsRecommend(): FifaWorldCupNewsOutput {
        return fifaWorldCupNewsService.getRecommendContentList(mapOf("deviceType" to "MOBILE","type" to "2"))
    }

    suspend fun getPage(): FifaWorldCupGetPageOutput{
        return fifaWorldCupNewsService.getContentPage(mapOf("deviceType" to "MOBILE","type" to "2"))
    }
}
