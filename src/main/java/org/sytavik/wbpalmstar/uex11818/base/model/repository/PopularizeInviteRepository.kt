/*
 * Builds request bodies for the member invite feature and forwards them to
 * PopularizeInviteService. Calls without caller input still send a JSONObject, either empty or
 * with one key. list and save take entity objects from the UI layer instead. The repository stores
 * nothing between calls.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.PopularizeInviteService
import org.json.JSONObject
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserInvitePageEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserInviteSaveEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserInviteGameCateEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserInviteGameRebate
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserInviteListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserInviteRebateEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserMemberRebateEntity

class PopularizeInviteRepository(private val popularizeInviteService: PopularizeInviteService) {
    
    suspend fun gameCate(): ResponseUserInviteGameCateEntity {
        val params = JSONObject()
        // The body always has exactly one key, locale, whose value is fixed in this method and
        // never depends on the caller.
        params.put("locale", "")
        return popularizeInviteService.fetchGameCate(params)
    }
    
    suspend fun gameRebate(gameId: Int): ResponseUserInviteGameRebate {
        val params = JSONObject()
        // gameId is stored as a JSON number, so gameRebate(7) sends {"gameId":7}.
        params.put("gameId", gameId)
        return popularizeInviteService.fetchGameRebate(params)
    }
    
    suspend fun list(params: RequestUserInvitePageEntity): ResponseUserInviteListEntity {
        return popularizeInviteService.fetchInviteList(params.params)
    }
    
    /**
     * A fresh empty JSONObject is created on each call, so the body is {}; rebate below does the
     * same.
     */
    suspend fun lowerRebate(): ResponseUserMemberRebateEntity {
        return popularizeInviteService.fetchLowerRebate(JSONObject())
    }
    
    suspend fun rebate(): ResponseUserInviteRebateEntity {
        return popularizeInviteService.fetchRebate(JSONObject())
    }
    
    /**
     * Passes the entity object itself rather than a params field, and returns Any, so callers must
     * cast the result or ignore it.
     */
    suspend fun save(params: RequestUserInviteSaveEntity): Any {
        return popularizeInviteService.saveInvite(params)
    }
}
