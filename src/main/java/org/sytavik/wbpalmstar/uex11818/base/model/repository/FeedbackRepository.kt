/*
 * Forwards feedback queries and submissions to FeedbackApi, changing an argument only where the
 * API expects another form. The detail id is sent as a string, and the list params are cast to
 * Map<String, Any>. Reply and send pass their bodyParams unchanged and return BaseResponseData.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.FeedbackApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserFeedbackListInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserReplyFeedbackInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserSendFeedbackInput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.UserFeedbackData

/**
 * 意见反馈
 */
class FeedbackRepository(private val feedbackService: FeedbackApi) {

    /**
     * 查看反馈详情
     */
    suspend fun getUserFeedbackDetail(feedbackId: Int): UserFeedbackData {
        // An id of 42 is sent as "42". No range check is made, so zero or negative ids are passed
        // on to the server.
        return feedbackService.queryFeedbackDetail(feedbackId.toString())
    }

    /**
     * 查询意见反馈列表
     */
    suspend fun getUserFeedbackList(input: UserFeedbackListInput): UserFeedbackData {
        return feedbackService.queryFeedbackList(input.bodyParams as Map<String, Any>)
    }

    /**
     * 回复用户意见反馈
     */
    suspend fun replyUserFeedback(input: UserReplyFeedbackInput): BaseResponseData {
        return feedbackService.replyFeedback(input.bodyParams)
    }

    /**
     * 发送用户意见反馈
     */
    suspend fun sendUserFeedback(input: UserSendFeedbackInput): BaseResponseData {
        return feedbackService.saveFeedback(input.bodyParams)
    }

}
