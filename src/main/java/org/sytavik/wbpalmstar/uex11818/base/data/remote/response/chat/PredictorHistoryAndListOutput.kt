/*
 * Moshi-generated answer with success, msg, info and code, plus optional predictor data: round
 * counts as text and a list of PredictorInfo.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PredictorHistoryAndListOutput {
    /**
     * Defaults to false, so a missing key reads as failure.
     */
    var success: Boolean = false
    var msg: String = ""
    var info: String = ""
    var code: Int? = null
    var predictorHistoryAndListData: PredictorHistoryAndListOutput.PredictorHistoryData? = null

    @JsonClass(generateAdapter = true)
    class PredictorHistoryData {
        var roundAll: String? = null
        var roundNow: String? = null
        var predictorInfoList: MutableList<FollowPlanOutput.PredictorInfo>? = null
    }
}
