/*
 * Response payload whose only own field, the nullable OddsChangesData t, sits beside the
 * BaseResponseData fields.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
public data class BetAddOutput(
  @Json(name = "t")
  val t: OddsChangesData?
) : BaseResponseData() {
}
