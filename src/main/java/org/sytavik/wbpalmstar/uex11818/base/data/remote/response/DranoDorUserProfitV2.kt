/*
 * Wraps in t a nested record of the user's profit and a countdown, both nullable and defaulting to
 * null; Moshi generates adapters for both classes.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class DranoDorUserProfitV2(
    var t: DranoDorUserProfitV2.DranoDorUserProfitInfoV2? = null
) : BaseResponseData() {

    @JsonClass(generateAdapter = true)
    data class DranoDorUserProfitInfoV2(
        val userProfit: Double? = null,
        val countDown: Long? = null
    )
}
