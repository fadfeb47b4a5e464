/*
 * Declares suspend Retrofit calls, each of which POSTs a JSON body to a path under
 * /api/front/user/invite and returns the parsed response entity. Five of the calls take a raw
 * JSONObject; the save call takes a typed request entity and gets back the common base response.
 */
package api

import org.json.JSONObject
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserInviteSaveEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserInviteGameCateEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserInviteGameRebate
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserInviteListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserInviteRebateEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserMemberRebateEntity
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import retrofit2.http.Body
import retrofit2.http.POST

/** Member promotion: the invite codes, their rebates and the game rebate table. */
@JvmSuppressWildcards
interface PopularizeInviteService {
    /**
     * Suspends until the reply is parsed; the body is written by the Retrofit instance's
     * converter, so the JSONObject must be a type that converter can serialize.
     */
    @POST("/api/front/user/invite/getGameCate")
    suspend fun fetchGameCate(@Body params: JSONObject): ResponseUserInviteGameCateEntity

    @POST("/api/front/user/invite/getGameRebate")
    suspend fun fetchGameRebate(@Body params: JSONObject): ResponseUserInviteGameRebate

    @POST("/api/front/user/invite/list")
    suspend fun fetchInviteList(@Body params: JSONObject): ResponseUserInviteListEntity

    /**
     * Same request shape as fetchRebate, but on the sub path, answered with the member rebate
     * entity rather than the invite rebate one.
     */
    @POST("/api/front/user/invite/getUserRebate/sub")
    suspend fun fetchLowerRebate(@Body params: JSONObject): ResponseUserMemberRebateEntity

    @POST("/api/front/user/invite/index/type")
    suspend fun fetchRebate(@Body params: JSONObject): ResponseUserInviteRebateEntity

    /**
     * The only call with a typed body; its reply is only BaseResponseData, with no entity of its
     * own.
     */
    @POST("/api/front/user/invite/save/sub")
    suspend fun saveInvite(@Body params: RequestUserInviteSaveEntity): BaseResponseData
}
