package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import org.json.JSONObject

/**
 * A page of the bets of the members below the user, filtered by period (type) and optionally by
 * user name, game and settle state. Only the fields set are sent: each setter puts its value into
 * params, the request body.
 */
class RequestUserLowerBetListEntity {
    val params = JSONObject()

    var page: Int = 1
        set(value) {
            field = value
            params.put("page", value)
        }

    var pageSize: Int = 10
        set(value) {
            field = value
            params.put("pageSize", value)
        }

    var type: Int? = null
        set(value) {
            field = value
            params.put("type", value)
        }

    var userName: String? = null
        set(value) {
            field = value
            params.put("userName", value)
        }

    var gameId: Long? = null
        set(value) {
            field = value
            params.put("gameId", value)
        }

    var settleType: Int? = null
        set(value) {
            field = value
            params.put("settleType", value)
        }
}
