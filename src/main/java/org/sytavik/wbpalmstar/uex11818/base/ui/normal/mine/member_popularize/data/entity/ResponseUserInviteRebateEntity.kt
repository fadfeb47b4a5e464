/*
 * Holds the rebate lists an invitation can give, read from the JSON field "t".
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput

/**
 * The "t" field must be present and non-null.
 */
@JsonClass(generateAdapter = true)
data class ResponseUserInviteRebateEntity(
    @Json(name = "t")
    val userInviteRebateEntity: UserInviteRebateEntity
) : BaseOutput()
