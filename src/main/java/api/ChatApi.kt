/*
 * Declares the Retrofit endpoints for the chat service. They initialize a session, check its token
 * and fetch a signature. They also upload voice files, read like counts and followed users, and
 * update push, room and mute settings. Others send, list and open red packets for single chats and
 * groups. Most calls are form posts built from a string map, and those with no declared return
 * type discard the response body but still throw on an HTTP error.
 */
package api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetFollowListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RedPack
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UploadAudOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatLikeCountOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatSignData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.LuckyBagOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CheckChatTokenResultData
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit rejects a null key or value inside a FieldMap, so each map passed here must hold a
 * non-null string for every key. initChat returns a Response and does not throw on an error
 * status. Its guest value is URL-encoded into the first path segment, so a slash becomes %2F and
 * an empty guest yields /chat/init.do from the host root. fetchChatSignData has no path of its
 * own, so the given url, resolved against the base URL, is the whole endpoint. In uploadAudio each
 * PartMap key becomes a part name, while the file part carries its own.
 */
interface ChatApi {

    /**
     * 更新推送設定。
     */
    @FormUrlEncoded
    @POST("/chat/updatePushBet.do")
    suspend fun updatePushBet(@FieldMap body: Map<String, String?>)

    /**
     * 查詢使用者的點讚數量。
     */
    @FormUrlEncoded
    @POST("/chat/getLikeCountByUser.do")
    suspend fun fetchLikeCount(@FieldMap body: Map<String, String?>): ChatLikeCountOutput

    /**
     * 開啟群組紅包，成功後回傳領取結果。
     */
    @FormUrlEncoded
    @POST("/groupPacket/luckyBag.do")
    suspend fun openGroupLuckyBag(@FieldMap body: Map<String, String?>): LuckyBagOutput

    /**
     * 以完整 URL 取得聊天簽章資料。
     */
    @POST
    suspend fun fetchChatSignData(@Url url: String): ChatSignData

    /**
     * 上傳語音聊天檔案。
     */
    @Multipart
    @POST("/upload/audio.do")
    suspend fun uploadAudio(
        @PartMap params: Map<String, RequestBody>,
        @Part file: MultipartBody.Part,
    ): UploadAudOutput

    /**
     * 驗證聊天 token 是否可用。
     */
    @FormUrlEncoded
    @POST("/front/token/check.do")
    suspend fun checkChatToken(@FieldMap body: Map<String, String?>): CheckChatTokenResultData

    /**
     * 初始化聊天，路徑前綴由 guest 參數決定。
     */
    @FormUrlEncoded
    @POST("{guest}/chat/init.do")
    suspend fun initChat(
        @Path("guest") guest: String,
        @FieldMap body: Map<String, String?>,
    ): Response<ChatConfigOutput>

    /**
     * 發送紅包訊息。
     */
    @FormUrlEncoded
    @POST("/groupPacket/addPacket.do")
    suspend fun addRedPacket(@FieldMap body: Map<String, String?>)

    /**
     * 查詢尚未領取的紅包列表。
     */
    @FormUrlEncoded
    @POST("/chat/getUnPacketIds.do")
    suspend fun fetchUnpacketIds(@FieldMap body: Map<String, String?>): List<RedPack>

    /**
     * 開啟聊天紅包，成功後回傳領取結果。
     */
    @FormUrlEncoded
    @POST("/chat/luckyBag.do")
    suspend fun openLuckyBag(@FieldMap body: Map<String, String?>): LuckyBagOutput

    /**
     * 查詢目前登入使用者追蹤的聊天對象清單。
     */
    @GET("/chat/queryFollowingUsers.do")
    suspend fun fetchFollowingUsers(@Query("token") token: String): List<GetFollowListOutput>

    /**
     * 更新公開房間狀態。
     */
    @FormUrlEncoded
    @POST("/chat/updatePubRoomStatus.do")
    suspend fun updatePubRoomStatus(
        @Query("status") status: String,
        @Query("x-lang") lang: String,
        @FieldMap body: Map<String, String?>,
    )

    /**
     * 查詢群組中尚未領取的紅包列表。
     */
    @FormUrlEncoded
    @POST("/groupPacket/getGroupUnPacketIds.do")
    suspend fun fetchGroupUnpacketIds(@FieldMap body: Map<String, String?>): List<RedPack>

    /**
     * 更新群組靜音狀態。
     */
    @FormUrlEncoded
    @POST("/group/updateMuteStatus.do")
    suspend fun updateMuteStatus(@FieldMap body: Map<String, String?>)
}
