package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonClass

/**
 * A game category's rebate for one game.
 */
@JsonClass(generateAdapter = true)
data class GameRebate(
    val cateId: Int?,
    val gameCate: String?,
    val rebate: Int?
)
