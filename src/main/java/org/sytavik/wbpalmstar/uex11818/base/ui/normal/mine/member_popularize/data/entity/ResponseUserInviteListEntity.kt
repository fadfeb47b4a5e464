/*
 * Adds the invitation-code page, rows and total, to the fields of BaseOutput.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserInviteListEntity

/**
 * A page of the user's invitation codes.
 */
@JsonClass(generateAdapter = true)
class ResponseUserInviteListEntity : BaseOutput() {
    /**
     * This is null, not empty, when the JSON has no rows, so callers must handle both cases.
     */
    var rows: ArrayList<UserInviteListEntity>? = null

    var total: Int? = null
}
