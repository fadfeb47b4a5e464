package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonClass

/**
 * The rebates an invitation code can give: of the platform's own games and of third-party games.
 */
@JsonClass(generateAdapter = true)
data class UserInviteRebateEntity(
    val userRebateList: ArrayList<UserRebate>,
    val userThirdRebateList: ArrayList<UserRebate>
)
