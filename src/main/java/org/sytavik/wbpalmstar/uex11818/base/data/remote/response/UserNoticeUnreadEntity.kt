/*
 * Holds nullable Int reminder fields, a list of activity type Ints and a Double rate for unread
 * notices; each defaults to null, so keys missing from JSON stay null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserNoticeUnreadEntity(
        val noticeReminder: Int? = null,// 通知
        val rewardReminder: Int? = null,// 奖励
        val vipRewardReminder: Int? = null,// VIP奖励
        val hasPoints: Int? = null,// 是否有积分入账
        val activityTypeList: List<Int>? = null, // 未读活动的类型集合
        val thirdDebateReminder: Int? = null,//三方提醒
        val yebInterestRate: Double? = null// yeb利率
)
