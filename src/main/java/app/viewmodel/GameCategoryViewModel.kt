/*
 * Holds the home screen's game category data and one-off UI events as coroutine flows for screens
 * to collect. updateGameCates takes a fetched category list and publishes it whole on menuFlow. It
 * then routes each category's games into that category's own StateFlow, or into a per-firm flow in
 * gameFirmRateMap that is created on first use. updateGameFirm later finds the flow that already
 * holds a firm, changes that firm's sysOpen in place, and then announces the firm on
 * firmEventsFlow. The other methods only emit events from viewModelScope; selectCategory also
 * records the chosen category so onCategorySelected can pass it to StartupDialogManager again.
 */
package app.viewmodel

import android.os.Build
import androidx.lifecycle.viewModelScope
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import app.coroutine.Dispatchers
import app.util.StartupDialogManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.EmptyGameCateList
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.IGameCate
import org.sytavik.wbpalmstar.uex11818.base.model.repository.IndexRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.LotteryRepository
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.toCategory

/**
 * 游戏分类和游戏列表相关 ViewModel。
 */
class GameCategoryViewModel(
    private val indexRepository: IndexRepository,
    private val lotteryRepository: LotteryRepository
) : ApiResultCollector() {

    var currentCode: String? = null

    /**
     * Holds the whole category list as last passed to updateGameCates. It stays null until the
     * first call, so collectors can tell "not loaded" from an empty list.
     */
    private val menuState = MutableStateFlow<List<ZenvoDexOutput.GameCategory>?>(null)
    val menuFlow: StateFlow<List<ZenvoDexOutput.GameCategory>?> = menuState.asStateFlow()
    /**
     * Each per-category flow starts at null and changes only when updateGameCates finds a category
     * that maps to it. A StateFlow skips a value equal to its current one, so re-sending an equal
     * list does not notify collectors.
     */
    private val cpState = MutableStateFlow<List<IGameCate>?>(null)
    val cpFlow: StateFlow<List<IGameCate>?> = cpState.asStateFlow()
    private val dzState = MutableStateFlow<List<IGameCate>?>(null)
    val dzFlow: StateFlow<List<IGameCate>?> = dzState.asStateFlow()
    private val liveState = MutableStateFlow<List<IGameCate>?>(null)
    val liveFlow: StateFlow<List<IGameCate>?> = liveState.asStateFlow()
    private val spState = MutableStateFlow<List<IGameCate>?>(null)
    val spFlow: StateFlow<List<IGameCate>?> = spState.asStateFlow()
    private val byState = MutableStateFlow<List<IGameCate>?>(null)
    val byFlow: StateFlow<List<IGameCate>?> = byState.asStateFlow()
    private val djState = MutableStateFlow<List<IGameCate>?>(null)
    val djFlow: StateFlow<List<IGameCate>?> = djState.asStateFlow()
    private val qpState = MutableStateFlow<List<IGameCate>?>(null)
    val qpFlow: StateFlow<List<IGameCate>?> = qpState.asStateFlow()

    private val miniState = MutableStateFlow<List<IGameCate>?>(null)
    val miniFlow: StateFlow<List<IGameCate>?> = miniState.asStateFlow()

    private val esportState = MutableStateFlow<List<IGameCate>?>(null)
    val esportFlow: StateFlow<List<IGameCate>?> = esportState.asStateFlow()

    private val hotState = MutableStateFlow<List<IGameCate>?>(null)
    val hotFlow: StateFlow<List<IGameCate>?> = hotState.asStateFlow()

    private val pairState = MutableStateFlow<Pair<Int, Int>>(0 to 0)
    val pairFlow: StateFlow<Pair<Int, Int>> = pairState.asStateFlow()

    private val scrollPositionState = MutableStateFlow<Pair<Int, Int>>(0 to 0)

    /**
     * Exposes the same mutable flow as scrollPositionState, so callers read and write the scroll
     * position directly, starting from (0, 0).
     */
    val scrollPositionAlias: MutableStateFlow<Pair<Int, Int>> = scrollPositionState

    // Game lists of single firms, keyed by (firmType, firmCode)
    val gameFirmRateMap = mutableMapOf<Pair<String?, String?>, MutableStateFlow<List<IGameCate>?>>()
    /**
     * Like the other MutableSharedFlow fields here, it is built with no replay and no buffer. Emit
     * suspends until every current collector has taken the value, and a value emitted while nobody
     * collects is lost.
     */
    private val firmEvents = MutableSharedFlow<ZenvoDexOutput.GameFirm?>()
    val firmEventsFlow: SharedFlow<ZenvoDexOutput.GameFirm?> = firmEvents.asSharedFlow()

    /**
     * Each trigger carries a fresh Any(), so every refresh is a distinct event with no payload.
     */
    private val refreshEvents = MutableSharedFlow<Any>()
    val refreshEventsFlow: SharedFlow<Any> = refreshEvents.asSharedFlow()

    private val categoryEvents = MutableSharedFlow<HomeFirstLevelMenuCategory>()
    val categoryEventsFlow: SharedFlow<HomeFirstLevelMenuCategory> = categoryEvents.asSharedFlow()

    private val toastEvents = MutableSharedFlow<ErrorOutput>()
    val toastEventsFlow: SharedFlow<ErrorOutput> = toastEvents.asSharedFlow()

    /**
     * Holds the category, the firm code and whether to show logout, in the order
     * openZenvoDexSecondMenu receives them.
     */
    private val zenvoDexEvents = MutableSharedFlow<Triple<HomeFirstLevelMenuCategory, String, Boolean>>()
    val zenvoDexEventsFlow: SharedFlow<Triple<HomeFirstLevelMenuCategory, String, Boolean>> = zenvoDexEvents.asSharedFlow()

    private val loadingEvents = MutableSharedFlow<Boolean>()
    val loadingEventsFlow: SharedFlow<Boolean> = loadingEvents.asSharedFlow()

    private var pendingEvents = MutableSharedFlow<Any?>()
    val pendingEventsFlow: SharedFlow<Any?> = pendingEvents.asSharedFlow()

    private val listEvents = MutableSharedFlow<Any?>()
    val listEventsFlow: SharedFlow<Any?> = listEvents.asSharedFlow()

    private val recordEvents = MutableSharedFlow<Any?>()
    val recordEventsFlow: SharedFlow<Any?> = recordEvents.asSharedFlow()

    private val boolState = MutableStateFlow(false)
    val boolFlow: StateFlow<Boolean> = boolState.asStateFlow()

    private val nullState = MutableStateFlow<Any?>(null)
    val nullFlow: StateFlow<Any?> = nullState.asStateFlow()

    /**
     * This flow is public and mutable, like cacheEvents below, so code outside this class may emit
     * list events on it directly.
     */
    val cateListEvents = MutableSharedFlow<Any?>()
    val cateListEventsFlow: SharedFlow<Any?> = cateListEvents.asSharedFlow()

    private val tabEvents = MutableSharedFlow<Any?>()
    val tabEventsFlow: SharedFlow<Any?> = tabEvents.asSharedFlow()

    /**
     * Holds only the latest value, and starts at null.
     */
    private val tabState = MutableStateFlow<Any?>(null)
    val tabStateFlow: SharedFlow<Any?> = tabState.asSharedFlow()

    private val reloadEvents = MutableSharedFlow<Any?>()
    val reloadEventsFlow: SharedFlow<Any?> = reloadEvents.asSharedFlow()

    private val emptyEvents = MutableSharedFlow<Any?>()
    val emptyEventsFlow: SharedFlow<Any?> = emptyEvents.asSharedFlow()

    val cacheEvents = MutableSharedFlow<Any?>()
    val cacheEventsFlow: SharedFlow<Any?> = cacheEvents.asSharedFlow()

    private val errorEvents = MutableSharedFlow<Any?>()
    /**
     * Hands out the error flow itself, so outside code can both emit and collect on it.
     */
    val errorEventsAlias: MutableSharedFlow<Any?> = errorEvents

    /**
     * Starts at HOME and is replaced by each selectCategory call. onCategorySelected reads it.
     */
    private var selectedCategory: HomeFirstLevelMenuCategory = HomeFirstLevelMenuCategory.Main.HOME()

    fun openZenvoDexSecondMenu(
        category: HomeFirstLevelMenuCategory,
        firmCode: String,
        showLogout: Boolean = false
    ) {
        // Emission runs in a coroutine, so the caller does not wait for collectors to take the
        // event.
        viewModelScope.launch(Dispatchers.context()) {
            zenvoDexEvents.emit(Triple(category, firmCode, showLogout))
        }
    }

    fun triggerRefresh() {
        viewModelScope.launch(Dispatchers.context()) {
            refreshEvents.emit(Any())
        }
    }

    /**
     * Stores the category and informs StartupDialogManager at once on the calling thread. Only
     * then does it emit the category from a coroutine, so the manager learns of the change before
     * any collector does.
     */
    fun selectCategory(homeFirstLevelMenuCategory: HomeFirstLevelMenuCategory) {
        selectedCategory = homeFirstLevelMenuCategory
        StartupDialogManager.onCategorySelected(homeFirstLevelMenuCategory)
        viewModelScope.launch(Dispatchers.context()) {
            // Android 9 and below: wait briefly before emitting the category
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                delay(100L)
            }
            categoryEvents.emit(homeFirstLevelMenuCategory)
        }
    }

    // Tells the startup dialog chain again which category is selected, once the home screen has
    // switched to it.
    fun onCategorySelected() = StartupDialogManager.onCategorySelected(selectedCategory)

    /**
     * Loading flags are delivered as events and not kept, so a collector that subscribes later
     * does not see the last state.
     */
    fun postLoadingState(loading: Boolean) {
        viewModelScope.launch(Dispatchers.context()) {
            loadingEvents.emit(loading)
        }
    }

    /**
     * The whole list goes to menuFlow in its own child coroutine, so that emission is not ordered
     * against the per-category ones. The outer coroutine then waits for the per-category children
     * through joinAll.
     */
    fun updateGameCates(list: List<ZenvoDexOutput.GameCategory>) {
        viewModelScope.launch(kotlinx.coroutines.Dispatchers.Default + Dispatchers.context()) {
            launch(kotlinx.coroutines.Dispatchers.Default + Dispatchers.context()) {
                menuState.emit(list)
            }
            // At most four categories are dispatched at the same time
            val workerDispatcher = kotlinx.coroutines.Dispatchers.Default.limitedParallelism(4)
            list.map { category ->
                launch(workerDispatcher + Dispatchers.context()) {
                    // Categories that map to none of the listed menus are dropped. If two
                    // categories map to the same menu, the flow keeps whichever child runs last,
                    // and that order is not fixed.
                    when (category.toCategory()) {
                        HomeFirstLevelMenuCategory.GameMenu.CP -> cpState.emit(category.gameCates)
                        HomeFirstLevelMenuCategory.GameMenu.DZ -> dzState.emit(category.gameCates)
                        HomeFirstLevelMenuCategory.GameMenu.LIVE -> liveState.emit(category.gameCates)
                        HomeFirstLevelMenuCategory.GameMenu.SP -> spState.emit(category.gameCates)
                        HomeFirstLevelMenuCategory.GameMenu.BY -> byState.emit(category.gameCates)
                        HomeFirstLevelMenuCategory.GameMenu.DJ -> djState.emit(category.gameCates)
                        HomeFirstLevelMenuCategory.GameMenu.QP -> qpState.emit(category.gameCates)
                        HomeFirstLevelMenuCategory.GameMenu.MINI -> miniState.emit(category.gameCates)
                        HomeFirstLevelMenuCategory.GameMenu.ESPORT -> esportState.emit(category.gameCates)
                        HomeFirstLevelMenuCategory.GameMenu.HOT -> hotState.emit(category.gameCates)
                        is HomeFirstLevelMenuCategory.GameMenu.GAME_FIRM -> {
                            // For example, firmType "A" and firmCode "B" give the key ("A", "B").
                            // The first such category creates a flow starting at null, and later
                            // calls reuse it, so existing collectors keep receiving.
                            val key = category.firmType to category.firmCode
                            gameFirmRateMap.getOrPut(key) { MutableStateFlow(null) }
                                .emit(category.gameCates)
                        }
                        else -> Unit
                    }
                }
            }.joinAll()
        }
    }

    fun updateGameFirm(gameFirm: ZenvoDexOutput.GameFirm?) {
        viewModelScope.launch(kotlinx.coroutines.Dispatchers.Default + Dispatchers.context()) {
            // Looks for an existing per-firm key that matches on both firm fields. A null gameFirm
            // matches only a key of (null, null).
            val key = gameFirmRateMap.keys.firstOrNull { (firmType, firmCode) ->
                firmType == gameFirm?.firmType && firmCode == gameFirm?.firmCode
            }
            val targetFlow: MutableStateFlow<List<IGameCate>?>? = if (key != null) {
                gameFirmRateMap[key]
            } else {
                // With no per-firm flow, it falls back to the menu flow chosen from gameCateCode.
                // Only these eight menus are covered, so CP, MINI or any other result gives null
                // and nothing is emitted.
                when (HomeFirstLevelMenuCategory.valueOf(gameFirm?.gameCateCode)) {
                    HomeFirstLevelMenuCategory.GameMenu.DZ -> dzState
                    HomeFirstLevelMenuCategory.GameMenu.LIVE -> liveState
                    HomeFirstLevelMenuCategory.GameMenu.SP -> spState
                    HomeFirstLevelMenuCategory.GameMenu.BY -> byState
                    HomeFirstLevelMenuCategory.GameMenu.DJ -> djState
                    HomeFirstLevelMenuCategory.GameMenu.QP -> qpState
                    HomeFirstLevelMenuCategory.GameMenu.HOT -> hotState
                    HomeFirstLevelMenuCategory.GameMenu.ESPORT -> esportState
                    else -> null
                }
            }
            // Items are changed in place, so the StateFlow keeps the same list and its collectors
            // are not notified; firmEventsFlow is what tells the UI. That event is emitted
            // whenever a target flow was found, even if no item matched.
            targetFlow?.let { flow ->
                val list = flow.value
                // Only GameFirm entries can match. Any other IGameCate items in the list are left
                // unchanged.
                list?.filterIsInstance<ZenvoDexOutput.GameFirm>()?.forEach {
                    if (it.firmType == gameFirm?.firmType && it.firmCode == gameFirm?.firmCode) {
                        it.sysOpen = gameFirm?.sysOpen
                    }
                }
                firmEvents.emit(gameFirm)
            }
        }
    }

    // The name HomeMenuViewModelV2's callers use: opens the category's second menu for the code.
    fun refreshCategory(category: HomeFirstLevelMenuCategory, cateJson: String) = openZenvoDexSecondMenu(category, cateJson)
}
