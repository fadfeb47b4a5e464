/*
 * Forwards message operations to MessageApi. Push messages are listed and marked read by String
 * id. User notices are listed, marked read, batch-read and batch-deleted by Long id. Unread and
 * discover counts come from separate endpoints. The notice-update methods build their request
 * payloads here, either a one-entry string map or a UserNoticeBatchInput, and every method returns
 * the service result unchanged.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.MessageApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserNoticeBatchInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserNoticeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DiscoverOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PushMsgListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeReadOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeUnreadOutput

/**
 * Holds no state beyond the injected service, so calls can run in any order. The order only
 * affects what the server stores.
 */
class MessageRepository(private val messageService: MessageApi) {
    /**
     * 获取消息列表
     */
    suspend fun getPushMsgList(): PushMsgListOutput = messageService.listPushMsgs()

    /**
     * 消息已读
     */
    suspend fun readMessage(msgId: String): BaseOutput = messageService.markPushMsgRead(msgId)

    /**
     * 全部已读
     */
    suspend fun readAllMessage(): BaseOutput = messageService.markAllPushMsgsRead()

    /**
     * 获取用户公告通知列表
     */
    suspend fun getUserNotice(input: UserNoticeInput): UserNoticeOutput {
        // Only input.bodyParams is sent, so any field of UserNoticeInput left out of bodyParams
        // never reaches the service.
        return messageService.listNotices(input.bodyParams)
    }

    /**
     * 更新用户公告通知为已读
     */
    suspend fun updateUserNoticeRead(id: Long?): UserNoticeReadOutput? {
        // The endpoint takes a form-style string map rather than a typed request.
        val params = mutableMapOf<String, String>()
        // An id of 42 is sent as "42". A null id becomes the text "null", because toString on a
        // null Long returns that string.
        params["id"] = id.toString()
        // The return type is nullable, so callers must handle a null result.
        return messageService.markNoticesReaded(params)
    }

    /**
     * 更新用户公告通知为已删除
     */
    suspend fun updateUserNoticeBatchDelete(id: List<Long>): UserNoticeReadOutput? {
        // Wraps the list unchanged. An empty list is forwarded as is, and duplicate ids are not
        // removed.
        val input = UserNoticeBatchInput(id)
        return messageService.batchDeleteNotices(input)
    }

    /**
     * 更新用户公告通知为批量已读
     */
    suspend fun updateUserNoticeBatchRead(id: List<Long>): UserNoticeReadOutput? {
        // Uses the same UserNoticeBatchInput shape as batch delete. Only the endpoint differs.
        val input = UserNoticeBatchInput(id)
        return messageService.batchReadNotices(input)
    }

    /**
     * 获取用户公告未读消息数量
     */
    suspend fun getUserNoticeUnreadCount(): UserNoticeUnreadOutput {
        // The unread notice count comes from the user status reminder endpoint, not from the
        // notice list endpoints.
        return messageService.getUserStatusReminder()
    }


    /**
     * 发现消息数量
     */
    suspend fun getDiscoverCount(): DiscoverOutput {
        // Always passes the fixed argument 2, so callers cannot request any other value through
        // this method.
        return messageService.getDiscoverCount(2)
    }

}
