/*
 * Keeps a live casino lobby in step with the server while the game switch reads OPEN. A ten-second
 * loop fetches the table list and hands it to convertData. Under a shared lock, convertData clears
 * and refills per-game companion lists, builds each table's road map, sorts the tables and fills
 * the hot and combined lists. When a conversion ends, three separate coroutines recompute the
 * top-level categories, the game sub-categories and the visible game list, and publish them
 * through StateFlows. Lists, selections and flows live in the companion, so they outlive any one
 * service instance, and clients reach the instance through the binder from onBind.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.content.ContextWrapper
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import app.constants.StringRes
import app.coroutine.collectIn
import app.coroutine.defaultCoroutineContext
import app.coroutine.fromJson
import app.coroutine.launchRequest
import app.core.jsonParser
import app.util.LocaleUtils.wrapContextWithLocale
import app.game.status.GameStatusHelper.getFirmSwitchStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.repository.CasinoLobbyRepository
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGameGroupType
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGameTablesData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGameType
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoRoadMapItemData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby.CasinoLobbyCategoryAdapter
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby.CasinoLobbyCategoryAdapter.LobbyCategoryType
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby.CasinoLobbyGameCategoryAdapter
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby.GoodRoadCategoryAdapter
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

/**
 * video真人娱乐游戏界面服务
 */
class CasinoLobbyService : LifecycleService() {
    
    /**
     * Companion members are static: the lists, selections and flows are shared by every instance
     * and by any code that reads them, which is why listsLock guards both the refill and the
     * readers below.
     */
    companion object {
        /**
         * Pause between polls in the timer loop: 10 * 1000 = 10000 ms.
         */
        private const val REFRESH_GAME_TIME = 10 * 1000L
        
        /** 当前选择的界面大分类 */
        var currentLobbyCategoryType: CasinoLobbyCategoryAdapter.LobbyCategoryType? = null
        
        /** 当前选择的界面中分类 */
        var currentLiveGameType: CasinoLobbyGameCategoryAdapter.CasinoGameType = CasinoLobbyGameCategoryAdapter.CasinoGameType.ALL
        
        /** 当前选择的路单好路类型(可多选) */
        var currentGoodRoadTypes: MutableSet<GoodRoadCategoryAdapter.GoodRoadType> = mutableSetOf(GoodRoadCategoryAdapter.GoodRoadType.ALL)
        
        // 各类游戏列表
        val goodRoadList: MutableList<CasinoLobbyGamingTableData> by lazy { mutableListOf() }
        val solaireList: MutableList<CasinoLobbyGamingTableData> by lazy { mutableListOf() }
        val baccaratList: MutableList<CasinoLobbyGamingTableData> by lazy { mutableListOf() }
        val colorDiscList: MutableList<CasinoLobbyGamingTableData> by lazy { mutableListOf() }
        val luckyColorDiscList: MutableList<CasinoLobbyGamingTableData> by lazy { mutableListOf() }
        val diceList: MutableList<CasinoLobbyGamingTableData> by lazy { mutableListOf() }
        val vnBigSmallList: MutableList<CasinoLobbyGamingTableData> by lazy { mutableListOf() }
        val luckyBigSmallList: MutableList<CasinoLobbyGamingTableData> by lazy { mutableListOf() }
        val vnFishShrimpCrabList: MutableList<CasinoLobbyGamingTableData> by lazy { mutableListOf() }
        val fishShrimpCrabList: MutableList<CasinoLobbyGamingTableData> by lazy { mutableListOf() }
        val dragonTigerList: MutableList<CasinoLobbyGamingTableData> by lazy { mutableListOf() }
        val rouletteList: MutableList<CasinoLobbyGamingTableData> by lazy { mutableListOf() }
        // 热门游戏列表
        val hotList: MutableList<CasinoLobbyGamingTableData> by lazy { mutableListOf() }
        // 全部游戏列表(用于大厅游戏列表显示的分类)
        val allList: MutableList<CasinoLobbyGamingTableData> by lazy { mutableListOf() }

        /** Held while a conversion refills the lists above and while an update reads them. */
        private val listsLock = Mutex()

        // 以下是需要通知刷新界面相关的
        /**
         * 界面大分类更新监听流
         * 要更新界面时发送新界面大分类列表
         */
        val _updateLobbyCategoryFlow by lazy { MutableStateFlow<List<Pair<LobbyCategoryType, Int>>>(listOf()) }
        /**
         * Read-only view for observers. As a StateFlow it skips a value equal to the current one,
         * so an unchanged category list does not notify collectors again.
         */
        val updateLobbyCategoryFlow: StateFlow<List<Pair<LobbyCategoryType, Int>>> by lazy { _updateLobbyCategoryFlow.asStateFlow() }

        /**
         * 游戏中分类更新监听流
         * 要更新游戏中分类时发送新游戏中分类
         */
        private val _updateCasinoGameCategoryFlow by lazy { MutableStateFlow<List<CasinoLobbyGameCategoryAdapter.CasinoGameType>>(listOf()) }
        val updateCasinoGameCategoryFlow: StateFlow<List<CasinoLobbyGameCategoryAdapter.CasinoGameType>> by lazy { _updateCasinoGameCategoryFlow.asStateFlow() }

        /**
         * 游戏大厅更新监听流
         * 要更新游戏大厅时发送新游戏大厅列表
         */
        private val _updateLobbyGamesFlow by lazy { MutableStateFlow<List<CasinoLobbyGamingTableData>>(arrayListOf()) }
        val updateLobbyGamesFlow: StateFlow<List<CasinoLobbyGamingTableData>> by lazy { _updateLobbyGamesFlow.asStateFlow() }

        // 以下为通用数据相关
        /**
         * 游戏路单列表
         */
        val roadMapResultMap by lazy { mutableMapOf<String, List<CasinoRoadMapItemData>>() }

        /**
         * 鱼虾蟹游戏分析数据
         */
        val fscAnalysisMap by lazy { mutableMapOf<String, MutableMap<Int, Int>>() }

        /**
         * 强制更新大厅游戏流
         * 要强制更新大厅游戏列表时发送信号
         */
        private val _forceUpdateLobbyGamesFlow by lazy { MutableSharedFlow<Any>() }

        /**
         * With no replay or buffer, emit waits until current subscribers take the signal. With no
         * subscriber, such as before startTimerSchedule registers one, the signal is dropped.
         */
        suspend fun forceUpdateLobbyGames() {
            _forceUpdateLobbyGamesFlow.emit(Any())
        }
    }

    // 定时任务协程
    private var checkJob: Job? = null
    /**
     * Locale-wrapped context cached by getI18nString and rebuilt only when currentLangCode no
     * longer matches the app locale.
     */
    private var contextWrapper: ContextWrapper? = null
    // 缓存转换数据协程
    private var convertJob: Job? = null
    private var currentLangCode: LocaleType? = null
    /**
     * Returned from every onBind so that bound clients can reach this instance.
     */
    private val binder = CasinoLobbyCheckBinder()
    
    // 缓存转换数据前清理游戏列表
    private fun clearGame() {
        // Must run under listsLock before a refill. These lists are only appended to during a
        // pass, so a list left uncleared would hold each of its tables twice after the next poll.
        goodRoadList.clear()
        solaireList.clear()
        baccaratList.clear()
        luckyColorDiscList.clear()
        colorDiscList.clear()
        diceList.clear()
        vnBigSmallList.clear()
        luckyBigSmallList.clear()
        vnFishShrimpCrabList.clear()
        fishShrimpCrabList.clear()
        dragonTigerList.clear()
        rouletteList.clear()
        hotList.clear()
        allList.clear()
    }

    /**
     * 对所有游戏列表进行排序
     */
    private fun sortAllGames() {
        // 先排序目前拥有的游戏
        baccaratList.sortByBaccaratRule()
        // Each of these sorts by gameId, then by online count with the highest first; a table
        // without a result counts as 0.
        sortByOnlineCount(solaireList)
        sortByOnlineCount(colorDiscList)
        sortByOnlineCount(luckyColorDiscList)
        sortByOnlineCount(diceList)
        sortByOnlineCount(vnBigSmallList)
        sortByOnlineCount(luckyBigSmallList)
        sortByOnlineCount(vnFishShrimpCrabList)
        sortByOnlineCount(fishShrimpCrabList)
        sortByOnlineCount(dragonTigerList)
        sortByOnlineCount(rouletteList)
        sortByHotRule(hotList)

        // 把百家乐游戏分为普通游戏和好路游戏
        val goodRoadNormalGames = baccaratList.sortedByGameRule().partitionGoodRoad()
        // 好路游戏排序
        sortByGoodRoadRule(goodRoadList)

        // allList order: good-road tables first, then the remaining baccarat tables, then the
        // other games in the order below, each block sorted by gameId. Solaire and plain
        // colour-disc tables are not appended and stay only in their own lists. Hot tables are
        // still included here; checkHotSize removes them afterwards.
        allList.addAll(goodRoadList)
        allList.addAll(goodRoadNormalGames)
        allList.addAll(luckyColorDiscList.sortedByGameRule())
        allList.addAll(vnBigSmallList.sortedByGameRule())
        allList.addAll(luckyBigSmallList.sortedByGameRule())
        allList.addAll(diceList.sortedByGameRule())
        allList.addAll(vnFishShrimpCrabList.sortedByGameRule())
        allList.addAll(fishShrimpCrabList.sortedByGameRule())
        allList.addAll(dragonTigerList.sortedByGameRule())
        allList.addAll(rouletteList.sortedByGameRule())
    }

    /**
     * 筛出有大局好路的游戏加入好路列表，返回其余游戏
     */
    private fun List<CasinoLobbyGamingTableData>.partitionGoodRoad(): MutableList<CasinoLobbyGamingTableData> {
        // A table counts as good road when its goodRoadCounter has a non-null targetGoodRoadType.
        // Those tables are appended to the shared goodRoadList, so this must run after clearGame
        // and under listsLock; both halves keep the input order.
        val goodRoadGames: MutableList<CasinoLobbyGamingTableData> = mutableListOf()
        val normalTables: MutableList<CasinoLobbyGamingTableData> = mutableListOf()
        for (i in this) {
            if (i.goodRoadCounter?.targetGoodRoadType != null) {
                // 游戏有大局好路
                goodRoadGames.add(i)
            } else {
                normalTables.add(i)
            }
        }
        goodRoadList.addAll(goodRoadGames)
        return normalTables
    }

    /**
     * 加载假数据并转换
     */
    private fun hasFakeData(): Boolean {
        // Embedded sample payload in the same JSON shape as the server response.
        val fakeData = "{\"liveGamingTables\":[{\"tableNo\":\"LTX01\",\"gameId\":12,\"gameCode\":\"luckyTaiXiu\",\"gameName\":\"Tài Xỉu may mắn\",\"hallId\":1,\"gamingType\":0,\"state\":1,\"sort\":null,\"isHot\":0}],\"liveGamingTableResults\":[{\"tableNo\":\"LTX01\",\"shoeNumber\":\"SLTX01241213103\",\"roundOrder\":330153,\"gamingState\":2,\"onlineCount\":0,\"resultList\":[\"ES235\",\"OS126\",\"EB156\",\"OB256\",\"ES123\",\"EB345\",\"ES235\",\"OB236\",\"EB446\",\"OB665\",\"OS113\",\"OS126\",\"OS441\",\"ES134\",\"EB552\",\"OS234\",\"OB661\",\"EB336\",\"EB554\",\"OB146\",\"OS124\",\"OB346\",\"ES116\",\"ES235\",\"OS331\",\"OS333\",\"OB245\",\"OB346\",\"OB256\",\"OB456\",\"OB256\",\"OB445\",\"EB466\",\"EB246\",\"OS126\",\"ES123\",\"OS135\",\"OB146\",\"EB363\",\"OB456\",\"EB556\",\"OB555\",\"OS126\",\"OS144\",\"EB246\",\"OS113\",\"ES145\",\"ES224\",\"OB256\",\"OB566\",\"ES112\",\"EB446\",\"ES334\",\"EB666\",\"OB236\",\"EB356\",\"OB236\",\"ES145\",\"OB245\",\"OS333\",\"OS441\",\"OB146\",\"OB661\",\"EB664\",\"OS234\",\"OS124\",\"OB335\",\"ES112\",\"EB444\",\"OB663\",\"EB156\",\"ES136\",\"OS135\",\"OB445\",\"OS223\",\"OS221\",\"ES114\",\"OB346\",\"OB146\",\"OB456\",\"ES136\",\"OB256\",\"OS221\",\"OB665\",\"OB256\",\"ES116\",\"OS126\",\"ES116\",\"EB246\",\"ES123\",\"OB256\",\"EB336\",\"OB665\",\"OS234\",\"ES134\",\"OS113\",\"OB456\",\"ES125\",\"ES125\",\"OS331\"],\"dealerName\":\"Mira\",\"dealerImg\":\"https://cdn.example/p/20240517/casino/0/10290016/jpg/1715924406134.jpg\"}]}"

        // Parsing runs off the main thread and the launch returns at once, so the true result only
        // means that a load was started, whether or not parsing later succeeds.
        lifecycleScope.launch(Dispatchers.Default) {
            val gameTables: CasinoLobbyGameTablesData? = if (fakeData.isBlank()) null
                else fromJson(fakeData, jsonParser(), CasinoLobbyGameTablesData::class.java)

            // A blank payload or a null parse result ends the coroutine without touching the
            // lists.
            convertData(gameTables ?: return@launch)
        }
        return true
    }

    /**
     * 转换拉取的原始数据成可用数据
     */
    fun convertData(gameTables: CasinoLobbyGameTablesData) {
        // The lists are shared companion state, so any running conversion is cancelled, and the
        // next one clears and refills them only once the lock is free.
        convertJob?.cancel()
        // Cancellation only takes hold at suspension points, such as the coroutineScope in each
        // road-map conversion. A cancelled pass may therefore leave lists partly filled, and the
        // next pass clears them first.
        convertJob = lifecycleScope.launch(Dispatchers.Default + defaultCoroutineContext()) { listsLock.withLock {
            clearGame()

            // A null table list leaves every list empty after clearGame, so the updates below
            // publish empty categories and an empty game list.
            gameTables.liveGamingTables?.forEach { table ->
                if (table.state != 1) return@forEach // 跳过state不为1的台桌
                // 更新结果
                table.result = gameTables.liveGamingTableResults?.find { it.tableNo == table.tableNo }
                // The result is attached first because the hot ordering and checkHotSize read
                // result.onlineCount. addToHot runs before the type check, so a hot table of
                // unrecognised type still reaches hotList even though no game list receives it.
                addToHot(table)
                // The type from fromData is stored on the table for later readers; a null type
                // skips the table.
                when (CasinoLobbyGameType.fromData(table).also { table.type = it } ?: return@forEach) {
                    // All three baccarat kinds share one list. sortKeyGroup orders them later, and
                    // partitionGoodRoad splits out the good-road tables.
                    CasinoLobbyGameType.BACCARAT, CasinoLobbyGameType.LUCKY_BACCARAT, CasinoLobbyGameType.VN_BACCARAT -> {
                        convertBaccaratRoadMap(table)
                        baccaratList.add(table)
                    }

                    CasinoLobbyGameType.COLOR_DISC -> {
                        convertColorDiscRoadMap(table)
                        colorDiscList.add(table)
                    }

                    CasinoLobbyGameType.DICE -> {
                        convertDiceRoadMap(table)
                        diceList.add(table)
                    }

                    CasinoLobbyGameType.DRAGON_TIGER -> {
                        convertDragonTigerRoadMap(table)
                        dragonTigerList.add(table)
                    }

                    CasinoLobbyGameType.ROULETTE -> {
                        convertRouletteRoadMap(table)
                        rouletteList.add(table)
                    }

                    // Both fish-shrimp-crab variants share one road-map builder but go into
                    // separate lists.
                    CasinoLobbyGameType.FISH_SHRIMP_CRAB -> {
                        convertFishShrimpCrabRoadMap(table)
                        fishShrimpCrabList.add(table)
                    }

                    CasinoLobbyGameType.VN_FISH_SHRIMP_CRAB -> {
                        convertFishShrimpCrabRoadMap(table)
                        vnFishShrimpCrabList.add(table)
                    }

                    CasinoLobbyGameType.LUCKY_BIG_SMALL -> {
                        convertBigSmallRoadMap(table)
                        luckyBigSmallList.add(table)
                    }

                    CasinoLobbyGameType.LUCKY_COLOR_DISC -> {
                        convertColorDiscRoadMap(table)
                        luckyColorDiscList.add(table)
                    }

                    CasinoLobbyGameType.SOLAIRE -> {
                        // Solaire tables use the baccarat builder with the solaire flag set.
                        convertBaccaratRoadMap(table, true)
                        solaireList.add(table)
                    }

                    CasinoLobbyGameType.VN_BIG_SMALL -> {
                        convertBigSmallRoadMap(table)
                        vnBigSmallList.add(table)
                    }
                }
            }

            // 对所有游戏进行排序
            sortAllGames()
            // Runs after sortAllGames because it tops up hotList from the finished allList and
            // then removes the hot tables from it.
            checkHotSize()
        } }.also { job ->
            job.invokeOnCompletion {
                // invokeOnCompletion fires on normal completion and on cancellation, so these
                // three updates are launched either way. Each takes listsLock on its own, so their
                // relative order is not fixed, and a later conversion may run between them.
                lifecycleScope.launch(Dispatchers.Default + defaultCoroutineContext()) { listsLock.withLock { updateCasinoLobbyCategories() } }
                lifecycleScope.launch(Dispatchers.Default + defaultCoroutineContext()) { listsLock.withLock { updateCasinoGameCategories() } }
                lifecycleScope.launch(Dispatchers.Default + defaultCoroutineContext()) { listsLock.withLock { updateCasinoLobbyGames() } }
            }
        }
    }

    /**
     * 获取国际化字符串
     */
    fun getI18nString(stringResId: Int): String {
        // The wrapper is built on the first call and rebuilt after any change of app locale; all
        // other calls reuse the cached one.
        val newLangCode = AppConfigManager.getLocaleType(this)
        if (currentLangCode != newLangCode) {
            currentLangCode = newLangCode
            contextWrapper = ContextWrapper(wrapContextWithLocale(this, newLangCode))
        }
        // Returns an empty string when no wrapper has been built.
        return contextWrapper?.getString(stringResId) ?: return ""
    }
    
    /**
     * 更新游戏中分类
     */
    suspend fun updateCasinoGameCategories() {
        // 要显示的游戏中分类列表
        val validGameTypes: List<CasinoLobbyGameCategoryAdapter.CasinoGameType> = if (hotList.isEmpty() && allList.isEmpty()) {
            listOf()
        } else {
            // Each enum entry is kept, in declaration order, when its lists hold tables, and ALL
            // is always kept. DICE covers both big-small variants, dice and both fish-shrimp-crab
            // lists, so any one of them shows it. For example, a lobby with only roulette tables
            // gives ALL and ROULETTE.
            CasinoLobbyGameCategoryAdapter.CasinoGameType.entries.mapNotNull { type ->
                when (type) {
                    CasinoLobbyGameCategoryAdapter.CasinoGameType.HIGH_ODDS -> !(luckyColorDiscList.isEmpty() && luckyBigSmallList.isEmpty())
                    CasinoLobbyGameCategoryAdapter.CasinoGameType.ALL -> true
                    CasinoLobbyGameCategoryAdapter.CasinoGameType.BACCARAT -> baccaratList.isNotEmpty()
                    CasinoLobbyGameCategoryAdapter.CasinoGameType.COLOR_DISC -> !(luckyColorDiscList.isEmpty() && colorDiscList.isEmpty())
                    CasinoLobbyGameCategoryAdapter.CasinoGameType.DICE -> !(luckyBigSmallList.isEmpty() &&
                                vnBigSmallList.isEmpty() &&
                                diceList.isEmpty() &&
                                vnFishShrimpCrabList.isEmpty() &&
                                fishShrimpCrabList.isEmpty())
                    CasinoLobbyGameCategoryAdapter.CasinoGameType.DRAGON_TIGER -> dragonTigerList.isNotEmpty()
                    CasinoLobbyGameCategoryAdapter.CasinoGameType.ROULETTE -> rouletteList.isNotEmpty()
                }.let { valid -> if (valid) type else null }
            }
        }
        // 当前游戏中分类删除了, 设为全部
        if (!validGameTypes.contains(currentLiveGameType)) {
            // This also fires when the list is empty, so the selection falls back to ALL even
            // though ALL is not offered.
            currentLiveGameType = CasinoLobbyGameCategoryAdapter.CasinoGameType.ALL
        }

        _updateCasinoGameCategoryFlow.emit(validGameTypes)
    }

    /**
     * 更新界面大分类
     */
    suspend fun updateCasinoLobbyCategories() {
        // 要显示的分类列表
        val validCategoryTypes: MutableList<Pair<LobbyCategoryType, Int>> = mutableListOf()
        // Categories are kept in enum order, each with its item count; a zero count drops the
        // category.
        LobbyCategoryType.entries.forEach { type ->
            val categoryItemCount = when (type) {
                // GOOD_ROAD counts goodRoadList when it has tables, else hot plus all tables when
                // allList is non-empty, else 0. For example, no good-road tables, 6 hot and 20
                // others gives 26.
                LobbyCategoryType.GOOD_ROAD -> { goodRoadList.takeIf { it.isNotEmpty() }?.size ?: allList.takeIf { it.isNotEmpty() }?.run { hotList.size + allList.size } ?: 0 }
                // GAME counts the hot tables plus the rest of allList, which matches the ALL game
                // list without its two header rows.
                LobbyCategoryType.GAME -> { (hotList.size + allList.size).takeIf { it != 0 } ?: 0 }
                LobbyCategoryType.SOLAIRE -> { solaireList.takeIf { it.isNotEmpty() }?.size ?: 0 }
                // Counts the baccarat tables whose gamingType is 2.
                LobbyCategoryType.SEXY_BACCARAT -> { baccaratList.takeIf { it.isNotEmpty() }?.filter { it.gamingType == 2 }?.size ?: 0 }
                LobbyCategoryType.HIGH_ODDS -> { (luckyColorDiscList.size + luckyBigSmallList.size).takeIf { it != 0 } ?: 0 }
                LobbyCategoryType.COLOR_DISC -> { (luckyColorDiscList.size + colorDiscList.size).takeIf { it != 0 } ?: 0 }
            }
            if (categoryItemCount != 0) {  validCategoryTypes.add(Pair(type, categoryItemCount)) }
        }

        // 当前大分类为空或者当前大分类删除了, 设为第一个有效的大分类
        if (currentLobbyCategoryType == null || validCategoryTypes.none { it.first == currentLobbyCategoryType }) {
            // Falls back to the first valid category, or to null when none has tables, in which
            // case the games update publishes an empty list.
            currentLobbyCategoryType = validCategoryTypes.firstOrNull()?.first
            // Re-emits the game list for the newly chosen category. It runs under the same lock as
            // the games update launched after conversion, so the two come one after the other.
            updateCasinoLobbyGames()
        }

        _updateLobbyCategoryFlow.emit(validCategoryTypes)
    }

    /**
     * 更新游戏列表
     */
    suspend fun updateCasinoLobbyGames() {
        // Picks the list for the current category. Several branches return the shared companion
        // list itself, which is why the emit below sends a copy.
        val list = when (currentLobbyCategoryType) {
            LobbyCategoryType.GOOD_ROAD -> {
                // With only ALL selected, the good-road tables are shown, or every baccarat table
                // when there are no good-road tables.
                if (currentGoodRoadTypes.contains(GoodRoadCategoryAdapter.GoodRoadType.ALL) && currentGoodRoadTypes.size == 1) {
                    // 选全部的时候显示有大局好路的
                    goodRoadList.takeIf { it.isNotEmpty() } ?: baccaratList
                } else {
                    // 反之则按选中类型筛选
                    val list = mutableListOf<CasinoLobbyGamingTableData>()
                    // Otherwise a table is listed when its target type equals one of the
                    // selections, so ALL in a mixed selection matches only tables whose target is
                    // ALL. toSet removes repeats as judged by equals, and the sort orders by
                    // gameId, then group key, then table-number key.
                    currentGoodRoadTypes.forEach { goodRoadType ->
                        list.addAll(goodRoadList.filter { it.goodRoadCounter?.targetGoodRoadType == goodRoadType })
                    }
                    list.toSet()
                        .sortedWith(compareBy<CasinoLobbyGamingTableData>({ it.gameId }, { sortKeyGroup(it) }, { sortKeyTableNo(it) }))
                        .toMutableList()
                }
            }
            LobbyCategoryType.GAME -> {
                // GAME shows the sub-category held in currentLiveGameType. Merged branches join
                // their lists in the order written, without sorting again.
                when (currentLiveGameType) {
                    CasinoLobbyGameCategoryAdapter.CasinoGameType.HIGH_ODDS -> mutableListOf<CasinoLobbyGamingTableData>().apply {
                        addAll(luckyColorDiscList)
                        addAll(luckyBigSmallList)
                    }
                    // baccaratList itself is ordered by group key only, because the gameId
                    // ordering in sortAllGames went into a copy.
                    CasinoLobbyGameCategoryAdapter.CasinoGameType.BACCARAT -> baccaratList
                    CasinoLobbyGameCategoryAdapter.CasinoGameType.DICE -> mutableListOf<CasinoLobbyGamingTableData>().apply {
                        addAll(luckyBigSmallList)
                        addAll(vnBigSmallList)
                        addAll(diceList)
                        addAll(vnFishShrimpCrabList)
                        addAll(fishShrimpCrabList)
                    }
                    CasinoLobbyGameCategoryAdapter.CasinoGameType.ALL -> mutableListOf<CasinoLobbyGamingTableData>().apply {
                        if (hotList.isNotEmpty()) {
                            // Header rows are placeholder items whose only non-null constructor
                            // argument is the localized section title, inserted before each
                            // non-empty section.
                            add(CasinoLobbyGamingTableData(null, null, getI18nString(StringRes.hot_games), null, null, null, null, null, null))
                            addAll(hotList)
                        }
                        if (allList.isNotEmpty()) {
                            add(CasinoLobbyGamingTableData(null, null, getI18nString(StringRes.all_games), null, null, null, null, null, null))
                            addAll(allList)
                        }
                    }
                    CasinoLobbyGameCategoryAdapter.CasinoGameType.DRAGON_TIGER -> dragonTigerList
                    CasinoLobbyGameCategoryAdapter.CasinoGameType.COLOR_DISC -> mutableListOf<CasinoLobbyGamingTableData>().apply {
                        addAll(luckyColorDiscList)
                        addAll(colorDiscList)
                    }
                    CasinoLobbyGameCategoryAdapter.CasinoGameType.ROULETTE -> rouletteList
                }
            }
            LobbyCategoryType.SEXY_BACCARAT -> {
                baccaratList.filter { CasinoLobbyGameGroupType.fromCode(it) == CasinoLobbyGameGroupType.SEXY }
            }
            LobbyCategoryType.SOLAIRE -> solaireList
            LobbyCategoryType.HIGH_ODDS -> mutableListOf<CasinoLobbyGamingTableData>().apply {
                addAll(luckyColorDiscList)
                addAll(luckyBigSmallList)
            }
            LobbyCategoryType.COLOR_DISC -> mutableListOf<CasinoLobbyGamingTableData>().apply {
                addAll(luckyColorDiscList)
                addAll(colorDiscList)
            }
            // With no category selected, an empty list is published.
            null -> mutableListOf<CasinoLobbyGamingTableData>()
        }

        // Emits a copy so that the StateFlow value is not the shared list that the next clearGame
        // empties. A copy equal to the current value does not notify collectors.
        _updateLobbyGamesFlow.emit(list.toList())
    }
    
    /**
     * 启动定时任务\定时更新服务
     */
    private fun startTimerSchedule() {
        // A running loop is left alone, so repeated binds or start commands do not start a second
        // poll.
        if (checkJob?.isActive == true) return

        checkJob = lifecycleScope.launch(Dispatchers.Default + defaultCoroutineContext()) {
            while (true) {
                // The switch is checked on each tick, before the request. Once it is not OPEN, the
                // service stops itself and the loop ends.
                if (getFirmSwitchStatus(HomeFirstLevelMenuCategory.GameMenu.ONSEXY.gameFirm) != SwitchStatus.OPEN) {
                    stopSelf()
                    return@launch
                }

                // Errors are ignored, so the lists keep their last contents until a later tick
                // succeeds. Each success runs convertData, which cancels any conversion still
                // running.
                launchRequest(
                    request = { CasinoLobbyRepository.getCasinoLobbyGameTables() },
                    onError = { },
                    onSuccess = { convertData(it) },
                )
                // The wait comes after the request, so the first fetch happens right after start.
                delay(REFRESH_GAME_TIME)
            }
        }

        // 设置监听流: 强制更新大厅游戏列表
        _forceUpdateLobbyGamesFlow.collectIn(this) {
            // Each force signal re-emits the game list from the current lists without fetching
            // again. It holds listsLock so that it does not read the lists while a conversion is
            // refilling them.
            listsLock.withLock { updateCasinoLobbyGames() }
        }
    }
    
    override fun onBind(intent: Intent): IBinder {
        // LifecycleService needs this super call to dispatch its lifecycle events. Binding also
        // starts the poll, which stops the service itself if the switch is off.
        super.onBind(intent)
        startTimerSchedule()
        return binder 
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Cancels the poll and clears the reference; the companion lists and selections keep their
        // contents after this instance is gone.
        checkJob?.cancel()
        checkJob = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Checked up front so that a start with the switch off stops at once; START_NOT_STICKY
        // keeps the system from recreating the service.
        if (getFirmSwitchStatus(HomeFirstLevelMenuCategory.GameMenu.ONSEXY.gameFirm) != SwitchStatus.OPEN) {
            stopSelf()
            return START_NOT_STICKY
        }

        startTimerSchedule()
        // If the process is killed, the system may restart the service and redeliver the last
        // intent.
        return START_REDELIVER_INTENT
    }

    // 热门列表保持6个, 不足时从全部列表中补充
    private fun checkHotSize() {
        // Over 6 hot tables, the tail beyond the hot sort order is cut. Those cut tables stay in
        // allList if they were added to it, because only the kept hot tables are removed below.
        if (hotList.size > 6) {
            hotList.subList(6, hotList.size).clear()
        } else if (hotList.size < 6) {
            // Under 6, the tables with the most online players that are not yet hot are moved from
            // allList. For example, 4 hot tables and 10 candidates give a count of 2, after which
            // hotList is sorted again.
            val sortlist = allList.filter { it !in hotList }.sortedByDescending { it.result?.onlineCount ?: 0 }
            val count = minOf(6 - hotList.size, sortlist.size)
            if (count > 0) {
                repeat(count) { index ->
                    val item = sortlist[index]
                    hotList.add(item)
                    allList.remove(item)
                }
                sortByHotRule(hotList)
            }
        }
        // Every remaining hot table is removed from allList, including tables flagged by addToHot,
        // so a hot table appears only in the hot section.
        for (i in hotList) {
            allList.remove(i)
        }
    }

    private fun addToHot(it: CasinoLobbyGamingTableData) {
        // hallId为3的台桌不加入热门
        if (it.hallId == 3) return

        // A null isHot counts as 0, so only an explicit 1 makes a table hot.
        if ((it.isHot ?: 0) == 1) {
            hotList.add(it)
        }
    }

    private fun sortByHotRule(list: MutableList<CasinoLobbyGamingTableData>) {
        // Same ordering as sortByOnlineCount: gameId ascending, then online count descending, with
        // a missing result counted as 0.
        list.sortWith(compareBy<CasinoLobbyGamingTableData> { it.gameId }.thenByDescending { it.result?.onlineCount ?: 0 })
    }

    private fun sortByOnlineCount(list: MutableList<CasinoLobbyGamingTableData>) {
        list.sortWith(compareBy<CasinoLobbyGamingTableData> { it.gameId }.thenByDescending { it.result?.onlineCount ?: 0 })
    }

    private fun sortByGoodRoadRule(sortPlaceGoodRoadGames: MutableList<CasinoLobbyGamingTableData>) {
        if (sortPlaceGoodRoadGames.size > 1) {
            // Orders by the natural order of the target type. Every table here has a non-null
            // target, because partitionGoodRoad admits no other.
            sortPlaceGoodRoadGames.sortBy { it.goodRoadCounter?.targetGoodRoadType }
        }
    }

    private fun List<CasinoLobbyGamingTableData>.sortedByGameRule(): List<CasinoLobbyGamingTableData> {
        return sortedBy { it.gameId }
    }

    private fun MutableList<CasinoLobbyGamingTableData>.sortByBaccaratRule() {
        // Sorts in place by sortKeyGroup only; the gameId order is applied later to a copy.
        sortWith(compareBy<CasinoLobbyGamingTableData> { sortKeyGroup(it) })
    }

    /**
     * Conditions are tested from the top, so a lucky-baccarat table in the VIETNAM group ranks 0,
     * not 1, and a table matching none of them ranks last at 5.
     */
    private fun sortKeyGroup(it: CasinoLobbyGamingTableData): Comparable<*> {
        val game = CasinoLobbyGameType.fromData(it)
        val group = CasinoLobbyGameGroupType.fromCode(it)
        return when {
            group == CasinoLobbyGameGroupType.VIETNAM || game == CasinoLobbyGameType.VN_BACCARAT -> 0
            game == CasinoLobbyGameType.LUCKY_BACCARAT -> 1
            group == CasinoLobbyGameGroupType.SEXY -> 2
            group == CasinoLobbyGameGroupType.SPEED -> 3
            group == CasinoLobbyGameGroupType.NORMAL -> 4
            else -> 5
        }
    }

    private fun sortKeyTableNo(it: CasinoLobbyGamingTableData): Comparable<*> {
        // Only the first character counts, and letters rank before digits, which rank before
        // anything else. For example, "b07" gives "1B", "7A" gives "27", and a null or empty
        // number gives "3 ".
        val first = it.tableNo?.firstOrNull()?.uppercaseChar() ?: ' '
        return when {
            first.isLetter() -> "1$first"
            first.isDigit() -> "2$first"
            else -> "3$first"
        }
    }

    /**
     * 针对百家乐类游戏转换原始路单数据成可用数据
     */
    private suspend fun convertBaccaratRoadMap(gamingTable: CasinoLobbyGamingTableData, isSolaire: Boolean = false) {
        // A table without a number gets no road map but is still added to its list by convertData.
        // coroutineScope returns only after any child coroutines started in its block finish, so
        // the road map is complete before the table is listed.
        if (gamingTable.tableNo.isNullOrBlank()) { return }
        coroutineScope { buildBaccaratRoadMap(gamingTable, isSolaire) }
    }
    
    /**
     * 针对色碟类游戏转换原始路单数据成可用数据
     */
    private suspend fun convertColorDiscRoadMap(gamingTable: CasinoLobbyGamingTableData) {
        // Same guard and the same wait for child coroutines as the baccarat conversion.
        if (gamingTable.tableNo.isNullOrBlank()) { return }
        coroutineScope { buildColorDiscRoadMap(gamingTable) }
    }
    
    /**
     * 针对大小类游戏转换原始路单数据成可用数据
     */
    private suspend fun convertBigSmallRoadMap(gamingTable: CasinoLobbyGamingTableData) {
        if (gamingTable.tableNo.isNullOrBlank()) { return }
        coroutineScope { buildBigSmallRoadMap(gamingTable, this@CasinoLobbyService) }
    }
    
    /**
     * 针对骰宝类游戏转换原始路单数据成可用数据
     */
    private suspend fun convertDiceRoadMap(gamingTable: CasinoLobbyGamingTableData) {
        if (gamingTable.tableNo.isNullOrBlank()) { return }
        coroutineScope { buildDiceRoadMap(gamingTable, this@CasinoLobbyService) }
    }
    
    /**
     * 针对鱼虾蟹游戏转换原始路单数据成可用数据
     */
    private suspend fun convertFishShrimpCrabRoadMap(gamingTable: CasinoLobbyGamingTableData) {
        if (gamingTable.tableNo.isNullOrBlank()) { return }
        coroutineScope { buildFishShrimpCrabRoadMap(gamingTable) }
    }
    
    /**
     * 针对龙虎游戏转换原始路单数据成可用数据
     */
    private suspend fun convertDragonTigerRoadMap(gamingTable: CasinoLobbyGamingTableData) {
        if (gamingTable.tableNo.isNullOrBlank()) { return }
        coroutineScope { buildDragonTigerRoadMap(gamingTable) }
    }
    
    /**
     * 针对轮盘游戏转换原始路单数据成可用数据
     */
    private suspend fun convertRouletteRoadMap(gamingTable: CasinoLobbyGamingTableData) {
        if (gamingTable.tableNo.isNullOrBlank()) { return }
        coroutineScope { buildRouletteRoadMap(gamingTable) }
    }
    
    /**
     * Bound clients reach the running instance through service, which works for binding within the
     * same process.
     */
    inner class CasinoLobbyCheckBinder : Binder() {
        val service get() = this@CasinoLobbyService
    }
}
