package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserNoticeInput
import org.sytavik.wbpalmstar.uex11818.base.model.repository.MessageRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.PromotionRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 我的消息列表
 */
class MyMessageViewModel(
    private val messageRepository: MessageRepository,
    private val promotionRepository: PromotionRepository,
) : ApiResultCollector() {

    private val discoverCountRequest = MutableStateFlow<Any?>(null)
    val discoverCountState =
        discoverCountRequest.asStateFlow()

    private val unreadCountRequest = MutableSharedFlow<Any?>()
    val unreadCountState =
        unreadCountRequest.asSharedFlow()

    private val noticeReadRequest = MutableSharedFlow<Any?>()
    val noticeReadState =
        noticeReadRequest.asSharedFlow()

    private val batchOperationRequest = MutableSharedFlow<Any?>()
    val batchOperationState = batchOperationRequest.asSharedFlow()

    private val userNoticeRequest =
        MutableStateFlow<Any?>(null)
    val userNoticeState =
        userNoticeRequest.asStateFlow()

    fun fetchUserNotice(isResetList: Boolean, input: UserNoticeInput) {
        collectApiResult(userNoticeRequest) {
            val result = messageRepository.getUserNotice(input)
            // The reset flag is emitted together with the result, so the reader always gets the
            // value given to this call.
            Pair(isResetList, result)
        }
    }

    /**
     * 查询用户未读消息数量
     */
    fun fetchUnreadCount() {
        // When not logged in this returns without a request, so the unread state is left as it
        // was.
        if (!LoginManager.isLogin()) return
        collectApiResult(unreadCountRequest) {
            messageRepository.getUserNoticeUnreadCount()
        }
    }

    /**
     * 批量删除用户消息
     */
    fun batchDeleteNotices(ids: List<Long>) {
        // Delete and mark-read share one request, so the state alone does not show which batch
        // call produced it.
        collectApiResult(batchOperationRequest) {
            messageRepository.updateUserNoticeBatchDelete(ids)
        }
    }

    /**
     * 批量设置已读用户消息
     */
    fun batchReadNotices(ids: List<Long>) {
        collectApiResult(batchOperationRequest) {
            messageRepository.updateUserNoticeBatchRead(ids)
        }
    }

    /**
     * 设置已读用户消息
     */
    fun readNotice(id: Long?) {
        collectApiResult(noticeReadRequest) {
            messageRepository.updateUserNoticeRead(id)
        }
    }

    fun fetchDiscoverCount() {
        // This checks isUserLogin, not isLogin as the unread count does. If the check fails,
        // nothing is emitted.
        if (!LoginManager.isUserLogin()) return
        collectApiResult(discoverCountRequest) {
            messageRepository.getDiscoverCount()
        }
    }
}
