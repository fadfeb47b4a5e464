package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonClass

/**
 * A game category's rebate of a member, with its allowed range.
 */
@JsonClass(generateAdapter = true)
data class UserMemberRebate(
    val cateId: Int,
    val gameCate: String,
    val rebate: Int,
    val max: Int,
    val min: Int
) {
    var isZenvoDex: Boolean = false

    var isInputError: Boolean = false
}
