package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserLowerBetEntity

/**
 * A page of the bets of the members below the user.
 */
@JsonClass(generateAdapter = true)
class ResponseUserLowerBetListEntity {
    var rows: ArrayList<UserLowerBetEntity>? = null

    var total: Int? = null
}
