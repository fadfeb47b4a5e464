/*
 * Response whose JSON rows key holds a possibly null list of PlayOddsData entries, alongside
 * BaseResponseData.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result

import com.squareup.moshi.Json
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

data class TargetGameTurnOddsQuotaOutput(
    @Json(name = "rows") val rows: List<PlayOddsData>?
) : BaseResponseData()
