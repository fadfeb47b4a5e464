package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserNoticeBatchInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DiscoverOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PushMsgListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeReadOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeUnreadOutput

/** 消息通知接口 */
interface NoticeApi {

    /**
     * Endpoints under /api/front/user/notice act on user notices; those under /api/front/pushmsg
     * act on push messages.
     */
    @u00.f_2("/api/front/user/discoverCount")
    suspend fun getDiscoverCount(@u00.t_2("loginSrc") loginSrc: Int): DiscoverOutput

    @u00.o_2("/api/front/user/userStatusReminder")
    suspend fun getUserStatusReminder(): UserNoticeUnreadOutput

    /**
     * Takes and returns the same types as batchDeleteNotices, so one UserNoticeBatchInput can feed
     * either call.
     */
    @u00.o_2("/api/front/user/notice/batchRead")
    suspend fun batchReadNotices(@u00.a_2 body: UserNoticeBatchInput): UserNoticeReadOutput

    @u00.o_2("/api/front/user/notice/list")
    suspend fun listNotices(@u00.a_2 body: Map<String, Int>): UserNoticeOutput

    @u00.o_2("/api/front/user/notice/batchDelete")
    suspend fun batchDeleteNotices(@u00.a_2 body: UserNoticeBatchInput): UserNoticeReadOutput

    @u00.o_2("/api/front/pushmsg/read")
    suspend fun markPushMsgRead(@u00.t_2("messageId") messageId: String): BaseOutput

    @u00.f_2("/api/front/pushmsg/list")
    suspend fun listPushMsgs(): PushMsgListOutput

    /**
     * The body map holds String values, unlike listNotices whose map holds Int values.
     */
    @u00.o_2("/api/front/user/notice/readed")
    suspend fun markNoticesReaded(@u00.a_2 body: Map<String, String>): UserNoticeReadOutput

    @u00.o_2("/api/front/pushmsg/all/read")
    suspend fun markAllPushMsgsRead(): BaseOutput

}
