package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import org.json.JSONObject

/**
 * A page of the user's invitation codes of a member type ("-1" for all). Only the fields set are
 * sent: each setter puts its value into params, the request body.
 */
class RequestUserInvitePageEntity {
    val params = JSONObject()

    var hyType: String? = null
        set(value) {
            field = value
            params.put("hyType", value)
        }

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
}
