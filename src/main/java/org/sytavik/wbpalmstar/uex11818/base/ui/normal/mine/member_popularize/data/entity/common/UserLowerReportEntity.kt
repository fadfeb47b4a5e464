package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonClass

/**
 * A report row of a member below the user: bets, wins and the commission they earned.
 */
@JsonClass(generateAdapter = true)
class UserLowerReportEntity {
    var userName: String? = null

    var betMoney: Double? = null

    var winMoney: Double? = null

    var commission: Double? = null
}
