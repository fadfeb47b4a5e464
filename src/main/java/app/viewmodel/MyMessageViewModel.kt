package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserNoticeInput
import org.sytavik.wbpalmstar.uex11818.base.model.repository.MessageRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.PromotionRepository
import yl.h0_2
import yl.j_2
import yl.r0_2

/**
 * 我的消息列表
 */
class MyMessageViewModel(
    private val messageRepository: MessageRepository,
    private val promotionRepository: PromotionRepository,
) : ApiResultCollector() {

    private val discoverCountRequest = r0_2.a<Any?>(null)
    val discoverCountState =
        j_2.c(discoverCountRequest)

    private val unreadCountRequest = h0_2.b<Any?>()
    val unreadCountState =
        j_2.b(unreadCountRequest)

    private val noticeReadRequest = h0_2.b<Any?>()
    val noticeReadState =
        j_2.b(noticeReadRequest)

    private val batchOperationRequest = h0_2.b<Any?>()
    val batchOperationState = j_2.b(batchOperationRequest)

    private val userNoticeRequest =
        r0_2.a<Any?>(null)
    val userNoticeState =
        j_2.c(userNoticeRequest)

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
