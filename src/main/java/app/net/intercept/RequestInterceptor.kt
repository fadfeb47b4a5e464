/*
 * Adds headers and a signature to each outgoing OkHttp request, rewrites it to the current URL,
 * and checks for identical requests already in flight. intercept keys each request by method and
 * URL in the shared pendingRequests map, and a duplicate whose URL matches allowedSubstrings gets
 * an immediate empty 429. Every other request gets language, session, signature, version, trace
 * and device headers and is signed by SignatureUtils on its possibly /wl/-rewritten path. It then
 * goes to RequestRetry, and its map entry is removed when that call returns or throws.
 */
package app.net.intercept

import android.util.Log
import app.core.AppGlobals
import app.coroutine.RequestRetry
import app.coroutine.TraceIdGenerator
import app.util.NowUrlUtils
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * 攔截器，集中处理头设置和签名
 *
 * @param connectionPool 交給重試執行時使用的連線池
 * @param useLoginPath 為 true 時，即使已登入也改用 /wl/ 路徑
 */
class RequestInterceptor(
    val connectionPool: ConnectionPool,
    private val useLoginPath: Boolean = false
) : Interceptor {

    /**
     * 生成緩存鍵
     */
    private fun cacheKey(request: Request): String {
        val url = request.url.toString()
        return "${request.method}:$url"
    }


    /**
     * 取得APP版本
     */
    private fun appVersionName(): String{
        return try {
            // versionName!! throws when the package has no version name; that and any lookup
            // failure fall back to "unknown", and the lookup runs again on every request.
            val packageInfo = AppGlobals.context.packageManager.getPackageInfo(AppGlobals.context.packageName, 0)
            packageInfo.versionName!!
        } catch (e: Exception) {
            Log.e("RequestInterceptor", "無法獲取應用程式版本號", e)
            "unknown"
        }
    }


    /**
     * 攔截器，集中處理頭設置和簽名
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val key = cacheKey(originalRequest)

        // Duplicate request handling（避免短时间内相同请求）
        val pending = pendingRequests.putIfAbsent(key, CompletableFuture())
        // putIfAbsent returns the future already stored when an identical key is in flight, and
        // null when this call has just registered its own.
        if (pending != null) {
            Log.d(RequestInterceptor::class.java.simpleName, "Duplicate request in flight for $key")

            // 檢查是否符合清單中的 substring
            val allowed = allowedSubstrings?.any { it.let { it1 -> originalRequest.url.toString().contains(it1) } }?: false
            if (allowed) {
                //Too Many Requests
                return Response.Builder()
                    .request(originalRequest)
                    .protocol(Protocol.HTTP_1_1)
                    .code(429)
                    .message("Duplicate request in flight for $key")
                    .body("".toResponseBody())
                    .build()


            }
        }

        // 1. build Request我們新增 Request 建構器會返回新的請求對象Request.Builder() 用來建構新請求
        val builder = originalRequest.newBuilder()

        //準備登入資料：語系/XXXX
        builder.header("x-lang", AppConfigManager.currentLocaleType.langCode)
        // A missing token becomes an empty string, so neither session header below is set for it.
        val sessionToken = UserDataManager.getLoginData().token?: ""

        //訪客－＞如果已經有就不用重新設定了
        if(LoginManager.isGuestLogin){
            // Guests send the token as x-session-trial-token, others as x-session-token; a value
            // the caller already set wins, and the stored token is added only when it is not
            // blank.
            val originTrialToken = originalRequest.headers["x-session-trial-token"]
            if(originTrialToken.isNullOrBlank() && sessionToken.isNotBlank() ) {
                builder.header("x-session-trial-token", sessionToken)
            }
        }else{
            val originToken = originalRequest.headers["x-session-token"]
            if(originToken.isNullOrBlank() && sessionToken.isNotBlank()) {
                builder.header("x-session-token", sessionToken)
            }
        }

        // 串接/wl or /
        var pathUrl = if (LoginManager.isLogin && !useLoginPath)
            originalRequest.url.toString()
        else
            originalRequest.url.toString().replace("/api/front/", "/api/front/wl/")

        // 2. 串接/wl or /後，重算 x-key x-tk
        val (xKey, xcTk) = SignatureUtils.buildSignHeaders(pathUrl)
        // The signature is computed from pathUrl before getNowUrl rewrites it, so the signed path
        // is the one after the /wl/ change.
        builder.header("x-key", xKey)
        builder.header("xc-tk", xcTk)
        // 版本
        builder.header("x-versions", appVersionName())
        // 3. 生成新 TraceId
        val traceId = TraceIdGenerator.newTraceId()
        builder.header("x-trace-id", traceId.toString())
        // 3. 設定裝置指紋
        val fingerprint: String?= UserDataManager.getMFingerprinter()
        // A missing fingerprint is sent as an empty header value rather than left out.
        builder.header("x-device-id", fingerprint?:"")

        // 4. 換成目前使用的網址
        val newUrl = NowUrlUtils.getNowUrl(pathUrl)
        builder.url(newUrl)

        val request = builder.build()
        try {
            // The finally block clears the key whether the call returns or throws, so a failed
            // request does not leave later identical requests flagged as duplicates.
            return RequestRetry.executeWithRetry(chain, request, connectionPool, maxRetry = 3)
        } finally {
            // 保證請求結束時移除 pending，避免造成殘留鎖
            pendingRequests.remove(key)
        }
    }

    /**
     * Both fields belong to the class rather than an instance, so the duplicate check covers every
     * RequestInterceptor in the process.
     */
    companion object {
        /** The requests in flight, by method and full URL; an entry lives until its call ends. */
        val pendingRequests = ConcurrentHashMap<String, CompletableFuture<Unit>>()

        /**
         * URL parts whose duplicate requests, while one is in flight, are answered at once with
         * an empty 429 instead of going to the network; null answers none that way.
         */
        var allowedSubstrings: List<String>? = null
    }
}
