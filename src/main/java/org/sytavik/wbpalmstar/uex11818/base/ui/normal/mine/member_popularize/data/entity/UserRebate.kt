package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonClass

/**
 * A game category's rebate as the invitation-code screen edits it: the server's cateId, name,
 * rebate and its allowed range, and what the user typed (editRebate, "x" until a row is first
 * shown) with whether that input is out of range.
 */
@JsonClass(generateAdapter = true)
data class UserRebate(
    val cateId: Int? = null,
    val gameCate: String? = null,
    val rebate: Int? = null,
    val max: Int? = null,
    val min: Int? = null,
    var isZenvoDex: Boolean = false,
    var isInputError: Boolean = false,
    var editRebate: String = "x"
)
