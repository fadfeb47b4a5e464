/*
 * Response body whose field t is a Data holding an optional prize list. Each Prize keeps every
 * value, even amounts and ranking, as a nullable string, plus an optional Config carrying
 * freeCount. Every nested class is marked for a Moshi generated adapter and defaults each field to
 * null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class DepositHintOutput(
    val t: Data? = null
) : BaseResponseData() {
    @JsonClass(generateAdapter = true)
    data class Data(
        val prizeList: List<Prize>? = null
    )
    @JsonClass(generateAdapter = true)
    data class Config(
        val freeCount : String? =null
    )
    @JsonClass(generateAdapter = true)
    data class Prize(
        val rewardValueType : String? =null,
        val numericType : String? =null,
        val rewardAmount : String? =null,
        val maxRandomReward : String? =null,
        val maxReward : String? =null,
        val ranking : String? =null,
        val config : Config? =null,

    )
}
