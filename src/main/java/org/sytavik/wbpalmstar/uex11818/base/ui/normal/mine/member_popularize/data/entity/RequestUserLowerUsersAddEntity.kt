package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import org.json.JSONObject

/**
 * Adds a member below the user: name, password (already hashed), the invitation code and the
 * member type. Each setter puts its value into params, the request body.
 */
class RequestUserLowerUsersAddEntity {
    val params = JSONObject()

    var userName: String? = null
        set(value) {
            field = value
            params.put("userName", value)
        }

    var password: String? = null
        set(value) {
            field = value
            params.put("password", value)
        }

    var inviteCode: String? = null
        set(value) {
            field = value
            params.put("inviteCode", value)
        }

    var hyType: Int? = null
        set(value) {
            field = value
            params.put("hyType", value)
        }
}
