package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import org.json.JSONObject

/**
 * A page of the report of the members below the user: the period (type), the kind of report and
 * an optional user name. Only the fields set are sent: each setter puts its value into params,
 * the request body.
 */
class RequestUserLowerStatListEntity {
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

    var reportType: Int? = null
        set(value) {
            field = value
            params.put("reportType", value)
        }

    var userName: String? = null
        set(value) {
            field = value
            params.put("userName", value)
        }
}
