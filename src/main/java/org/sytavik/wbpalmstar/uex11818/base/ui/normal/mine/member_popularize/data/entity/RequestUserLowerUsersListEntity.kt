package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import org.json.JSONObject

/**
 * A page of the members below the user. Only the fields set are sent: each setter puts its value
 * into params, the request body.
 */
class RequestUserLowerUsersListEntity {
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

    var userName: String? = null
        set(value) {
            field = value
            params.put("userName", value)
        }
}
