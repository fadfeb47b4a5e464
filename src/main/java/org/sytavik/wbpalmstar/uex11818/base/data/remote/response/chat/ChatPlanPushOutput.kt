/*
 * Moshi-generated holder for a pushed plan on one game play and category. Keys that are absent
 * keep their defaults: an empty string, an empty list or 0.0.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ChatPlanPushOutput {
    var gameId: String = ""
    var play: String = ""
    var playCate: String = ""
    var gameName: String = ""
    var playName: String = ""
    var playCateName: String = ""
    var lotteryProjects: ArrayList<LotteryProject> = arrayListOf()
    var minMoney: Double = 0.0
}
