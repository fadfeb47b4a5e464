/*
 * Saves, lists, replies to and reads feedback reports. Three calls post a loose map body, and the
 * detail call sends only an id query.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.UserFeedbackData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Stops Kotlin from writing Map<String, Any> as a wildcard type, which Retrofit rejects when it
 * builds the call.
 */
@JvmSuppressWildcards
interface FeedbackApi {

    // 报告保存
    @POST("/api/front/feedback/save")
    suspend fun saveFeedback(@Body param: Map<String, Any>): BaseResponseData

    // 报告查询
    @GET("/api/front/feedback/querydetail")
    suspend fun queryFeedbackDetail(@Query("id") id: String): UserFeedbackData


    // 报告列表查询
    @POST("/api/front/feedback/querylist")
    suspend fun queryFeedbackList(@Body param: Map<String, Any>): UserFeedbackData


    //客服回复接口
    @POST("/api/front/feedback/reply")
    suspend fun replyFeedback(@Body param: Map<String, Any>): BaseResponseData
}
