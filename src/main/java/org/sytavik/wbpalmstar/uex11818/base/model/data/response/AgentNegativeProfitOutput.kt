/*
 * The server answer carrying agent negative-profit settings as a required list of rows.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class AgentNegativeProfitOutput(
    val rows: List<AgentNegativeProfitData>
) : BaseResponseData()
