package app.viewmodel

import android.widget.EditText
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserFeedbackListInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserReplyFeedbackInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserSendFeedbackInput
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.UserFeedbackWithLoadingData
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.ReplayFeedbackData
import org.sytavik.wbpalmstar.uex11818.base.model.repository.FeedbackRepository
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 意见反馈
 */
class FeedbackViewModel(
    private val feedbackRepository: FeedbackRepository,
) : ApiResultCollector() {

    /**
     * Each operation has its own request and state, so results of different calls never overwrite
     * one another.
     */
    private val feedbackListRequest = MutableStateFlow<Any?>(null)
    val feedbackListState = feedbackListRequest.asStateFlow()

    private val sendFeedbackRequest = MutableStateFlow<Any?>(null)
    val sendFeedbackState = sendFeedbackRequest.asStateFlow()

    private val replyFeedbackRequest = MutableStateFlow<Any?>(null)
    val replyFeedbackState = replyFeedbackRequest.asStateFlow()

    private val detailRequest = MutableStateFlow<Any?>(null)
    val detailState = detailRequest.asStateFlow()

    fun fetchFeedbackList(isReset: Boolean, input: UserFeedbackListInput) {
        collectApiResult(feedbackListRequest) {
            val result = feedbackRepository.getUserFeedbackList(input)
            // isReset travels with the page result, so each emitted value carries the flag of the
            // call that loaded it.
            UserFeedbackWithLoadingData(isReset, result)
        }
    }

    fun sendFeedback(input: UserSendFeedbackInput) {
        collectApiResult(sendFeedbackRequest) {
            feedbackRepository.sendUserFeedback(input)
        }
    }

    fun replyFeedback(editText: EditText, input: UserReplyFeedbackInput) {
        collectApiResult(replyFeedbackRequest) {
            val result = feedbackRepository.replyUserFeedback(input)
            // The EditText goes out with the reply result, so the handler gets back the same field
            // the reply came from.
            ReplayFeedbackData(editText, result)
        }
    }

    fun fetchFeedbackDetail(id: Int) {
        collectApiResult(detailRequest) {
            feedbackRepository.getUserFeedbackDetail(id)
        }
    }
}
