/*
 * Adds a page of subordinate members to the fields of BaseOutput.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserLowerUsersEntity

/**
 * A page of the members below the user.
 */
@JsonClass(generateAdapter = true)
class ResponseUserLowerUsersListEntity : BaseOutput() {
    /**
     * This is null, not empty, when the JSON has no rows.
     */
    var rows: ArrayList<UserLowerUsersEntity>? = null

    /**
     * Null when the response does not include a total.
     */
    var total: Int? = null
}
