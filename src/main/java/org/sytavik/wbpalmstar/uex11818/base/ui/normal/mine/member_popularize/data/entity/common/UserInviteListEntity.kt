package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonClass

/**
 * One invitation code: its id and code, owner, the rebate of each game category, the member type
 * it registers (hyType), when it was made, how many registered with it, and its share links.
 */
@JsonClass(generateAdapter = true)
class UserInviteListEntity {
    var id: Int? = null

    var code: String? = null

    var userId: Int? = null

    var rebateConfigs: ArrayList<RebateConfigsEntity>? = null

    var hyType: Int? = null

    var createTime: Long? = null

    var regNum: Int? = null

    var agentShareUrls: Array<String>? = null
}
