package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonClass

/**
 * A game category's rebate of an invitation code, with the range it may take.
 */
@JsonClass(generateAdapter = true)
class RebateConfigsEntity {
    var cateId: Int? = null

    var rebate: Int? = null

    var gameCate: String? = null

    var isInputError: Boolean = false

    var max: Int = 0

    var min: Int = 0
}
