/*
 * Declares the Retrofit endpoints for user notices, discover counts, status reminders and push
 * messages. Each is a suspend function that Retrofit turns into an HTTP call, converting the JSON
 * reply to the named output type. Callers must invoke them from a coroutine. The paths begin with
 * a slash, so Retrofit resolves them against the host of the base URL and drops any path segment
 * the base URL carries.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserNoticeBatchInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DiscoverOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PushMsgListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeReadOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeUnreadOutput
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** 消息通知接口 */
interface NoticeApi {

    @GET("/api/front/user/discoverCount")
    suspend fun getDiscoverCount(@Query("loginSrc") loginSrc: Int): DiscoverOutput

    @POST("/api/front/user/userStatusReminder")
    suspend fun getUserStatusReminder(): UserNoticeUnreadOutput

    @POST("/api/front/user/notice/batchRead")
    suspend fun batchReadNotices(@Body body: UserNoticeBatchInput): UserNoticeReadOutput

    /**
     * The map is sent as a JSON object body, so its keys become the request's field names.
     */
    @POST("/api/front/user/notice/list")
    suspend fun listNotices(@Body body: Map<String, Int>): UserNoticeOutput

    @POST("/api/front/user/notice/batchDelete")
    suspend fun batchDeleteNotices(@Body body: UserNoticeBatchInput): UserNoticeReadOutput

    /**
     * Although this is a POST, the message id travels in the query string, not in the body.
     */
    @POST("/api/front/pushmsg/read")
    suspend fun markPushMsgRead(@Query("messageId") messageId: String): BaseOutput

    @GET("/api/front/pushmsg/list")
    suspend fun listPushMsgs(): PushMsgListOutput

    @POST("/api/front/user/notice/readed")
    suspend fun markNoticesReaded(@Body body: Map<String, String>): UserNoticeReadOutput

    @POST("/api/front/pushmsg/all/read")
    suspend fun markAllPushMsgsRead(): BaseOutput

}
