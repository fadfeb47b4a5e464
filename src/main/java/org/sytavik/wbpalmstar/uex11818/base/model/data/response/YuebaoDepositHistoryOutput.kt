/*
 * Holds a deposit history response: an optional list of rows, each with nullable fields, and Moshi
 * generates adapters for both classes.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class YuebaoDepositHistoryOutput(
    var rows:List<YuebaoDepositHistoryOutput.Data>? = null
): BaseResponseData() {
    /**
     * Every field defaults to null, so missing JSON keys are allowed.
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        var userId:String? = null,
        var amount:Double? = null,
        var detail:Int? = null,
        var createTime:String? = null,
        var remark:String? = null
    )
}
