/*
 * Builds chat requests for ChatApi. The token, login state and language are read from ChatManager,
 * LoginManager and AppConfigManager at the moment of each call and are not stored here. Most
 * methods forward a request object's keyValuePair or bodyParams map. Four of them drop the
 * response, so only an exception thrown by the call reaches their caller. The chat token taken
 * from ChatManager.chatConfigOutput falls back to an empty string when that config or its token is
 * null.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.ChatApi
import app.coroutine.toStringValueMap
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.LuckyBagInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UploadAudInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatGroupAddPacketInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatGroupLuckyBagInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatGroupUnpacketIdsInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatGroupUpdateMuteStatusInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetFollowListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RedPack
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UploadAudOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatLikeCountOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatSignData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.LuckyBagOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CheckChatTokenResultData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.PushBet
import retrofit2.Response

class ChatRepository(private val chatService: ChatApi) {


    suspend fun checkChatToken(): CheckChatTokenResultData {
        // The token is read anew on each call, so a config replaced in ChatManager is picked up by
        // the next check.
        return chatService.checkChatToken(mapOf("token" to (ChatManager.chatConfigOutput?.token ?: "")))
    }
    /**
     * 获取聊天配置
     */
    suspend fun getChatConfig(input: ChatSignData.TClass): Response<ChatConfigOutput> {
        // Logged-in users send an empty token and guests send "guest". The Response wrapper is
        // returned as is, so the caller reads the status and body itself.
        val token = if (LoginManager.isLogin()) {
            ""
        } else {
            "guest"
        }
        return chatService.initChat(token, input.toStringValueMap())
    }

    /**
     * 获取留言板的签名
     */
    suspend fun getChatSign(): ChatSignData {
        // The full URL is built from ApiUrl.getBaseUrl() on each call, so a base URL changed at
        // run time also applies to this request.
        return chatService.fetchChatSignData(ApiUrl.getBaseUrl() + "/api/front/chat/getSignV2")
    }

    /*
    * 获取点赞计数
    * */

    suspend fun getLikeCountByUser(token: String): ChatLikeCountOutput {
        // Unlike checkChatToken, this method takes its token from the caller, not from
        // ChatManager.
        return  chatService.fetchLikeCount(mapOf("token" to token))
    }

    /**
     * 查询所有收藏的用户
     */
    suspend fun getFollowList(paramJson: String): List<GetFollowListOutput> {
        // paramJson is forwarded untouched; building valid JSON is up to the caller.
        return chatService.fetchFollowingUsers(paramJson)
    }

    /**
     * 公聊室主动发所有人
     */
    suspend fun updatePubRoomStatus() {
        val languageCode = AppConfigManager.currentLocaleType.langCode
        val token = ChatManager.chatConfigOutput?.token ?: ""

        // "1" is a fixed argument and languageCode follows the current locale; the response is
        // dropped.
        chatService.updatePubRoomStatus("1", languageCode, mapOf("token" to token))
    }

    /**
     * 获取红包  入参：ChatGroupAddPacketInput
     */
    suspend fun getGroupAddRedPacket(input: ChatGroupAddPacketInput) {
        // Only input.keyValuePair is sent, and the response is dropped, so callers get no packet
        // data back from this method.
        chatService.addRedPacket(input.keyValuePair)
    }

    /**
     * 拆开红包  入参：LuckyBagInput
     */
    suspend fun getLuckyBag(input: LuckyBagInput): LuckyBagOutput {
        return chatService.openLuckyBag(input.keyValuePair)
    }

    /**
     * 拆开红包（群聊）  入参：ChatGroupLuckyBagInput
     */
    suspend fun getGroupLuckyBag(input: ChatGroupLuckyBagInput): LuckyBagOutput {
        return chatService.openGroupLuckyBag(input.keyValuePair)
    }

    /**
     * 获取未拆红包(群聊)  入参：ChatGroupUnpacketIdsInput
     */
    suspend fun getGroupUnPacketIds(input: ChatGroupUnpacketIdsInput): List<RedPack> {
        return chatService.fetchGroupUnpacketIds(input.keyValuePair)
    }

    /**
     * 获取未拆红包  入参：ChatGroupUnpacketIdsInput
     */
    suspend fun getUnPacketIds(input: ChatGroupUnpacketIdsInput): List<RedPack> {
        // Takes the same input type as getGroupUnPacketIds but calls a different endpoint.
        return chatService.fetchUnpacketIds(input.keyValuePair)
    }

    /**
     * 留言禁言 启用/禁止分组
     */
    suspend fun getGroupUpdateMuteStatus(input: ChatGroupUpdateMuteStatusInput) {
        chatService.updateMuteStatus(input.keyValuePair)
    }

    /**
     * 设置推注  入参：PushBet
     */
    suspend fun updatePushBet(input: PushBet) {
        chatService.updatePushBet(input.keyValuePair)
    }

    /**
     * 上传语音
     */
    suspend fun uploadAudio(input: UploadAudInput, file: File): UploadAudOutput {
        // Each body param becomes a plain request body with no media type. The file goes into a
        // part named "fileName" under the fixed name "upload.mp4", whatever the real file is
        // called. The file is read when the body is written, so it must still exist until the
        // upload finishes.
        return chatService.uploadAudio(
            input.bodyParams.mapValues { it.value.toRequestBody() },
            MultipartBody.Part.createFormData("fileName", "upload.mp4", file.asRequestBody()),
        )
    }

}
