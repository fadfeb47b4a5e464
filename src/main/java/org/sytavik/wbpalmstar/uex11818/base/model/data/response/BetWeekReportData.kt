package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * The weekly bet report: one row a day.
 */
@JsonClass(generateAdapter = true)
data class BetWeekReportData(
    val rows: MutableList<BetWeekReportDetailData>
) : BaseResponseData()
