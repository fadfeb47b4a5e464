/*
 * Holds five JSON-mapped values: four strings that default to empty and maxNum, which defaults to
 * 1. Only planNumber can be reassigned.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LotteryCnProject(
    /**
     * 计划号码类型
     */
    val planNumberType: String = "",
    /**
     * 玩法code
     */
    val playCateCode: String = "",
    /**
     * 投注内容
     */
    var planNumber: String = "",
    /**
     * 初始倍
     */
    val minMoney: String = "",
    /**
     * 初始注数
     */
    val maxNum: Int = 1,
)
