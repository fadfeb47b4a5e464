package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonClass

/**
 * A member's type (hyType) and rebates, of own and of third-party games.
 */
@JsonClass(generateAdapter = true)
data class UserMemberRebateEntity(
    val hyType: Int?,
    val userRebateList: List<UserMemberRebate>,
    val userThirdRebateList: List<UserMemberRebate>
)
