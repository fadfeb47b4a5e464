/*
 * Holds the home screen's state: it loads the index configuration, promotions, mission popups,
 * roulette and push messages, then turns the stored game configuration into the first-level menu
 * list that the screen observes. loadHomeData builds five cold flows, one per request, and hands
 * them together to CombinedHomeFlow, while handleIndexAll writes the index result into the global
 * config managers and only then rebuilds the menus from them. loadZenvoDexCategories and its
 * add/filter helpers read only the managers' current data, so getMenus can rebuild the menus
 * without any network call. The same managers also keep the odds version, the third-party dict
 * version, the CP tab cache and the recommended game code for the rest of the app.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.coroutine.CoroutineContexts
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MessageManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionV2Output
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PushMsgListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.IndexAllOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.AccountRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.IndexRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.MessageRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.PromotionRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.RouletteRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.StaticDataRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.TaskRepository
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenu
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.isTabFirm
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeGameItemData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData
import kotlinx.coroutines.Dispatchers

class HomeViewModel(
    private val indexRepository: IndexRepository,
    private val promotionRepository: PromotionRepository,
    private val messageRepository: MessageRepository,
    private val accountRepository: AccountRepository,
    private val rouletteRepository: RouletteRepository,
    private val taskRepository: TaskRepository,
    private val staticDataRepository: StaticDataRepository
) : ApiResultCollector() {

    private val TAG = this::class.java.simpleName

    /**
     * Null means no menus have been built yet for the current load; clearZenvoDexList resets it to
     * null so observers can tell a reload is under way.
     */
    private val _zenvoDexList = MutableStateFlow<List<HomeFirstLevelMenu>?>(null)
    val zenvoDexList: StateFlow<List<HomeFirstLevelMenu>?> = _zenvoDexList.asStateFlow()

    /**
     * Has no replay or buffer, so a value emitted while nothing is collecting is dropped rather
     * than delivered later.
     */
    private val _loadedEvents = MutableSharedFlow<Boolean>()
    val loadedEvents: SharedFlow<Boolean> = _loadedEvents.asSharedFlow()

    private val _loginEvents = MutableSharedFlow<Any>()
    val loginEvents: SharedFlow<Any> = _loginEvents.asSharedFlow()

    /**
     * Exposed as a SharedFlow but backed by a StateFlow, so a new collector gets the current
     * status at once, and emitting the status it already holds delivers nothing.
     */
    private val _loginStatus = MutableStateFlow<LoginStatus>(LoginStatus.Idle)
    val loginStatus: SharedFlow<LoginStatus> = _loginStatus.asSharedFlow()

    /**
     * Recomputed on every read from the current nav game info; it is empty when that info is null,
     * and otherwise keeps only games that are open, system-open and flagged as mini games, in
     * NavGameSortComparator order.
     */
    val miniGames: List<NavGameInfoOutput.Game>
        get() {
            val games = GameConfigManager.navGameInfoData?.games ?: return emptyList()
            val filtered = games.filter {
                it.open == SwitchStatus.OPEN.value && it.sysOpen == SwitchStatus.OPEN.value && it.isMiniGame == 1
            }
            return filtered.sortedWith(NavGameSortComparator())
        }

    fun loadHomeData() {
        // Clearing first means observers see null until handleIndexAll emits the rebuilt list.
        clearZenvoDexList()

        // The flow is cold, so the login check runs when CombinedHomeFlow collects it, not when
        // the flow is built; this request has no catch of its own, so its failure reaches the
        // outer catch below.
        val t1 = flow { emit(if (!LoginManager.isLogin()) indexRepository.getIndexAll() else indexRepository.getIndexAllUser()) }
            .flowOn(Dispatchers.Default + CoroutineContexts.appContext())

        val t2 = flow<Pair<PromotionOutput?, PromotionV2Output?>?> {
            val promo = if (!LoginManager.isLogin()) promotionRepository.getPromotions() else promotionRepository.getPromotionsLogin()
            val promoV2 = promotionRepository.getPromotionsV2()
            emit(Pair(promo, promoV2))
        }
            .onEach(ActivityDataLoader()::load)
            .catch(ActivityDataResetHandler()::handle)
            .flowOn(Dispatchers.IO + CoroutineContexts.appContext())

        // Guests get a null emission instead of a request, so the downstream loader still receives
        // a value.
        val t3 = flow { emit(if (!LoginManager.isLogin()) null else taskRepository.getPromotionPopups()) }
            .onEach(MissionPromotionLoader()::load)
            .catch(MissionPromotionResetHandler()::handle)
            .flowOn(Dispatchers.IO + CoroutineContexts.appContext())

        val t4 = flow<RouletteOutput?> { emit(if (!LoginManager.isLogin()) rouletteRepository.getRouletteGuest() else rouletteRepository.getRoulette()) }
            .onEach(RouletteDataLoader()::load)
            .catch(DrawDataClearHandler()::handle)
            .flowOn(Dispatchers.IO + CoroutineContexts.appContext())

        val t5 = flow<PushMsgListOutput?> { emit(if (!LoginManager.isLogin()) accountRepository.getPromoteNotice() else messageRepository.getPushMsgList()) }
            .onEach { MessageManager.setPushMsgListOutput(it); _pushMsgState.emit(RepoApiResult.Success(it)) }
            .catch { MessageManager.setPushMsgListOutput(null); _pushMsgState.emit(RepoApiResult.Error<Nothing>(it.toErrorOutput())); emit(null) }
            .flowOn(Dispatchers.IO + CoroutineContexts.appContext())

        CombinedHomeFlow(
            arrayOf(t1, t2, t3, t4, t5), this
        ).catch {
            _loginEvents.emit(it.toErrorOutput())
            handleIndexAll(null, null)
        }.flowOn(Dispatchers.Default + CoroutineContexts.appContext()).launchIn(viewModelScope)
    }

    fun updateOddsVersion(indexAll: IndexAllOutput?) {
        val version = indexAll?.data?.config?.jsonVersions?.oddsVersion
        if (!version.isNullOrBlank() && version != PlayManager.mOddsAndQuotaData.oddsVersion) {
            // isNullOrBlank already ruled out null. The version is stored before the request, so a
            // repeat call with the same version starts no second fetch. A failed request puts the
            // earlier version back, so the next index load tries again.
            val previousVersion = PlayManager.mOddsAndQuotaData.oddsVersion
            PlayManager.mOddsAndQuotaData.oddsVersion = version!!
            flow { OddsQuotaEmitter(version) }
                .onEach { PlayListMerger(it) }
                .catch {
                    // The restore happens only if the stored version is still this call's version,
                    // so a newer version written by a later call is not overwritten by an older
                    // failure.
                    if (PlayManager.mOddsAndQuotaData.oddsVersion == version) PlayManager.mOddsAndQuotaData.oddsVersion = previousVersion
                    ErrorIgnorer(it)
                }
                .flowOn(Dispatchers.IO + CoroutineContexts.appContext())
                .launchIn(viewModelScope)
        }
    }

    fun updateThirdDictVersion(indexAll: IndexAllOutput?) {
        val dictVer = indexAll?.data?.config?.jsonVersions?.thirdDictVersion ?: ""
        // The version is stored before the fetch starts, whether or not the fetch succeeds.
        GameConfigManager.thirdDictVersion = dictVer
        flow { emit(staticDataRepository.thirdDictData(dictVer)) }
            .onEach { handleIndexAll(indexAll, it) }
            .catch { handleIndexAll(indexAll, null) }
            .flowOn(Dispatchers.Default)
            .launchIn(viewModelScope)
    }

    private suspend fun handleIndexAll(indexAll: IndexAllOutput?, dictMap: Map<String, List<ZenvoDexOutput.ThirdDict>>?) {
        // With a null indexAll the managers keep their earlier data and the menus are rebuilt from
        // it.
        Log.i(TAG, "獲取 首頁所有數據配置 成功!!!")
        // The config managers must be written before loadZenvoDexCategories below reads them.
        indexAll?.data?.apply {
            AppConfigManager.setAppConfig(config)
            GameConfigManager.navGameInfoData = navGameInfo
            GameConfigManager.zenvoDexData = thirdGamesInfo
            // Cleared and refilled rather than merged, so names missing from the new response no
            // longer resolve.
            GameConfigManager.i18nNameMapData.clear()
            GameConfigManager.i18nNameMapData.putAll(thirdGamesInfo?.i18nNameMap ?: mutableMapOf())

            // Launched on its own and not awaited, so the menus below are emitted without waiting
            // for the jackpot load.
            viewModelScope.launch(Dispatchers.Default + CoroutineContexts.appContext(), block = { JackpotLoadTask(this@apply).load() })
        }

        // Applied after zenvoDexData is replaced, so the dict lands on the new data object.
        dictMap?.let { GameConfigManager.zenvoDexData?.thirdDictMap = it }

        val categories = loadZenvoDexCategories()
        _zenvoDexList.emit(categories)
        _loadedEvents.emit(true)

        // loadZenvoDexCategories already fills this cache when an open CP category is present;
        // this block covers the case where that left it empty, for example when no CP category is
        // open.
        if (GameConfigManager.cpGameCatList.isEmpty()) {
            val cpMenu = HomeFirstLevelMenu(category = HomeFirstLevelMenuCategory.GameMenu.CP)
            addCpGameTabs(cpMenu, GameConfigManager.navGameInfoData?.gameCates)
        }

        // The lock is consumed by one load: this call skips the recommendation and clears the
        // flag, so the next load picks one again.
        if (GameConfigManager.isLockLastGameCode) {
            GameConfigManager.isLockLastGameCode = false
            return
        }
        setRecommendGame(indexAll?.data?.recommendGame, categories)
    }

    fun updateLoginStatus(isLogin: Boolean) {
        // Only a login clears the list, so observers wait for a rebuilt list; a logout keeps the
        // current menus.
        if (isLogin) clearZenvoDexList()
        viewModelScope.launch(CoroutineContexts.appContext()) {
            _loginStatus.emit(if (isLogin) LoginStatus.Active else LoginStatus.Idle)
        }
    }

    private fun addCpGameTabs(menu: HomeFirstLevelMenu, gameCates: List<NavGameInfoOutput.GameCate>?) {
        // Each game category becomes a tab whose selectGame is a Game built only to carry that
        // category's name and code; categories whose lottery page data is empty get no tab.
        gameCates?.forEach { cate ->
            val list = GameConfigManager.createLotteryPageData(cate)
            val game = NavGameInfoOutput.Game().apply {
                name = cate.gameCate
                code = cate.gameCateCode
            }
            val tab = HomeTabPageData(gameList = list, selectGame = game)
            if (list.isNotEmpty()) menu.tabPageDataList.add(tab)
        }
        GameConfigManager.cpGameCatList = menu.tabPageDataList
    }

    private fun addHotGameTab(menu: HomeFirstLevelMenu) {
        val items = mutableListOf<HomeGameItemData>()
        GameConfigManager.zenvoDexData?.hotGameData?.forEach {
            // Entries of type 1 are left out, and the single tab is added even when no entries
            // remain.
            if (it.type != 1) items.add(HomeGameItemData(dict = it))
        }
        menu.tabPageDataList.add(HomeTabPageData(gameList = items))
    }

    private fun addMiniGameTabs(menu: HomeFirstLevelMenu, games: List<NavGameInfoOutput.Game>) {
        menu.tabPageDataList.addAll(games.map { HomeTabPageData(selectGame = it) })
    }

    private fun addFirmTabs(menu: HomeFirstLevelMenu, firms: List<ZenvoDexOutput.GameFirm>) {
        firms.forEach { firm ->
            val items = loadFirmGames(firm)
            // Firms with no games in the dict map get no tab.
            if (items.isNotEmpty()) menu.tabPageDataList.add(HomeTabPageData(gameList = items, selectFirm = firm))
        }
    }

    private fun addEmptyFirmTabs(menu: HomeFirstLevelMenu, firms: List<ZenvoDexOutput.GameFirm>) {
        // Each firm gets a tab with an empty game list, whether or not the dict map has games for
        // it.
        firms.forEach { firm -> menu.tabPageDataList.add(HomeTabPageData(gameList = mutableListOf(), selectFirm = firm)) }
    }

    private fun filterFirmsByCategory(category: ZenvoDexOutput.GameCategory, zenvoDexData: ZenvoDexOutput.Data?): List<ZenvoDexOutput.GameFirm> {
        val firms = mutableListOf<ZenvoDexOutput.GameFirm>()
        // The ids are split on commas with no trimming, so "3,7" matches firms 3 and 7, but " 7"
        // would match no firm; an id listed twice adds its firm twice.
        category.gameFirmIds?.split(",")?.forEach { id ->
            zenvoDexData?.gameFirmMap?.forEach { (_, firm) ->
                if (firm.id.toString() == id && firm.open == SwitchStatus.OPEN.value && firm.sysOpen != SwitchStatus.CLOSE.value) {
                    firms.add(firm)
                }
            }
        }
        return firms.sortedWith(GameFirmSortComparator())
    }

    fun getMenus() {
        // Rebuilds from the data already in the managers without clearing the list first, so
        // observers keep the old menus until the new list arrives.
        viewModelScope.launch(Dispatchers.IO + CoroutineContexts.appContext()) {
            _zenvoDexList.emit(loadZenvoDexCategories())
        }
    }

    // Open categories whose code is one of the fixed game menus
    private fun filterOpenCategories(catList: List<ZenvoDexOutput.GameCategory>?): MutableList<ZenvoDexOutput.GameCategory> {
        val openCategories = mutableListOf<ZenvoDexOutput.GameCategory>()
        // These built-in menus are kept without checking for firms; collectOpenCategories adds the
        // firm-backed categories afterwards.
        val specialCodes = listOf(
            HomeFirstLevelMenuCategory.GameMenu.CP.name,
            HomeFirstLevelMenuCategory.GameMenu.HOT.name,
            HomeFirstLevelMenuCategory.GameMenu.MINI.name,
            HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name
        )
        val filtered = mutableListOf<ZenvoDexOutput.GameCategory>()
        catList?.forEach { category ->
            if (category.isCategoryOpen() && category.code in specialCodes) filtered.add(category)
        }
        openCategories.addAll(filtered)
        return openCategories
    }

    // When third-party games are enabled, adds each open category having at least one usable firm
    private fun collectOpenCategories(
        catList: List<ZenvoDexOutput.GameCategory>?,
        zenvoDexData: ZenvoDexOutput.Data?,
        openCategories: MutableList<ZenvoDexOutput.GameCategory>
    ) {
        // thirdOpen is compared as a string, so the switch value is converted before comparing;
        // when it is off, only the built-in menus from filterOpenCategories remain.
        if (AppConfigManager.appConfig.thirdOpen == SwitchStatus.OPEN.value.toString()) {
            catList?.forEach { category ->
                category.gameFirmIds?.split(",")?.any { id ->
                    var found = false
                    zenvoDexData?.gameFirmMap?.any { (_, firm) ->
                        if (category.isCategoryOpen() && firm.id.toString() == id &&
                            firm.open == SwitchStatus.OPEN.value && firm.sysOpen != SwitchStatus.CLOSE.value) {
                            openCategories.add(category)
                            found = true
                            true
                        } else false
                    }
                    found
                }
            }
            if (openCategories.size > 1) openCategories.sortWith(GameCategorySortComparator())
        }
    }

    private fun clearZenvoDexList() {
        _zenvoDexList.value = null
    }

    suspend fun loadZenvoDexCategories(): List<HomeFirstLevelMenu> {
        // The managers are read once into locals, so each menu in this build sees the same data
        // even if a manager changes meanwhile.
        val zenvoDexData = GameConfigManager.zenvoDexData
        val navGameInfoData = GameConfigManager.navGameInfoData
        val catList = zenvoDexData?.gameCatList
        val gameCates = navGameInfoData?.gameCates
        val miniGames = miniGames
        val openCategories = filterOpenCategories(catList)
        collectOpenCategories(catList, zenvoDexData, openCategories)

        val cats = openCategories

        // flatMapMerge collects the per-category flows concurrently, so menus can arrive in any
        // order; the final sort by HomeMenuSortComparator sets the order shown.
        return HomeMenuFlow(cats.asFlow().flatMapMerge {
            category ->
            flow {
                when (category.code) {
                    HomeFirstLevelMenuCategory.GameMenu.MINI.name -> {
                        // The mini-game menu is left out entirely when no mini games pass the
                        // filter.
                        val notEmpty = miniGames.isNotEmpty()
                        if (notEmpty) {
                            val menu = HomeFirstLevelMenu(category = HomeFirstLevelMenuCategory.GameMenu.MINI)
                            addMiniGameTabs(menu, miniGames)
                            emit(menu)
                        }
                    }
                    // The favorites menu always gets one tab with default content.
                    HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name -> emit(HomeFirstLevelMenu(category = HomeFirstLevelMenuCategory.GameMenu.FAVORITE).apply { tabPageDataList.add(HomeTabPageData()) })
                    HomeFirstLevelMenuCategory.GameMenu.HOT.name -> emit(HomeFirstLevelMenu(category = HomeFirstLevelMenuCategory.GameMenu.HOT).apply { addHotGameTab(this) })
                    HomeFirstLevelMenuCategory.GameMenu.CP.name -> emit(HomeFirstLevelMenu(category = HomeFirstLevelMenuCategory.GameMenu.CP).apply { addCpGameTabs(this, gameCates) })
                    else -> {
                        // Categories that are not built-in become EMPTY menus carrying their own
                        // code, and their isTabFirm flag decides between firm tabs with games and
                        // firm tabs without them.
                        val menu = HomeFirstLevelMenu(category = HomeFirstLevelMenuCategory.GameMenu.EMPTY, categoryCode = category.code)
                        val firms = filterFirmsByCategory(category, zenvoDexData)
                        val isTabFirm = category.isTabFirm
                        if (!isTabFirm) {
                            emit(menu.apply { addFirmTabs(this, firms) })
                        } else {
                            emit(menu.apply { addEmptyFirmTabs(this, firms) })
                        }
                    }
                }
            }
        }).toList().sortedWith(HomeMenuSortComparator()).toList()
    }

    private fun loadFirmGames(firm: ZenvoDexOutput.GameFirm): MutableList<HomeGameItemData> {
        val zenvoDexData = GameConfigManager.zenvoDexData
        val games = mutableListOf<HomeGameItemData>()
        val gameList = zenvoDexData?.thirdDictMap?.get(firm.firmCode)
        if (gameList != null) {
            gameList.forEach { dict ->
                dict.open = resolveFirmOpenStatus(firm)
                games.add(HomeGameItemData(dict = dict))
            }
        }
        return games
    }

    private fun resolveFirmOpenStatus(firm: ZenvoDexOutput.GameFirm): Int? {
        // An open firm passes on its system status, and a firm that is not open passes on its own
        // status; for example open = OPEN and sysOpen = CLOSE gives CLOSE.
        return if (firm.open == SwitchStatus.OPEN.value) firm.sysOpen else firm.open
    }

    private fun setRecommendGame(recommendGameId: Long?, categories: List<HomeFirstLevelMenu>) {
        // An existing last game code is never replaced here.
        if (GameConfigManager.lastGameCode.isNotEmpty()) return

        // The server's recommended id is used only if it maps to a known game code; otherwise the
        // first usable game in the built menus is chosen.
        val recommendCode = recommendGameId?.let { GameConfigManager.getGameCodeByGameId(it) }
        if (recommendCode != null) {
            GameConfigManager.recommendGameCode = recommendCode
            GameConfigManager.lastGameCode = recommendCode
        } else {
            categories.forEach { menu ->
                menu.tabPageDataList.forEach { tab ->
                    val games = mutableListOf<HomeGameItemData>()
                    // The labeled return skips only this tab when its game list is null and moves
                    // on to the next tab.
                    games.addAll(tab.gameList ?: return@forEach)
                    if (games.size > 1) games.sortWith(HomeGameItemComparator())

                    games.forEach { item ->
                        val code = item.gameData?.code
                        // The code "TTHB" is passed over, and the first other game found across
                        // the menus in their sorted order ends the whole function; if none is
                        // found, both codes stay as they were.
                        if (code != null && code != "TTHB") {
                            GameConfigManager.recommendGameCode = code
                            GameConfigManager.lastGameCode = code
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Idle stands for the logged-out state and is the initial value; Active is emitted after a
     * login.
     */
    sealed class LoginStatus {
        data object Idle : LoginStatus()
        data object Active : LoginStatus()
    }

    /**
     * Declared last, but it is read only inside lambdas that run when the flows are collected,
     * after construction; it holds null until the first push message result arrives.
     */
    private val _pushMsgState = MutableStateFlow<Any?>(null)
    val pushMsgState: StateFlow<Any?> = _pushMsgState.asStateFlow()
}
