/*
 * Response payload carrying an optional string t, null by default, plus the shared
 * BaseResponseData fields.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class GoogleCodeOutput(
  @Json(name = "t")
  var t:String? =null
) : BaseResponseData()
