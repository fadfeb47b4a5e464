/*
 * Adds the subordinates' totals to the fields of BaseOutput.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserLowerStatEntity

/**
 * The totals of the members below the user ("t").
 */
@JsonClass(generateAdapter = true)
class ResponseUserLowerStatListEntity : BaseOutput() {
    /**
     * A single totals object, not a list. It is null when "t" is missing.
     */
    var t: UserLowerStatEntity? = null
}
