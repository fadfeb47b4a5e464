/*
 * Four optional numeric settings that are null when absent; the annotation makes Moshi use
 * ContinuousConfigJsonAdapter.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContinuousConfig(
    val rechargeMoney: Long? = null,
    val betMoney: Long? = null,
    val consecutiveDays: Int? = null,
    val betMoneyCalculateType: Int? = null,

    )
