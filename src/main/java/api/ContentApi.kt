/*
 * Fetches recommended news and paged news by posting a string-to-string map as the body. Both
 * calls return the parsed type directly, so a non-2xx reply throws HttpException instead of
 * returning.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupGetPageOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupNewsOutput
import retrofit2.http.Body
import retrofit2.http.POST

interface ContentApi {
    //世界杯
    //推荐新闻接口
    @POST("/front/content/getListRecommend")
    suspend fun getRecommendContentList(@Body param: Map<String, String>): FifaWorldCupNewsOutput

    //新闻接口
    @POST("/front/content/getPage")
    suspend fun getContentPage(@Body param: Map<String, String>): FifaWorldCupGetPageOutput
}
