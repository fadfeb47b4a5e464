/*
 * BaseOutput answer that maps the JSON key t to data, the Data payload.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput

@JsonClass(generateAdapter = true)
class IndexAllOutput : BaseOutput() {
    @Json(name = "t")
    var data: Data? = null
}
