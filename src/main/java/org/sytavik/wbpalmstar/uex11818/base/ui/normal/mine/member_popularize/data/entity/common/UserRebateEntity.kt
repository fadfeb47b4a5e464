package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonClass

/**
 * A game category's rebate sent when saving an invitation code or a member's rebates.
 */
@JsonClass(generateAdapter = true)
class UserRebateEntity {
    var cateId: Int? = null

    var gameCate: String? = null

    var rebate: Int? = null

    var max: Int? = null

    var min: Int? = null

    var isZenvoDex: Boolean = false

    var isInputError: Boolean = false
}
