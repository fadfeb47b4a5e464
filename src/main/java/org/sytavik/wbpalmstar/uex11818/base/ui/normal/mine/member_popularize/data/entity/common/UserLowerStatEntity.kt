package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonClass

/**
 * The totals of the members below the user: registrations, deposits, bets, wins, commission.
 */
@JsonClass(generateAdapter = true)
class UserLowerStatEntity {
    var registerNum: Int? = null

    var rechMoney: Double? = null

    var betNum: Int? = null

    var betMoney: Double? = null

    var winBetMoney: Double? = null

    var commission: Double? = null
}
