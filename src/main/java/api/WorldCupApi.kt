package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.FifaWorldCupRecordInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.FifaWorldCupVotePick
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaUserPickRecordOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupFixturesDetailsOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupFixturesOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupRecommendOutput
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import unnamed.FifaStandingOutput

/**
 * 世界杯
 */
interface WorldCupApi {

    //页面查询数据接口
    @GET("/api/front/world-cup/fixtures")
    suspend fun getFixtures(): FifaWorldCupFixturesOutput

    //排行榜
    @GET("/api/front/world-cup/standings")
    suspend fun getStandings(): FifaStandingOutput

    //推荐赛事
    @GET("/api/front/world-cup/recommend")
    suspend fun getRecommendFixtures(): FifaWorldCupRecommendOutput


    //页面查询数据接口(Fixture)
    @GET("/api/front/world-cup/fixtures/details")
    suspend fun getFixturesDetails(): FifaWorldCupFixturesDetailsOutput


    //赛果提交接口
    @POST("/api/front/pickem/pick")
    suspend fun submitPick(@Body body: FifaWorldCupVotePick): BaseResponseData

    //用户赛果查询接口
    @POST("/api/front/pickem/record")
    suspend fun getPickRecord(@Body body: FifaWorldCupRecordInput): FifaUserPickRecordOutput

}
