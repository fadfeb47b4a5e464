/*
 * Holds process-wide odds and quota state for the betting plays. There are three kinds of odds.
 * Game-level and bet-level odds are keyed by gameId, and single-play odds are keyed by gameCode.
 * Each kind maps "playCate#play" keys to odds values. The update methods fill these maps and the
 * clear methods empty them. Some of them emit on oddsQuotaChangedFlow so listeners can refresh.
 * The lookup helpers search mOddsAndQuotaData. Its playComList and playQuotaComList are merged
 * with the user-specific override lists by updateUpdateOddAndQuotaData once the caller has loaded
 * fresh data.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.manager

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.sytavik.wbpalmstar.uex11818.base.network.result.PlayOddsData
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaData
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaDataPlayCom
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaDataPlayQuotaCom
import app.util.NumberUtils

/**
 * 描述 玩法管理类
 *
 */
object PlayManager {

    private const val TAG = "PlayManager"

    // 生肖
    var mLiveZodiac : String = ""

    // 当期赔率和配额
    var mOddsAndQuotaData : OddsAndQuotaData = OddsAndQuotaData()

    // 盘口配置的赔率。局级别
    val gameVariableOddsMap = mutableMapOf<Long, MutableMap<String, Double>>()

    // 盘口配置的赔率。下注级别
    val betVariableOddsMap = mutableMapOf<Long, MutableMap<String, Double>>()

    // 盘口配置的赔率。单彩玩法级别
    val singlePlayOddsMap = mutableMapOf<String, MutableMap<String, Double>>()

    // 盘口数据发生变化
    private val _oddsQuotaChangedFlow = MutableSharedFlow<Any>()
    /**
     * The flow is built with no replay and no buffer. Emits made while nobody collects are
     * dropped, so a late subscriber misses earlier change signals.
     */
    val oddsQuotaChangedFlow = _oddsQuotaChangedFlow.asSharedFlow()

    /**
     * Empties the inner map but keeps its entry. Unlike the game-level clear, it sends no change
     * signal.
     */
    suspend fun clearBetVariableOdds(gameId: Long?) {
        betVariableOddsMap[gameId]?.let {
            it.clear()
        }
    }

    suspend fun clearGameVariableOdds(gameId: Long?) {
        gameVariableOddsMap[gameId]?.let {
            it.clear()
        }
        _oddsQuotaChangedFlow.emit(Any())
    }

    suspend fun clearSinglePlayOdds() {
        singlePlayOddsMap.clear()
    }

    /**
     * A model matches when its gameCode is equal and its comma-separated plays contain "cate#sub"
     * exactly. A null cateName becomes the literal text "null" through string templates, so it
     * only matches such an entry.
     */
    fun getOddDataByGameName(gameCode: String, cateName: String?, subPlayName: String?): OddsAndQuotaDataPlayCom?{
        return mOddsAndQuotaData.playComList?.firstOrNull { model ->
            var result = false
            if (model.gameCode == gameCode) {
                result = model.plays?.split(",")?.contains("$cateName#$subPlayName") ?: false
            }
            result
        }
    }

    // 算出自定义返点的赔率
    fun getOdds(ownOdds: Int, baseOdds: Int, odds: Double): String {
        // The deduction is (ownOdds - baseOdds) * rebate / ownOdds * odds. For example, ownOdds
        // 2000, baseOdds 1900, odds 2.0 and rebateRatio 0.5 give 100 * 0.0005 = 0.05, so the
        // result is 1.95 before formatting. A missing rebateRatio makes the deduction zero.
        val cellRebate = AppConfigManager.appConfig.rebateRatio?.toDouble() ?: 0.0
        return NumberUtils.formatDouble(
            NumberUtils.round3(
                odds
                        -
                        NumberUtils.round4(
                            (ownOdds - baseOdds) *
                                    (cellRebate / ownOdds * odds)
                        )
            )
        )
    }

    fun getPlayQuotaComDataByGameCode(
        gameCode: String?,
        cateName: String?,
        subPlayName: String?
    ): OddsAndQuotaDataPlayQuotaCom? {
        // This is the same "gameCode plus cate#sub in plays" match as getOddDataByGameName,
        // applied to the quota list.
        return mOddsAndQuotaData.playQuotaComList?.firstOrNull { model ->
            var result = false
            if (model.gameCode == gameCode) {
                result =
                    model.plays?.split(",")?.contains("$cateName#$subPlayName") ?: false
            }
            result
        }
    }

    fun hasDynamicOdds(gameCode: String?, gameId: Long?, playCateCode: String?, playCode: String?): Boolean {
        // With a null playCode the key becomes "cate#", and the first-level branch uses that as a
        // prefix.
        val playData = "$playCateCode#${playCode ?: ""}"
        // With a play code, the three maps are checked in the order single-play, bet-level, then
        // game-level. Only an exact key with odds above zero counts.
        if (!playCode.isNullOrBlank()) {
            // 单彩玩法逐个查询
            singlePlayOddsMap[gameCode]?.get(playData)?.let { value ->
                if (value > 0) return true
            }

            // 下注级别逐个查询
            betVariableOddsMap[gameId]?.get(playData)?.let { value ->
                if (value > 0) return true
            }

            // 局级别逐个查询
            gameVariableOddsMap[gameId]?.get(playData)?.let { value ->
                if (value > 0) return true
            }
        } else { // 一级标签
            // 单彩玩法一级标签查询
            singlePlayOddsMap[gameCode]?.let {
                // In first-level mode, any key starting with "cate#" counts, whatever its value,
                // even zero.
                if (it.isNotEmpty()) {
                    for (entry in it.entries) {
                        if (entry.key.startsWith(playData)) {
                            return true
                        }
                    }
                }
            }

            // 下注级别一级标签查询
            betVariableOddsMap[gameId]?.let {
                if (it.isNotEmpty()) {
                    for (entry in it.entries) {
                        if (entry.key.startsWith(playData)) {
                            return true
                        }
                    }
                }
            }

            // 局级别一级标签查询
            gameVariableOddsMap[gameId]?.let {
                if (it.isNotEmpty()) {
                    for (entry in it.entries) {
                        if (entry.key.startsWith(playData)) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Unlike the game-level and single-play updates, this one emits no change signal.
     */
    suspend fun updateBetVariableOdds(oddsList: List<PlayOddsData>) {
        oddsList.forEach {
            // Entries without a gameId are skipped. The inner map is created on demand before the
            // odds check, so an entry with null odds can leave an empty map registered.
            val gameId = it.gameId ?: return@forEach
            val oddsMap = betVariableOddsMap[gameId] ?: mutableMapOf<String, Double>().apply {
                betVariableOddsMap[gameId] = this
            }
            oddsMap[it.playCate + "#" + it.play] = it.odds ?: return@forEach
        }
    }

    suspend fun updateGameVariableOdds(oddsList: List<PlayOddsData>) {
        oddsList.forEach {
            val gameId = it.gameId ?: return@forEach
            val oddsMap = gameVariableOddsMap[gameId] ?: mutableMapOf<String, Double>().apply {
                gameVariableOddsMap[gameId] = this
            }
            oddsMap[it.playCate + "#" + it.play] = it.odds ?: return@forEach
        }
        // The signal is emitted once after the whole list is processed, even if every entry was
        // skipped.
        _oddsQuotaChangedFlow.emit(Any())
    }

    /**
     * Applies per-user overrides by matching ids. Each non-null field of the user item replaces
     * the stored one, and null fields keep the old value. User items with no matching id are
     * ignored. The list is changed in place, so it must be mutable.
     */
    fun updatePlayComList() {
        val playComUserList = mOddsAndQuotaData.playComUserList
        val playComList = mOddsAndQuotaData.playComList
        if (playComUserList != null && playComUserList.isNotEmpty() && playComList != null) {
            for (it in playComUserList) {
                // 根据it.id在playComList中找到对应项，用it中不为空的字段替换原list里的值，为空的字段保持原样。
                val index = playComList.indexOfFirst { model -> model.id == it.id }
                if (index != -1) {
                    val oldModel = playComList[index]
                    playComList[index] = oldModel.copy(
                        gameId = it.gameId ?: oldModel.gameId,
                        gameCode = it.gameCode ?: oldModel.gameCode,
                        comCateName = it.comCateName ?: oldModel.comCateName,
                        comPlayName = it.comPlayName ?: oldModel.comPlayName,
                        plays = it.plays ?: oldModel.plays,
                        odds = it.odds ?: oldModel.odds,
                        otherOdds = it.otherOdds ?: oldModel.otherOdds,
                        rebate = it.rebate ?: oldModel.rebate,
                        play = it.play ?: oldModel.play,
                        platformId = it.platformId ?: oldModel.platformId,
                        maxReward = it.maxReward ?: oldModel.maxReward,
                        multipleOdds = it.multipleOdds ?: oldModel.multipleOdds
                    )
                }
            }
        }
    }

    suspend fun updateSinglePlayOdds(oddsList: List<PlayOddsData>) {
        oddsList.forEach {
            val gameCode = it.gameCode ?: return@forEach
            // Single-play odds are keyed by gameCode rather than gameId, so entries lacking a
            // gameCode are dropped.
            val oddsMap = singlePlayOddsMap[gameCode] ?: mutableMapOf<String, Double>().apply {
                singlePlayOddsMap[gameCode] = this
            }
            oddsMap[it.playCate + "#" + it.play] = it.odds ?: return@forEach
        }
        _oddsQuotaChangedFlow.emit(Any())
    }

    /**
     * Only the game-level and bet-level maps are reset here, and no change is emitted. Single-play
     * odds survive, and logged-out users keep the base lists without overrides.
     */
    fun updateUpdateOddAndQuotaData(isLogin: Boolean) {
        gameVariableOddsMap.clear()
        betVariableOddsMap.clear()
        if (isLogin) {
            updatePlayComList()
            usePlayQuotaComUserList()
        }
    }

    /**
     * For each user quota, the matching entry is looked up within the quotas of the same gameId by
     * id == quotaComId. Its min, max and per-turn money are then overwritten in place. Any other
     * holder of that object sees the new limits.
     */
    fun usePlayQuotaComUserList() {
        val playQuotaComUserList = mOddsAndQuotaData.playQuotaComUserList
        val isNotEmpty = playQuotaComUserList?.isNotEmpty() ?: false
        if (isNotEmpty) {
            mOddsAndQuotaData.playQuotaComUserList?.forEach { user ->
                val quotaComList = mOddsAndQuotaData.playQuotaComList?.filter { quota ->
                    quota.gameId == user.gameId
                }

                val quotaCom = quotaComList?.find { quota ->
                    quota.id == user.quotaComId
                }
                // When no quota entry matches, the safe calls make these three assignments do
                // nothing.
                quotaCom?.minMoney = user.minMoney
                quotaCom?.maxMoney = user.maxMoney
                quotaCom?.maxTurnMoney = user.maxTurnMoney
            }
        }
    }

}
