package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.StaticApiDataOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.TargetGameTurnOddsQuotaOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.SinglePlayOddsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** Odds and quotas of the plays, and the versions of the static data files. */
interface OddsQuotaService {
    @GET("/api/front/oddsquota/user")
    suspend fun fetchOddsAndQuota(): OddsAndQuotaOutput

    @GET("/api/front/oddsquota/singlePlayOdds/enabled")
    suspend fun fetchSingleOddsAndQuota(): SinglePlayOddsResponse

    @GET("/api/front/index/data/versions")
    suspend fun fetchStaticApiVersion(): StaticApiDataOutput

    /** The odds of one turn of a game whose odds vary; every HTTP status reaches the caller. */
    @GET("/api/front/oddsquota/variableOdds/currentOdds")
    suspend fun fetchTargetGameTurnOddsAndQuota(
        @Query("gameId") gameId: Long?,
        @Query("turnNum") turnId: String
    ): Response<TargetGameTurnOddsQuotaOutput>
}
