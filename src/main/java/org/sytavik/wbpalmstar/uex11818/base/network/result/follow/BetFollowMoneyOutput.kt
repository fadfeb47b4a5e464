/*
 * Response body with one string value, t, which defaults to "0" when omitted.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.follow

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class BetFollowMoneyOutput(
  var t: String = "0",
) : BaseResponseData()
