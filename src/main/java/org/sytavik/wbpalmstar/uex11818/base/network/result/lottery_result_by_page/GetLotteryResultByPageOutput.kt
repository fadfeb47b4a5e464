package org.sytavik.wbpalmstar.uex11818.base.network.result.lottery_result_by_page

import com.squareup.moshi.Json
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData

/**
 * A page of draw results of one game (also the answer of last10lottery): the draws in rows, and
 * the number of draws there are in total (from BaseResponseData) for paging.
 */
class GetLotteryResultByPageOutput(
    @Json(name = "rows")
    var rows: MutableList<LastLotteryOutputData>? = null
) : BaseResponseData()
