package org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota

import app.util.NumberUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager

/**
 * The odds of one group of plays of a game. plays lists the plays it covers as comma-separated
 * "cate#play" keys; odds is the base odds and maxReward the most one bet can win. Every field is
 * nullable so that a personal entry (playComUserList) can overlay only the fields it carries.
 * Built by Moshi's Kotlin reflection adapter.
 */
data class OddsAndQuotaDataPlayCom(
    var id: Long? = null,
    var gameId: Long? = null,
    var gameCode: String? = null,
    var comCateName: String? = null,
    var comPlayName: String? = null,
    var plays: String? = null,
    var odds: Double? = null,
    var otherOdds: String? = null,
    var rebate: Double? = null,
    var play: String? = null,
    var platformId: Long? = null,
    var maxReward: Double? = null,
    var multipleOdds: String? = null
) {
    /**
     * The odds of the play [playKey] ("cate#play"). Unless variable odds are ignored
     * ([isOddsIgnored], the bet slip's "ignore variable odds" choice), variable odds set for the
     * play win, looked up as PlayManager.hasDynamicOdds does: single-play odds of this game code,
     * then bet-level, then turn-level odds of this game; only a positive value counts. Otherwise the
     * base odds less the player's rebate for the game category [cate], as the bet slip computes it:
     * odds - (10 - rebate) * (rebateRatio * odds / 10), rounded to 4 then 3 decimals. Null without
     * base odds.
     */
    fun getVariableOdds(cate: Long?, playKey: String, isOddsIgnored: Boolean = false): Double? {
        if (!isOddsIgnored) {
            PlayManager.singlePlayOddsMap[gameCode]?.get(playKey)?.takeIf { it > 0 }?.let { return it }
            PlayManager.betVariableOddsMap[gameId]?.get(playKey)?.takeIf { it > 0 }?.let { return it }
            PlayManager.gameVariableOddsMap[gameId]?.get(playKey)?.takeIf { it > 0 }?.let { return it }
        }
        val base = odds ?: return null
        val rebate = UserDataManager.getRebate(cate)
        val rebateRatio = AppConfigManager.appConfig.rebateRatio?.toDoubleOrNull() ?: 0.0
        return NumberUtils.round3(
            NumberUtils.round4(base - NumberUtils.round4((10 - rebate) * (rebateRatio * base / 10)))
        )
    }
}
