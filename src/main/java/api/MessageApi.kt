/*
 * Suspend Retrofit calls. Each returns its parsed body directly, so a non-2xx status throws.
 * Bodies are loose maps or UserNoticeBatchInput.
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

/** Push messages and the user's notices. */
@JvmSuppressWildcards
interface MessageApi {
    @GET("/api/front/pushmsg/list")
    suspend fun listPushMsgs(): PushMsgListOutput

    /**
     * The message id travels as a query parameter of the POST, not in its body.
     */
    @POST("/api/front/pushmsg/read")
    suspend fun markPushMsgRead(@Query("id") msgId: String): BaseOutput

    /**
     * No parameters: the server marks every push message read.
     */
    @POST("/api/front/pushmsg/all/read")
    suspend fun markAllPushMsgsRead(): BaseOutput

    @POST("/api/front/user/notice/list")
    suspend fun listNotices(@Body params: Map<String, Any?>): UserNoticeOutput

    /**
     * Unlike listNotices, this body's values must be non-null strings.
     */
    @POST("/api/front/user/notice/readed")
    suspend fun markNoticesReaded(@Body params: Map<String, String>): UserNoticeReadOutput

    /**
     * Batch delete and batch read share their input and output types; only the path differs.
     */
    @POST("/api/front/user/notice/batchDelete")
    suspend fun batchDeleteNotices(@Body input: UserNoticeBatchInput): UserNoticeReadOutput

    @POST("/api/front/user/notice/batchRead")
    suspend fun batchReadNotices(@Body input: UserNoticeBatchInput): UserNoticeReadOutput

    /**
     * A POST with no body.
     */
    @POST("/api/front/user/userStatusReminder")
    suspend fun getUserStatusReminder(): UserNoticeUnreadOutput

    /**
     * type is sent as a query parameter of the GET.
     */
    @GET("/api/front/user/discoverCount")
    suspend fun getDiscoverCount(@Query("type") type: Int): DiscoverOutput
}
