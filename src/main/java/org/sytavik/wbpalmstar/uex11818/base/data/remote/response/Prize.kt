/*
 * Holds one prize record decoded from a JSON response; every field is nullable with a null
 * default, so the amount, percent, quantity, ranking and threshold specs simply stay null when the
 * payload omits them.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi's code generator builds a JsonAdapter for this class at build
 * time, so decoding needs no reflection.
 */
@JsonClass(generateAdapter = true)
data class Prize(
    val platformId: Int? = null,
    val activityId: Long? = null,
    val currency: String? = null,
    val rewardType: Int? = null,
    val numericType: Int? = null,
    val amountSpec: Long? = null,
    val prizeTotal: Int? = null,
    val surplusNum: Int? = null,
    val consecutiveDays: Int? = null,
    val ranking: Int? = null,
    val percentSpec: Double? = null,
    val quantitySpec: Long? = null,
    val minAmountSpec: Double? = null,
    val maxAmountSpec: Double? = null,
    val minPercentSpec: Double? = null,
    val maxPercentSpec: Double? = null,
    val maxRewardAmount: Double? = null,
    val subRanking: Long? = null,
    val garreLinConfigId: Long? = null,
    val prizeThreshold: Double? = null,
    val probability: Double? = null,
    val specialSpec: String? = null,
)
