/*
 * Declares the Retrofit endpoints for a user's invited sub-users: their list, bets, reports,
 * per-type stats and count, and adding a new sub-user. Request bodies are org.json JSONObject
 * values, so their serialization depends on the converter Retrofit was built with.
 */
package api

import org.json.JSONObject
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserCountEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserLowerBetListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserLowerReportListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserLowerStatListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserLowerUsersListEntity
import retrofit2.http.Body
import retrofit2.http.POST

interface MemberPopularizeApi {

    @POST("/api/front/user/invite/sub/bet")
    suspend fun fetchSubUserBets(@Body body: JSONObject): ResponseUserLowerBetListEntity

    @POST("/api/front/user/invite/index/type")
    suspend fun fetchSubUserStats(@Body body: JSONObject): ResponseUserLowerStatListEntity

    @POST("/api/front/user/invite/sub/user")
    suspend fun fetchSubUserList(@Body body: JSONObject): ResponseUserLowerUsersListEntity

    /**
     * The Any? return type gives callers no typed fields, so they can rely only on the call
     * completing or throwing.
     */
    @POST("/api/front/user/invite/sub/addUser")
    suspend fun addSubUser(@Body body: JSONObject): Any?

    @POST("/api/front/user/invite/sub/report")
    suspend fun fetchSubUserReports(@Body body: JSONObject): ResponseUserLowerReportListEntity

    /**
     * This method takes no body, unlike every other method here.
     */
    @POST("/api/front/user/invite/sub/userCount")
    suspend fun fetchSubUserCount(): ResponseUserCountEntity
}
