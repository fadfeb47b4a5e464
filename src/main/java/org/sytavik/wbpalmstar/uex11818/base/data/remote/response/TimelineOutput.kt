/*
 * Moshi model of one timeline answer: the key t becomes Data, a bundle of the user's money
 * figures, notice lists, jackpot and red envelope data, game status maps and version strings, each
 * typed by a nested class here. Only QuestCompleteVO.deliverStatusEnum and
 * ReturnEventActivityEvent.isLevelUp derive anything; the rest hold what the server sent or, like
 * JackpotNotifyData.hasRead, what the device stores on an entry.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.DeliverStatus
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.JackpotWinnerVOs

@JsonClass(generateAdapter = true)
class TimelineOutput : BaseOutput() {
    @Json(name = "t")
    var data: TimelineOutput.Data? = null

    @JsonClass(generateAdapter = true)
    class ActivityEventVO {
        var activityType: String? = null
        var reward: String? = null
        /**
         * isCollected arrives as text, so checks must compare strings.
         */
        var isCollected: String? = null
        var name: String? = null
    }

    /**
     * amount is text, not a number; parse it before doing arithmetic.
     */
    @JsonClass(generateAdapter = true)
    data class BINGOGO(
        var amount: String? = null,
        var firmCode: String? = null,
        val prizeName: String? = null
    )

    @JsonClass(generateAdapter = true)
    class Data {
        var userMoney: Double? = null
        var unsettleMoney: Double? = null
        var userNotices: List<TimelineOutput.UserNotice>? = null
        var betWinNotices: List<TimelineOutput.BetWinNotice>? = null
        var gameWinMoney: Double? = null
        var lastTurnNum: String? = null
        var serverTime: Long? = null
        var redEnpRainVO: TimelineOutput.RedEnpRainData? = null
        var maxRewardNotices: List<TimelineOutput.MaxRewardNotice>? = null
        var jackpotNotifyVO: TimelineOutput.JackpotNotifyData? = null
        var jackpotWinnerVOsMap: Map<String, List<JackpotWinnerVOs>>? = null
        /**
         * Non-null: an absent key leaves the empty list, while an explicit JSON null makes the
         * generated adapter throw.
         */
        var gameOnlineUserCountList: List<NavGameInfoOutput.Game> = emptyList()
        var winBetStatisticNotices: List<TimelineOutput.WinBetStatisticNoticeData>? = null
        /**
         * Typed the same as the values of ZenvoDexOutput.Data.gameFirmMap.
         */
        var gameFirmMainTainMap: Map<String, ZenvoDexOutput.GameFirm>? = null
        var rechCfgRefreshTime: String? = null
        var firstPixelVO: TimelineOutput.PixelVO? = null
        var pixelVOList: List<TimelineOutput.PixelVO>? = null
        var questCompleteVOList: List<TimelineOutput.QuestCompleteVO>? = null
        var jsonVersions: TimelineOutput.JsonVersions? = null
        var returnEventActivityEventVO: TimelineOutput.ReturnEventActivityEvent? = null
        /**
         * A MutableList, so holders may edit the received entries in place.
         */
        var activityEventVOList: MutableList<TimelineOutput.ActivityEventVO>? = null
        var thirdJackpot: Map<String, TimelineOutput.ThirdJackpot>? = null
    }

    /**
     * Only gameId and turnNum sit in the constructor, so equals, hashCode, toString and copy use
     * just them: two notices of game 5, turn "A1" are equal even if their winners differ, and
     * copy() yields createTime and winners null and hasRead false.
     */
    @JsonClass(generateAdapter = true)
    data class JackpotNotifyData(
        var gameId: Long? = null,
        var turnNum: String? = null
    ) {
        var createTime: Long? = null
        var winners: List<TimelineOutput.JackpotWinnerData>? = null
        /** Set on the device once the member closed or opened the floating jackpot notice (JackpotFloatingView). */
        var hasRead: Boolean = false
    }

    /**
     * Carries the same two version fields as StaticApiDataOutput.Data.
     */
    @JsonClass(generateAdapter = true)
    class JsonVersions {
        var thirdDictVersion: String? = null
        var oddsVersion: String? = null
    }

    /**
     * Every field is a non-null String defaulting to "": a missing key gives "", but a JSON null
     * fails parsing.
     */
    @JsonClass(generateAdapter = true)
    class MaxRewardNotice {
        var gameCode: String = ""
        var gameName: String = ""
        var playName: String = ""
        var playCate: String = ""
        var play: String = ""
        var turnNum: String = ""
        var totalBetAmount: String = ""
        var closeTime: String = ""
    }

    @JsonClass(generateAdapter = true)
    class PixelVO {
        var orderNo: String? = null
        var money: String? = null
    }

    /**
     * questId is a non-null Long with no default, so the generated adapter rejects an entry
     * without it; equality spans all eleven constructor values, and deliverStatusEnum is
     * recomputed on each read, so assigning deliverStatus changes it at once.
     */
    @JsonClass(generateAdapter = true)
    data class QuestCompleteVO(
        val questId: Long,
        val questName: String? = null,
        val timeType: Int? = null,
        val rewardId: Long? = null,
        var rewardType: Long? = null,
        val rewardValue: Double? = null,
        var deliverStatus: Long? = null,
        var platformId: Long? = null,
        var userId: Long? = null,
        var currency: String? = null,
        var rewardIdV2: String? = null
    ) {
        /** [deliverStatus] as a DeliverStatus; null when missing or unknown. */
        val deliverStatusEnum: DeliverStatus? get() = DeliverStatus.toEnum(deliverStatus)
    }

    /**
     * Carries its own serverTime besides Data.serverTime; the times are raw Longs with no unit
     * fixed here.
     */
    @JsonClass(generateAdapter = true)
    class RedEnpRainData {
        var redenpId: Long? = null
        var redenpStartTime: Long? = null
        var redenpEndTime: Long? = null
        var redenpDisplayTime: Long? = null
        var deviceLimit: List<String>? = null
        var serverTime: Long? = null
    }

    /**
     * ranking and originalRanking are text and are compared as numbers only inside isLevelUp.
     */
    @JsonClass(generateAdapter = true)
    data class ReturnEventActivityEvent(
        var activityType: Int? = null,
        val returnEventType: Int? = null,
        var reward: Long? = null,
        var name: String? = null,
        val startDate: String? = null,
        val endDate: String? = null,
        var endTime: String? = null,
        var ranking: String? = null,
        val originalRanking: String? = null
    ) {
        /**
         * The user went up a level of the return event: the [ranking] now reached is above the
         * [originalRanking] the event started from ("2" after "1"). A missing or non-numeric
         * ranking is no level-up.
         */
        fun isLevelUp(): Boolean {
            // Trimming lets " 3 " parse as 3; toIntOrNull gives null for "", "3.5" or a value
            // beyond Int, and the elvis then returns false at once.
            val now = ranking?.trim()?.toIntOrNull() ?: return false
            // Same rule for the starting ranking, checked only after the current one parsed.
            val before = originalRanking?.trim()?.toIntOrNull() ?: return false
            // Strictly greater: ranking "4" over original "3" is true, "3" over "3" false, "2"
            // over "3" false.
            return now > before
        }
    }

    /**
     * total is a number while each prize's amount is text.
     */
    @JsonClass(generateAdapter = true)
    data class ThirdJackpot(
        var total: Double? = null,
        var prizes: List<TimelineOutput.ThirdJackpotPrize>? = null
    )

    @JsonClass(generateAdapter = true)
    data class ThirdJackpotPrize(
        var firmCode: String? = null,
        val prizeName: String? = null,
        var amount: String? = null
    )

    /**
     * isRead is an Int, not a Boolean, so compare it against numbers.
     */
    @JsonClass(generateAdapter = true)
    class UserNotice {
        var id: Long? = null
        var userId: Long? = null
        var userName: String? = null
        var addDate: Long? = null
        var title: String? = null
        var content: String? = null
        var isRead: Int? = null
        var noticeType: Int? = null
        var msgShowType: Int? = null
        var platformId: Int? = null
        var operatorName: String? = null
        var popupAmount: Double? = null
        var popupType: Int? = null
        var noticeTag: String? = null
        var firmType: String? = null
        var firmCode: String? = null
    }

    /**
     * winMoney and turnNum are text; gameId is the only number here.
     */
    @JsonClass(generateAdapter = true)
    data class WinBetStatisticNoticeData(
        var gameId: Long? = null,
        var gameName: String? = null,
        var turnNum: String? = null,
        var winMoney: String? = null,
        val gameCateCode: String? = null
    )

    class BetWinNotice {
    }

    /**
     * winMoney is a Double here, while WinBetStatisticNoticeData keeps winMoney as text.
     */
    class JackpotWinnerData {
        var userName: String? = null
        var winMoney: Double? = null
        /** "1" when the win is the jackpot. */
        var isJackpot: String? = null
    }
}
