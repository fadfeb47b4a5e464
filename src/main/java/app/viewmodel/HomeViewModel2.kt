/*
 * Loads the home screen's data and turns it into the list of game categories shown in the menu.
 * refreshIndex fetches five payloads in parallel and combines them; the combined step passes the
 * index payload to loadThirdDict, which fetches the third-party dictionary and then calls
 * applyIndexData. applyIndexData writes the payload into the shared GameConfigManager,
 * AppConfigManager and PlayManager singletons, then rebuilds the categories from those singletons
 * and publishes them on indexStateFlow, followed by a refresh token and a loaded signal. The
 * category builders read the manager data, so they return empty results until applyIndexData has
 * stored navGameInfoData and zenvoDexData. They also fill the category and firm objects in place.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.coroutine.CoroutineContexts as CoroutineErrorHandler
import flavor.FlavorConfig
import game.GameFilters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MessageManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionV2Output
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PushMsgListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.IndexAllOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.EmptyGameCateList
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.IGameCate
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.PromotionPopupsOutput
import org.sytavik.wbpalmstar.uex11818.base.model.repository.AccountRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.IndexRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.MessageRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.PromotionRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.RouletteRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.StaticDataRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.TaskRepository
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeGameItemData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.toCategory

/**
 * Home screen ViewModel: loads the index payload, the third-party game dictionary,
 * the game categories and the promotion / roulette / message data.
 */
@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
class HomeViewModel2(
    private val indexRepository: IndexRepository,
    private val promotionRepository: PromotionRepository,
    private val messageRepository: MessageRepository,
    private val accountRepository: AccountRepository,
    private val rouletteRepository: RouletteRepository,
    private val taskRepository: TaskRepository,
    private val staticDataRepository: StaticDataRepository,
) : ApiResultCollector() {

    var isRefreshing: Boolean = false

    /** The loaded game categories; `null` while nothing has been loaded. */
    private val _indexState = MutableStateFlow<List<ZenvoDexOutput.GameCategory>?>(null)

    /**
     * Set to null by clearIndexState and to the sorted visible categories by applyIndexData and
     * refreshGameCategories. A StateFlow drops a value equal to its current one, so a reload that
     * yields an equal list is not re-emitted, while the token on indexAllStateFlow still fires.
     */
    val indexStateFlow: StateFlow<List<ZenvoDexOutput.GameCategory>?> = _indexState.asStateFlow()

    /** Emits a token each time the game categories have been reloaded. */
    private val _indexAllStateFlow = MutableSharedFlow<Any>()

    /**
     * The backing flow has no replay and no buffer, and an emit with no subscribers is lost. This
     * is why both emitters wait for a subscriber before sending the token.
     */
    val indexAllStateFlow: SharedFlow<Any> = _indexAllStateFlow.asSharedFlow()

    private val _indexLoadedFlow = MutableSharedFlow<Boolean>()

    /**
     * Only true is ever sent, once per applyIndexData run, just after the refresh token. No
     * subscriber wait comes first, so a collector that is not yet subscribed misses it.
     */
    val indexLoadedFlow: SharedFlow<Boolean> = _indexLoadedFlow.asSharedFlow()

    private val _indexErrorFlow = MutableSharedFlow<ErrorOutput>()

    /**
     * Receives the converted exception when refreshIndex's combined flow fails, just before the
     * categories are rebuilt from whatever the managers still hold.
     */
    val indexErrorFlow: SharedFlow<ErrorOutput> = _indexErrorFlow.asSharedFlow()

    sealed class SessionState {
        data object Idle : SessionState()
        data object Active : SessionState()
    }

    private val _sessionState = MutableStateFlow<SessionState>(SessionState.Idle)
    /**
     * Exposed as a SharedFlow but backed by a StateFlow, so a new collector gets the current state
     * at once and a repeated identical state is not delivered. The state starts as Idle.
     */
    val sessionStateFlow: SharedFlow<SessionState> = _sessionState.asSharedFlow()

    private val _pushMsgState = MutableStateFlow<RepoApiResult<PushMsgListOutput?>?>(null)
    /**
     * Stays null until refreshIndex's message branch finishes. It then holds Success with the
     * loaded output or Error with the converted exception.
     */
    val pushMsgStateFlow: StateFlow<RepoApiResult<PushMsgListOutput?>?> = _pushMsgState.asStateFlow()

    private val _loadingStateFlow = MutableStateFlow(false)

    val loadingStateFlow: StateFlow<Boolean> = _loadingStateFlow.asStateFlow()

    private val _gameCache = mutableListOf<Any>()

    /**
     * Returns the backing list itself, not a copy, so every holder sees changes made through it.
     * getHotDzGames returns this same list.
     */
    fun getGameCache(): MutableList<Any> = _gameCache

    /**
     * Does nothing when the payload has no odds version, when it is blank, or when it equals the
     * version PlayManager already holds. The new version is stored before the background load
     * starts, so a second call with the same version during the load starts no second one. On
     * failure the stored version is blanked. Because an accepted version is never blank, the next
     * payload with that version passes the check again and retries: stored a, payload b, store b,
     * load fails, store blank, next b loads again.
     */
    fun updateOddsVersion(output: IndexAllOutput?) {
        val oddsVersion = output?.data?.config?.jsonVersions?.oddsVersion
        if (oddsVersion != null && !oddsVersion.isBlank()) {
            val manager = PlayManager
            if (oddsVersion != manager.mOddsAndQuotaData.oddsVersion) {
                manager.mOddsAndQuotaData.oddsVersion = oddsVersion
                // Runs on the IO dispatcher with the coroutine context element, inside
                // viewModelScope, so it is cancelled when the ViewModel is cleared.
                flow { OddsQuotaEmitter(oddsVersion) }
                    .onEach { PlayListMerger(it) }
                    .catch { PlayManager.mOddsAndQuotaData.oddsVersion = "" }
                    .flowOn(Dispatchers.IO + CoroutineErrorHandler.get())
                    .launchIn(viewModelScope)
            }
        }
    }

    /** Applies an index payload (the third-party dictionary, then the config and categories). */
    fun updateIndexData(output: IndexAllOutput?) = loadThirdDict(output)

    /**
     * Records the dictionary version in GameConfigManager before the fetch runs on the Default
     * dispatcher. A successful fetch applies the payload with the map. Any failure still applies
     * the payload without a map, so the categories are rebuilt either way. The catch also catches
     * exceptions thrown inside applyIndexData, which then runs a second time with no map.
     */
    private fun loadThirdDict(output: IndexAllOutput?) {
        val thirdDictVersion = output?.data?.config?.jsonVersions?.thirdDictVersion ?: ""
        GameConfigManager.thirdDictVersion = thirdDictVersion
        flow { emit(staticDataRepository.thirdDictData(thirdDictVersion)) }
            .onEach { thirdDictMap -> applyIndexData(output, thirdDictMap) }
            .catch { applyIndexData(output, null) }
            .flowOn(Dispatchers.Default)
            .launchIn(viewModelScope)
    }

    /**
     * With a null output or null data, the managers keep their previous contents and only the
     * category rebuild below runs. This is the path refreshIndex's error handler takes.
     */
    private suspend fun applyIndexData(
        output: IndexAllOutput?,
        thirdDictMap: Map<String, List<ZenvoDexOutput.ThirdDict>>?,
    ) {
        if (output != null) {
            val data = output.data
            if (data != null) {
                AppConfigManager.setAppConfig(data.config)
                val manager = GameConfigManager
                manager.navGameInfoData = data.navGameInfo
                manager.zenvoDexData = data.thirdGamesInfo
                val i18nNameMapData = manager.i18nNameMapData
                // The i18n map is cleared before refilling, so names from an earlier payload do
                // not remain when the new one lacks them or has no thirdGamesInfo.
                i18nNameMapData.clear()
                data.thirdGamesInfo?.i18nNameMap?.let { i18nNameMapData.putAll(it) }
                // Caching runs in its own coroutine, so the category rebuild below does not wait
                // for it. Its exceptions go to the handler in the context.
                viewModelScope.launch(Dispatchers.Default + CoroutineErrorHandler.get()) {
                    GameConfigManager.cacheIndexData(data)
                }
            }
        }
        if (thirdDictMap != null) {
            // This has to come after the new zenvoDexData is stored above, or the map would land
            // on the previous object. When zenvoDexData is null the safe call drops the map.
            GameConfigManager.zenvoDexData?.thirdDictMap = thirdDictMap
        }
        viewModelScope.launch(Dispatchers.Default + CoroutineErrorHandler.get()) {
            // getGameFirms reads thirdDictMap and refreshCpGameCates reads navGameInfoData, so
            // both assignments above must already be in place.
            val categories = fetchVisibleGameCategories()
            _indexState.emit(categories)
            // Wait until the refresh signal has a collector before sending it.
            while (_indexAllStateFlow.subscriptionCount.value == 0) {
                // Polls every 20 ms with no time limit. The coroutine stays here until something
                // collects the token or viewModelScope is cancelled.
                delay(20L)
            }
            _indexAllStateFlow.emit(Any())
            _indexLoadedFlow.emit(true)
            val manager = GameConfigManager
            // Builds the CP tab pages only when they are still empty, for example when gameCatList
            // has no CP category, so the builder never called refreshCpGameCates. If no CP cate
            // has games, the list stays empty.
            if (manager.cpGameCatList.isEmpty()) {
                refreshCpGameCates()
            }
            // A locked code skips default selection once. The flag is cleared so that the next
            // load selects again.
            if (manager.isLockLastGameCode) {
                manager.isLockLastGameCode = false
                return@launch
            }
            // On the error path the output is null, so no recommended game is passed and selection
            // falls back to the first CP game with a code.
            selectDefaultGame(output?.data?.recommendGame, categories)
        }
    }

    /**
     * Returns one holder with no games. Because listOf wraps it, a FAVORITE category still has one
     * game cate and is kept by fetchVisibleGameCategories.
     */
    fun emptyGames(): EmptyGameCateList<Any> = EmptyGameCateList<Any>().addGames(emptyList())

    /**
     * Maps each hot-dictionary entry by its type. Type 1 looks up the navigation game with the
     * same gameId, but only in the nav-hot flavors. Type 2 looks up the firm keyed by firmCode.
     * Any other type keeps the dictionary entry itself. Entries that resolve to null are dropped,
     * so in a non-nav flavor the entries type 1, type 2 with a known firm and type 3 give the firm
     * and the type 3 entry.
     */
    fun getHotGames(): EmptyGameCateList<Any> {
        val list = EmptyGameCateList<Any>()
        val hotGameData = GameConfigManager.zenvoDexData?.hotGameData
        val games: List<Any> = if (hotGameData != null) {
            hotGameData.mapNotNull { dict ->
                when (dict.type) {
                    1 -> if (useNavHotGames()) {
                        GameConfigManager.navGameInfoData?.games?.firstOrNull { it.gameId == dict.gameId }
                    } else {
                        null
                    }
                    2 -> GameConfigManager.zenvoDexData?.gameFirmMap?.get(dict.firmCode)
                    else -> dict
                }
            }
        } else {
            emptyList()
        }
        return list.addGames(games)
    }

    /**
     * Rebuilds the games of every CP game category from the navigation data, stores the
     * resulting tab pages and returns the categories that have games.
     */
    fun refreshCpGameCates(includeHidden: Boolean = FlavorConfig.showHiddenGames()): List<NavGameInfoOutput.GameCate> {
        val gameCates = GameConfigManager.navGameInfoData?.gameCates ?: return emptyList()
        for (cate in gameCates) {
            val gameIds = cate.gameIds ?: ""
            val games = gameIds.split(",").mapNotNull { id ->
                GameConfigManager.navGameInfoData?.games?.firstOrNull { game ->
                    val manager = GameConfigManager
                    id == game.id.toString() &&
                        (manager.isValidTTHBGame(game) || manager.isValidGame(game)) &&
                        (includeHidden || !GameFilters.isRestricted(game))
                }
            }
            cate.updateGames(games.sortedBy { it.sort })
        }
        val visibleCates = gameCates.filter { it.games.isNotEmpty() }
        val manager = GameConfigManager
        // Replaces cpGameCatList with one tab page per cate that has games. Each page's selectGame
        // is a new Game that carries only the cate's name and code.
        manager.cpGameCatList = visibleCates.map { cate ->
            val game = NavGameInfoOutput.Game()
            game.name = cate.gameCate
            game.code = cate.gameCateCode
            HomeTabPageData(cate.games.map { HomeGameItemData(it) }, selectGame = game)
        }.toMutableList()
        return visibleCates
    }

    /**
     * A game counts as mini only if both its switches are OPEN and its isMiniGame flag is 1. The
     * result is ordered by sort. When none match, the holder is returned without calling addGames.
     */
    fun getMiniGames(): EmptyGameCateList<Any> {
        val list = EmptyGameCateList<Any>()
        val miniGames = GameConfigManager.navGameInfoData?.games
            ?.filter { game ->
                game.open == SwitchStatus.OPEN.value &&
                    game.sysOpen == SwitchStatus.OPEN.value &&
                    game.isMiniGame == 1
            }
            ?.sortedBy { it.sort }
            ?: emptyList()
        if (miniGames.isNotEmpty()) {
            list.addGames(miniGames)
        }
        return list
    }

    /**
     * Wraps the firm attached to the ON_LIVE menu object, or returns an empty list when it has
     * none. isFirmOpen is not applied here.
     */
    fun getOnLiveFirms(): List<ZenvoDexOutput.GameFirm> =
        HomeFirstLevelMenuCategory.GameMenu.ON_LIVE.gameFirm?.let { listOf(it) } ?: emptyList()

    /** Returns the open game firms of [category], each filled with its dictionary games. */
    fun getGameFirms(category: ZenvoDexOutput.GameCategory): List<ZenvoDexOutput.GameFirm> {
        val zenvoDexData = GameConfigManager.zenvoDexData ?: return emptyList()
        val firmIds = category.gameFirmIds?.split(",")
        val firms: List<ZenvoDexOutput.GameFirm>? = if (!firmIds.isNullOrEmpty()) {
            firmIds.mapNotNull { id ->
                zenvoDexData.gameFirmMap?.values?.firstOrNull { firm ->
                    id == firm.id.toString() && isFirmOpen(firm)
                }
            }
        } else {
            zenvoDexData.gameFirmMap?.get(category.firmCode)?.let { firm ->
                if (isFirmOpen(firm)) listOf(firm) else emptyList()
            }
        }
        // A missing gameFirmMap on either path leaves firms null, which returns an empty list.
        val sortedFirms = firms?.sortedBy { it.sort } ?: return emptyList()
        for (firm in sortedFirms) {
            firm.updateGames(
                GameConfigManager.zenvoDexData?.thirdDictMap?.get(firm.firmCode) ?: emptyList()
            )
        }
        return sortedFirms
    }

    /**
     * True only for the ON_LIVE and GAME_FIRM menus, and only when the flavor shows firm menus.
     * Otherwise the category builders filter these menus out.
     */
    fun isFirmMenuEnabled(category: HomeFirstLevelMenuCategory?): Boolean =
        if (category !is HomeFirstLevelMenuCategory.GameMenu.ON_LIVE &&
            category !is HomeFirstLevelMenuCategory.GameMenu.GAME_FIRM
        ) {
            false
        } else {
            FlavorConfig.showFirmMenus()
        }

    fun useNavHotGames(): Boolean = FlavorConfig.isHotNavFlavor() || FlavorConfig.isHotNavLegacyFlavor()

    fun isCpMenu(category: HomeFirstLevelMenuCategory?): Boolean =
        category == HomeFirstLevelMenuCategory.GameMenu.CP ||
            category == HomeFirstLevelMenuCategory.GameMenu.MINI

    fun isHotMenu(category: HomeFirstLevelMenuCategory?): Boolean =
        category == HomeFirstLevelMenuCategory.GameMenu.HOT ||
            category == HomeFirstLevelMenuCategory.GameMenu.FAVORITE

    /**
     * A category whose menu matches none of the CP, hot or third-party groups and is not
     * firm-enabled is left out by both category builders.
     */
    fun isThirdPartyMenu(category: HomeFirstLevelMenuCategory?): Boolean =
        category == HomeFirstLevelMenuCategory.GameMenu.QP ||
            category == HomeFirstLevelMenuCategory.GameMenu.LIVE ||
            category == HomeFirstLevelMenuCategory.GameMenu.SP ||
            category == HomeFirstLevelMenuCategory.GameMenu.DJ ||
            category == HomeFirstLevelMenuCategory.GameMenu.ESPORT ||
            category == HomeFirstLevelMenuCategory.GameMenu.DZ ||
            category == HomeFirstLevelMenuCategory.GameMenu.BY

    // The category collectors' names: lottery (CP/MINI), live dealer, hot, and the live firms menu.
    fun isCpCategory(category: HomeFirstLevelMenuCategory?): Boolean = isCpMenu(category)

    /**
     * Matches only LIVE, not ON_LIVE.
     */
    fun isLiveGameCategory(category: HomeFirstLevelMenuCategory?): Boolean =
        category == HomeFirstLevelMenuCategory.GameMenu.LIVE

    fun isHotCategory(category: HomeFirstLevelMenuCategory?): Boolean = isHotMenu(category)

    /**
     * The isFirmMenuEnabled call is already true only for ON_LIVE or GAME_FIRM, so this is ON_LIVE
     * combined with the flavor's firm-menu flag.
     */
    fun canShowLive(category: HomeFirstLevelMenuCategory?): Boolean =
        category is HomeFirstLevelMenuCategory.GameMenu.ON_LIVE && isFirmMenuEnabled(category)

    /**
     * On activation the index state is cleared synchronously, before the launched coroutine
     * publishes Active. Collectors of indexStateFlow therefore see null before the session change.
     */
    fun updateSessionState(active: Boolean) {
        if (active) {
            clearIndexState()
        }
        viewModelScope.launch(CoroutineErrorHandler.get()) {
            _sessionState.emit(if (active) SessionState.Active else SessionState.Idle)
        }
    }

    /**
     * Picks the game that is opened by default: the recommended game if it is known,
     * else the first CP game that has a code. Does nothing if a game code is already set.
     */
    fun selectDefaultGame(recommendGameId: Long?, categories: List<ZenvoDexOutput.GameCategory>) {
        // A non-empty lastGameCode means a game has already been chosen, and it is left alone.
        val manager = GameConfigManager
        if (manager.lastGameCode.length > 0) {
            return
        }
        if (recommendGameId != null) {
            // If the recommended id has no known code, selection falls through to the CP scan
            // below.
            val gameCode = manager.getGameCodeByGameId(recommendGameId)
            if (gameCode != null) {
                manager.recommendGameCode = gameCode
                manager.lastGameCode = gameCode
                return
            }
        }
        // The CP category's gameCates are the visible cates that refreshCpGameCates produced while
        // the categories were being built.
        val cpCategory = categories.firstOrNull {
            it.toCategory() == HomeFirstLevelMenuCategory.GameMenu.CP
        }
        val gameCates = cpCategory?.gameCates ?: return
        for (cate: IGameCate in gameCates) {
            // Cates are scanned in order, and the first game whose code is non-empty wins. Games
            // that are not NavGameInfoOutput.Game fail the safe cast and are skipped.
            val game: BaseGame? = cate.games.firstOrNull { candidate ->
                !(candidate as? NavGameInfoOutput.Game)?.code.isNullOrEmpty()
            }
            if (game != null) {
                val gameManager = GameConfigManager
                gameManager.recommendGameCode = (game as? NavGameInfoOutput.Game)?.code ?: ""
                gameManager.lastGameCode = (game as? NavGameInfoOutput.Game)?.code
                return
            }
        }
    }

    /**
     * Repeats the category rebuild at the end of applyIndexData, using the data the managers
     * currently hold. It sends no loaded signal and selects no default game.
     */
    fun refreshGameCategories() {
        viewModelScope.launch(Dispatchers.Default + CoroutineErrorHandler.get()) {
            _indexState.emit(fetchVisibleGameCategories())
            // Wait until the refresh signal has a collector before sending it.
            while (_indexAllStateFlow.subscriptionCount.value == 0) {
                delay(20L)
            }
            _indexAllStateFlow.emit(Any())
            if (GameConfigManager.cpGameCatList.isEmpty()) {
                refreshCpGameCates()
            }
        }
    }

    fun clearIndexState() {
        // Sets the value directly, so it takes effect at once, from any thread.
        _indexState.value = null
    }

    /**
     * flatMapMerge builds the categories concurrently, so they finish in no fixed order, and the
     * final sortedBy restores the sort order. The category objects are filled in place, and the CP
     * branch also rewrites cpGameCatList. Unlike fetchVisibleGameCategories, categories without
     * games are kept.
     */
    suspend fun fetchGameCategories(): List<ZenvoDexOutput.GameCategory> =
        GameConfigManager.zenvoDexData?.gameCatList?.asFlow()
            ?.filter { category ->
                val menu = category.toCategory()
                isCpMenu(menu) || isHotMenu(menu) || isThirdPartyMenu(menu) || isFirmMenuEnabled(menu)
            }
            ?.flatMapMerge { category ->
                flow {
                    val menu = category.toCategory()
                    val gameCates: List<IGameCate> = when {
                        menu == HomeFirstLevelMenuCategory.GameMenu.CP -> refreshCpGameCates()
                        menu == HomeFirstLevelMenuCategory.GameMenu.MINI -> listOf(getMiniGames())
                        menu == HomeFirstLevelMenuCategory.GameMenu.HOT -> listOf(getHotGames())
                        menu == HomeFirstLevelMenuCategory.GameMenu.FAVORITE -> listOf(emptyGames())
                        menu is HomeFirstLevelMenuCategory.GameMenu.ON_LIVE -> getOnLiveFirms()
                        else -> getGameFirms(category)
                    }
                    category.updateGameCates(gameCates)
                    emit(category)
                }
            }
            ?.toList()
            ?.sortedBy { it.sort }
            ?: emptyList()

    /** Like [fetchGameCategories], but leaves out categories without games. */
    suspend fun fetchVisibleGameCategories(): List<ZenvoDexOutput.GameCategory> =
        GameConfigManager.zenvoDexData?.gameCatList?.asFlow()
            ?.filter { category ->
                val menu = category.toCategory()
                isCpMenu(menu) || isHotMenu(menu) || isThirdPartyMenu(menu) || isFirmMenuEnabled(menu)
            }
            ?.flatMapMerge { category ->
                flow {
                    val menu = category.toCategory()
                    val gameCates: List<IGameCate> = when {
                        menu == HomeFirstLevelMenuCategory.GameMenu.CP -> refreshCpGameCates()
                        menu == HomeFirstLevelMenuCategory.GameMenu.MINI -> listOf(getMiniGames())
                        menu == HomeFirstLevelMenuCategory.GameMenu.HOT -> listOf(getHotGames())
                        menu == HomeFirstLevelMenuCategory.GameMenu.FAVORITE -> listOf(emptyGames())
                        menu is HomeFirstLevelMenuCategory.GameMenu.ON_LIVE -> getOnLiveFirms()
                        else -> getGameFirms(category)
                    }
                    category.updateGameCates(gameCates)
                    emit(category)
                }
            }
            ?.filter { category -> category.gameCates?.any() == true }
            ?.toList()
            ?.sortedBy { it.sort }
            ?: emptyList()

    /**
     * Loads the index, promotions, promotion popups, roulette and messages in parallel,
     * then applies the index data.
     */
    fun refreshIndex() {
        // Collectors see null while the new data loads.
        clearIndexState()
        // Login state is read when each flow is collected and chooses the guest or the user
        // endpoint. combine runs only after every flow has emitted once. The four side flows turn
        // failures into a null emission so combine still proceeds. The index flow has no catch, so
        // its failure ends the combine and goes to the outer catch.
        val flows: Array<Flow<Any?>> = arrayOf(
            flow {
                if (!LoginManager.isLogin) {
                    emit(indexRepository.getIndexAll())
                } else {
                    emit(indexRepository.getIndexAllUser())
                }
            }.flowOn(Dispatchers.Default + CoroutineErrorHandler.get()),
            flow<Pair<PromotionOutput?, PromotionV2Output?>?> {
                val promotions: PromotionOutput? = if (!LoginManager.isLogin) {
                    promotionRepository.getPromotions()
                } else {
                    promotionRepository.getPromotionsLogin()
                }
                val promotionsV2: PromotionV2Output? = promotionRepository.getPromotionsV2()
                emit(Pair(promotions, promotionsV2))
            }
                .onEach(ActivityDataLoader()::load)
                .catch { emit(null) }
                .flowOn(Dispatchers.IO + CoroutineErrorHandler.get()),
            flow<PromotionPopupsOutput?> {
                val popups: PromotionPopupsOutput? = if (!LoginManager.isLogin) {
                    null
                } else {
                    taskRepository.getPromotionPopups()
                }
                emit(popups)
            }
                .onEach(MissionPromotionLoader()::load)
                .catch { emit(null) }
                .flowOn(Dispatchers.IO + CoroutineErrorHandler.get()),
            flow<RouletteOutput?> {
                if (!LoginManager.isLogin) {
                    emit(rouletteRepository.getRouletteGuest())
                } else {
                    emit(rouletteRepository.getRoulette())
                }
            }
                .onEach(RouletteDataLoader()::load)
                .catch { emit(null) }
                .flowOn(Dispatchers.IO + CoroutineErrorHandler.get()),
            flow<PushMsgListOutput?> {
                if (!LoginManager.isLogin) {
                    emit(accountRepository.getPromoteNotice())
                } else {
                    emit(messageRepository.getPushMsgList())
                }
            }
                .onEach { output ->
                    MessageManager.pushMsgListOutput = output
                    // The output is stored in MessageManager before the Success state is
                    // published.
                    _pushMsgState.emit(RepoApiResult.Success(output))
                }
                .catch { e ->
                    MessageManager.pushMsgListOutput = null
                    _pushMsgState.emit(RepoApiResult.Error(e.toErrorOutput()))
                    // The null emission lets combine proceed even though the message load failed.
                    emit(null)
                }
                .flowOn(Dispatchers.IO + CoroutineErrorHandler.get()),
        )
        // If the first result is not an IndexAllOutput, the cast gives null. updateOddsVersion
        // then does nothing, and loadThirdDict rebuilds the categories from the existing manager
        // data.
        combine(*flows) { results ->
            val indexAll = results[0] as? IndexAllOutput
            updateOddsVersion(indexAll)
            loadThirdDict(indexAll)
        }
            .catch { e ->
                _indexErrorFlow.emit(e.toErrorOutput())
                // Rebuilds the categories from the managers' previous data after the error has
                // been reported. The outer catch also covers exceptions thrown in the combine
                // block itself.
                applyIndexData(null, null)
            }
            .flowOn(Dispatchers.Default + CoroutineErrorHandler.get())
            .launchIn(viewModelScope)
    }

    /**
     * JvmStatic also exposes isFirmOpen as a static method to Java callers. Any sysOpen value
     * except CLOSE passes here, whereas getMiniGames requires sysOpen to equal OPEN.
     */
    companion object {
        /** A firm is open when it is switched on and not closed by the system. */
        @JvmStatic
        fun isFirmOpen(firm: ZenvoDexOutput.GameFirm): Boolean =
            firm.open == SwitchStatus.OPEN.value && firm.sysOpen != SwitchStatus.CLOSE.value
    }

    // The names HomeViewModelV2's callers use for the members above.
    val pollSignalFlow get() = indexErrorFlow
    /**
     * pollSignalFlow carries index errors, countdownSignalFlow carries the loaded signal and
     * boolSignalFlow carries the refresh token.
     */
    val countdownSignalFlow get() = indexLoadedFlow
    val boolSignalFlow get() = indexAllStateFlow

    fun loadIndexData() = refreshIndex()

    /** A login (true) clears the index and reports Active; false sets the session back to Idle. */
    fun refreshCategories(loginEvent: Boolean) = updateSessionState(loginEvent)

    /**
     * Returns the visible CP cates, just as refreshCpGameCates does.
     */
    fun refreshCpGames() = refreshCpGameCates()

    /**
     * Passes includeHidden explicitly instead of taking the flavor default.
     */
    fun buildGameCates(includeHidden: Boolean) = refreshCpGameCates(includeHidden)

    /**
     * Unlike the visible variant, this includes categories that have no games.
     */
    suspend fun loadGameCategories() = fetchGameCategories()

    fun getGameCategoryFlow() = indexStateFlow

    /**
     * Returns the shared game cache list, not the result of getHotGames.
     */
    fun getHotDzGames() = getGameCache()
}
