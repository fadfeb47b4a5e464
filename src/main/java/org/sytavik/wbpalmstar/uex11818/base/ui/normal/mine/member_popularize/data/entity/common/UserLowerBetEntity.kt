/*
 * Every field is nullable, so each one stays null when the JSON leaves it out. The money amounts
 * are Doubles.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonClass

/**
 * A bet of a member below the user.
 */
@JsonClass(generateAdapter = true)
class UserLowerBetEntity {
    var userName: String? = null

    var gameName: String? = null

    var addTime: Long? = null

    var turnNum: String? = null

    var betInfo: String? = null

    var openNum: String? = null

    var betMoney: Double? = null

    var type: Int? = null

    var reward: Double? = null

    var rewardRebate: Double? = null

    var result: Int? = null

    /**
     * Unlike the other amounts, commission is typed as Number, so callers must convert it before
     * doing arithmetic or formatting.
     */
    var commission: Number? = null
}
