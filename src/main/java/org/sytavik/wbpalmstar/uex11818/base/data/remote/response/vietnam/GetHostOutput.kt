/*
 * BaseOutput answer with a nullable list of strings, rows, and a nullable total count.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput

@JsonClass(generateAdapter = true)
class GetHostOutput : BaseOutput() {
    var rows: MutableList<String>? = null
    var total: Int? = null
}
