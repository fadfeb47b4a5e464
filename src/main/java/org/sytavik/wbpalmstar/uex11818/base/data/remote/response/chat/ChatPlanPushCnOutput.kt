/*
 * Holds one pushed plan: game identifiers, turn details, bet end time and lottery projects, each
 * defaulting to empty.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatPlanPushCnOutput(
    val gameId: String = "",
    val gameName: String = "",
    val gameCateCode: String = "",
    val turnDate: String = "",
    val turnNum: String = "",
    val betEndTime: String = "",
    val lotteryProjects: List<LotteryCnProject> = arrayListOf()
)
