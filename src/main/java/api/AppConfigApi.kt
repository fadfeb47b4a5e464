/*
 * Fetches startup configuration: app and Cocos update checks, maintenance status, host list,
 * config and server time. All but one call take their whole address at run time through @Url, so
 * they can reach hosts other than the Retrofit base URL. Only getServerTime uses a fixed path.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckAppUpdateForAndroidOnlyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckCocosUpdateForAndroidOnlyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MaintainOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ServerTimeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.GetHostOutput
import retrofit2.http.GET
import retrofit2.http.Url

interface AppConfigApi {
    /**
     * An absolute url here replaces the base URL entirely, while a relative one is resolved
     * against it.
     */
    @GET
    suspend fun getAppUpdate(@Url url: String): CheckAppUpdateForAndroidOnlyOutput

    @GET("/api/front/time")
    suspend fun getServerTime(): ServerTimeOutput

    /**
     * Returns the same response type as getServerTime, but the caller chooses the address instead
     * of the fixed path.
     */
    @GET
    suspend fun getServerTimeByUrl(@Url url: String): ServerTimeOutput

    @GET
    suspend fun getCocosUpdate(@Url url: String): CheckCocosUpdateForAndroidOnlyOutput

    @GET
    suspend fun getMaintainStatus(@Url url: String): MaintainOutput

    @GET
    suspend fun getHost(@Url url: String): GetHostOutput

    @GET
    suspend fun getConfig(@Url url: String): ConfigOutput
}
