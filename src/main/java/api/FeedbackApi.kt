package api

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.UserFeedbackData
import u00.a_2
import u00.f_2
import u00.o_2
import u00.t_2

/**
 * Save, list and reply take Map<String, Any>, so key names and value types go unchecked at compile
 * time; detail and list share UserFeedbackData.
 */
@JvmSuppressWildcards
interface FeedbackApi {

    // 报告保存
    @o_2("/api/front/feedback/save")
    suspend fun saveFeedback(@a_2 param: Map<String, Any>): BaseResponseData

    // 报告查询
    @f_2("/api/front/feedback/querydetail")
    suspend fun queryFeedbackDetail(@t_2("id") id: String): UserFeedbackData


    // 报告列表查询
    @o_2("/api/front/feedback/querylist")
    suspend fun queryFeedbackList(@a_2 param: Map<String, Any>): UserFeedbackData


    //客服回复接口
    @o_2("/api/front/feedback/reply")
    suspend fun replyFeedback(@a_2 param: Map<String, Any>): BaseResponseData
}
