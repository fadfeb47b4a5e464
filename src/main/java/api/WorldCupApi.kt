package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.FifaWorldCupRecordInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.FifaWorldCupVotePick
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaUserPickRecordOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupFixturesDetailsOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupFixturesOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupRecommendOutput
import u00.a_2
import u00.f_2
import u00.o_2
import unnamed.FifaStandingOutput

/**
 * 世界杯
 */
interface WorldCupApi {

    //页面查询数据接口
    @f_2("/api/front/world-cup/fixtures")
    suspend fun getFixtures(): FifaWorldCupFixturesOutput

    //排行榜
    @f_2("/api/front/world-cup/standings")
    suspend fun getStandings(): FifaStandingOutput

    //推荐赛事
    @f_2("/api/front/world-cup/recommend")
    suspend fun getRecommendFixtures(): FifaWorldCupRecommendOutput


    //页面查询数据接口(Fixture)
    @f_2("/api/front/world-cup/fixtures/details")
    suspend fun getFixturesDetails(): FifaWorldCupFixturesDetailsOutput


    //赛果提交接口
    @o_2("/api/front/pickem/pick")
    suspend fun submitPick(@a_2 body: FifaWorldCupVotePick): BaseResponseData

    //用户赛果查询接口
    @o_2("/api/front/pickem/record")
    suspend fun getPickRecord(@a_2 body: FifaWorldCupRecordInput): FifaUserPickRecordOutput

}
