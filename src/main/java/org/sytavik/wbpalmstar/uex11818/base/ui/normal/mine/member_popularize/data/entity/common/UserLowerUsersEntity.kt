package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonClass

/**
 * A member below the user: name, last login, registration, deposits, withdrawals and state.
 */
@JsonClass(generateAdapter = true)
class UserLowerUsersEntity {
    var userId: Int? = null

    var userName: String? = null

    var lastLoginTime: String? = null

    var addTime: String? = null

    var rechMoney: Double? = null

    var uwMoney: Double? = null

    var state: Int? = null
}
