/*
 * Wraps MemberPopularizeApi for sub-user data: counting, listing and adding sub-users, plus their
 * stats, bets and reports. Most methods pass the params field of a request entity, while stat
 * builds a one-key JSONObject from its type argument and userCount sends nothing. Each method
 * makes one call and stores nothing.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.MemberPopularizeApi
import org.json.JSONObject
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserLowerBetListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserLowerStatListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserLowerUsersAddEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserLowerUsersListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserCountEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserLowerBetListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserLowerReportListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserLowerStatListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserLowerUsersListEntity

class PopularizeLowerRepository(private val popularizeLowerService: MemberPopularizeApi) {

    suspend fun userCount(): ResponseUserCountEntity {
        return popularizeLowerService.fetchSubUserCount()
    }
    suspend fun usersList(params: RequestUserLowerUsersListEntity): ResponseUserLowerUsersListEntity {
        return popularizeLowerService.fetchSubUserList(params.params)
    }
    /**
     * The declared return type is Any?, so the result may be null and carries no typed body for
     * callers to rely on.
     */
    suspend fun usersAdd(params: RequestUserLowerUsersAddEntity): Any? {
        return popularizeLowerService.addSubUser(params.params)
    }

    /**
     * type is stored as a JSON number, so stat(1) sends {"type":1}.
     */
    suspend fun stat(type: Int): ResponseUserLowerStatListEntity {
        val params = JSONObject()
        params.put("type", type);
        return popularizeLowerService.fetchSubUserStats(params)
    }
    /**
     * betList and reportList forward only the entity's params field, so any filters must already
     * be set there before the call.
     */
    suspend fun betList(params: RequestUserLowerBetListEntity): ResponseUserLowerBetListEntity {
        return popularizeLowerService.fetchSubUserBets(params.params)
    }

    suspend fun reportList(params: RequestUserLowerStatListEntity): ResponseUserLowerReportListEntity {
        return popularizeLowerService.fetchSubUserReports(params.params)
    }
}
