package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonClass

/**
 * A game category's rebate of an invitation.
 */
@JsonClass(generateAdapter = true)
class InviteData {
    var cateId: Int? = null

    var gameCate: String? = null

    var rebate: Int? = null
}
