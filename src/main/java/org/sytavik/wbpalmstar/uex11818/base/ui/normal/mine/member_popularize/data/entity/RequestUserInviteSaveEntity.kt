package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserRebateEntity

/**
 * Saves an invitation code (or a member's rebates): the member type, the rebate of each game
 * category, and the code when an existing one is changed.
 */
@JsonClass(generateAdapter = true)
class RequestUserInviteSaveEntity {
    var hyType: Int = 0

    var cateRebates: ArrayList<UserRebateEntity> = arrayListOf()

    var code: String? = null
}
