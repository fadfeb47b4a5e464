package api

import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupGetPageOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupNewsOutput
import u00.a_2
import u00.o_2

/**
 * These paths start with /front/content, without the /api prefix used by the other interfaces;
 * keep them as written.
 */
interface ContentApi {
    //世界杯
    //推荐新闻接口
    @o_2("/front/content/getListRecommend")
    suspend fun getRecommendContentList(@a_2 param: Map<String, String>): FifaWorldCupNewsOutput

    //新闻接口
    @o_2("/front/content/getPage")
    suspend fun getContentPage(@a_2 param: Map<String, String>): FifaWorldCupGetPageOutput
}
