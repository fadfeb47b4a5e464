/*
 * Builds request URLs from a host string and AppGlobals.channelName, then calls AppConfigApi for
 * the domain list, config, app and Cocos update checks, server time and maintenance status.
 * Several calls run inside withTimeout, so a slow reply throws TimeoutCancellationException
 * instead of waiting forever. Neither time overload nor getMaintainStatus has such a limit.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import android.util.Log
import api.AppConfigApi
import app.core.AppGlobals
import kotlinx.coroutines.withTimeout
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckAppUpdateForAndroidOnlyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckCocosUpdateForAndroidOnlyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MaintainOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ServerTimeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.GetHostOutput

/**
 * 伺服器資料
 */
class HostRepository(private val hostService: AppConfigApi) {
    private val TAG = HostRepository::class.java.simpleName

    private fun getAvailableHostUrl(host: String): String {
        return "https://${AppGlobals.channelName}.${host}/api/front/domainconfig/appdomain?platformCode=${AppGlobals.channelName}"
    }
    private fun getAvailableHostUrlForTimeServer(host: String): String {
        return "https://${AppGlobals.channelName}.${host}/api/front/time"
    }

    /**
     * 取出 "://" 之後的網域部分
     */
    private fun parseDomain(url: String): String {
        // If the URL has no "://", split yields a single element, so the whole string is returned.
        return url.split("://").last()
    }

    /**
     * 取出網址中 "//" 之後、第一個 "." 之前的平台代碼
     */
    private fun parseURLPlatformCode(url: String): String {
        return url.substringAfter("//").substringBefore(".")
    }

    private fun toApiUrl(host: String): String {
        return host
    }

    suspend fun getAvailableHostList(host: String): GetHostOutput {
        Log.d("SplashActivity", "取得可用的網域：${getAvailableHostUrl(host)}")
        // The domain lookup fails after 5 seconds. The config fetch allows 10 seconds, and the
        // update checks allow 3.
        return withTimeout(5000L) {
            hostService.getHost(getAvailableHostUrl(host))
        }
    }

    suspend fun getHostConfig(host: String): ConfigOutput {
        Log.d("SplashActivity", "取得配置：${toApiUrl(host)}/api/front/index/config")
        return withTimeout(10000L) {
            hostService.getConfig("${toApiUrl(host)}/api/front/index/config")
        }
    }

    suspend fun checkAppUpdate(
        host: String
    ): CheckAppUpdateForAndroidOnlyOutput =
        withTimeout(3000L) {
            hostService.getAppUpdate(ApiUrl.getCheckAppUpdateUrl(host))
        }

    suspend fun checkCocosUpdate(
        host: String
    ): CheckCocosUpdateForAndroidOnlyOutput =
        withTimeout(3000L) {
            hostService.getCocosUpdate(ApiUrl.getCheckCocosUpdateUrl(host))
        }

    suspend fun time(domain: String): ServerTimeOutput {
        Log.d("SplashActivity", "取得伺服器時間：${getAvailableHostUrlForTimeServer(domain)}")
        return hostService.getServerTimeByUrl(getAvailableHostUrlForTimeServer(domain))
    }

    suspend fun time(): ServerTimeOutput {
        return hostService.getServerTime()
    }

    /**
     * 取得系統維護設定
     */
    suspend fun getMaintainStatus(systemUrl: String): MaintainOutput {
        // systemUrl should not end in "/", or the path gets a double slash.
        return hostService.getMaintainStatus("${systemUrl}/static/data/maintain.json")
    }
}
