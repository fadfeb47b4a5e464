package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonClass

/**
 * A game category an invitation can set a rebate for.
 */
@JsonClass(generateAdapter = true)
data class InviteGameCate(
    val cateId: Int?,
    val gameCate: String?
)
