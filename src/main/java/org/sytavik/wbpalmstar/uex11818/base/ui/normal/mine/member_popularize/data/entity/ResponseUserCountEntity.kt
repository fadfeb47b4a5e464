package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput

/**
 * How many members are below the user ("t").
 */
@JsonClass(generateAdapter = true)
class ResponseUserCountEntity : BaseOutput() {
    var t: Int? = null
}
