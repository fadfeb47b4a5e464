/*
 * Holds the selected game and turns its play configuration into the lists a betting screen draws,
 * leaving subclasses to own the chosen config, cate and play. The generic loadGameConfig reads a
 * config file keyed by the game's cateCode, then filterJackpotPlays, fillPlayCateNames,
 * fillPlayNames and fillItemOdds walk it top-down. On the way they drop cates and plays that
 * cannot be bet, resolve display names, and append odds and money limits per content. currentGame
 * must be set before loading, because every name map and odds lookup is keyed on it. The many
 * shared flows carry mostly payload-free signals telling the UI to redraw or reset.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.core.AppGlobals
import app.coroutine.launchContext
import app.coroutine.ResourceUtils
import app.ext.isNotNullOrBlank
import app.json.GsonParser
import app.util.ConfigFileReader
import app.util.NumberUtils
import com.squareup.moshi.Types
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GameConfigData
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GamePlayCateData
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GamePlayData
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GamePlayItemData
import kotlinx.coroutines.Dispatchers

/**
 * Subclasses hold the current config, cate and play; this class reads them only through
 * currentPlayCate and currentPlay, and changes them through the abstract apply and reset methods.
 */
abstract class BetViewModel : ApiResultCollector() {


    /**
     * When null, loadGameConfig returns null, names fall back to string resources or raw codes,
     * and odds lookups use an empty game code.
     */
    var currentGame: NavGameInfoOutput.Game? = null

    /**
     * Null means no config has been read yet; betDataPendingFlow turns that null into true.
     */
    val cateState = MutableStateFlow<LoadFlags?>(null)
    val cateStateFlow = cateState.asStateFlow()

    /**
     * These flows are created without replay or buffer, so an event emitted while nothing collects
     * is dropped, and emit waits for active collectors.
     */
    val playCateEvents = MutableSharedFlow<Any>()
    val playCateFlow = playCateEvents.asSharedFlow()

    val playViewEvents = MutableSharedFlow<Any>()
    val playViewFlow = playViewEvents.asSharedFlow()

    val oddsEvents = MutableSharedFlow<Any>()
    val oddsFlow = oddsEvents.asSharedFlow()

    val clearEvents = MutableSharedFlow<Any>()
    val clearFlow = clearEvents.asSharedFlow()

    val statusEvents = MutableSharedFlow<Any>()
    val statusFlow = statusEvents.asSharedFlow()

    val showEvents = MutableSharedFlow<Command>()
    val showFlow = showEvents.asSharedFlow()

    val saveEvents = MutableSharedFlow<Any>()
    val saveFlow = saveEvents.asSharedFlow()

    val statusChangeEvents = MutableSharedFlow<PageStatus>()
    val statusChangeFlow = statusChangeEvents.asSharedFlow()

    val jackpotEvents = MutableSharedFlow<Boolean>()
    val jackpotFlow = jackpotEvents.asSharedFlow()

    /**
     * Private so that only resetOdds can signal; refreshFlow and oddsChangedFlow expose it.
     */
    private val refreshEvents = MutableSharedFlow<Any>()
    val refreshFlow = refreshEvents.asSharedFlow()

    abstract val currentPlayCate: GamePlayCateData?

    abstract fun applyPlayCate(cate: GamePlayCateData?)

    fun emitPlayCateReset() {
        viewModelScope.launch(launchContext()) { playCateEvents.emit(Any()) }
    }

   abstract val currentPlay: GamePlayData?

    fun notifyPlayView() {
        viewModelScope.launch(Dispatchers.Default + launchContext()) {
            playViewEvents.emit(Any())
        }
    }

    fun emitJackpotShow(show: Boolean) {
        viewModelScope.launch(Dispatchers.Default + launchContext()) {
            jackpotEvents.emit(show)
        }
    }

    sealed class Command {
        data class Show(val isShow: Boolean) : Command()
        data object Reset : Command()
    }


    /**
     * A cate name comes from the game's name map by uniqueId, then from a string resource named
     * uniqueId, then from uniqueId itself. The method returns true if any play reported an unnamed
     * content.
     */
    fun fillPlayCateNames(data: GamePlayCateData): Boolean {
        val cateNameMap = GameConfigManager.getRealCateInfo()[currentGame?.cateCode] ?: emptyMap()
        val cateName = cateNameMap[data.uniqueId].orEmpty().let {
            it.ifBlank { ResourceUtils.get(AppGlobals.context, data.uniqueId) }.orEmpty()
        }
        data.name = cateName.ifBlank { data.uniqueId }

        var missedData = false
        val iterator = data.plays.iterator()
        while (iterator.hasNext()) {
            val play = iterator.next()
            // `or` evaluates both sides, so every play is still filled after one has already
            // missed a name.
            missedData = missedData or fillPlayNames(play)
            // The odds were appended by fillPlayNames through fillItemOdds, and a play whose odds
            // entries are all null is dropped; for example, items holding odds [null, null] remove
            // the play.
            if (play.subPlays
                    .flatMap { it.playItems }
                    .flatMap { it.odds }
                    .filterNotNull()
                    .isEmpty()
            ) {
                // Removing through the iterator keeps the loop valid while plays shrinks.
                iterator.remove()
            }
        }
        return missedData
    }

    // Returns true when a content that is not a number has no translated name.
    fun fillPlayNames(data: GamePlayData): Boolean {
        val cateNameMap = GameConfigManager.getRealCateInfo()[currentGame?.cateCode] ?: emptyMap()

        data.name = cateNameMap[data.title].orEmpty().let {
            it.ifBlank { ResourceUtils.get(AppGlobals.context, data.title) }.orEmpty()
        }.ifBlank { data.title }
        var missedData = false

        for (subPlay in data.subPlays) {
            // Game identifiers are copied onto every subPlay so its items can be built into bets
            // without reading currentGame again.
            subPlay.gameId = currentGame?.gameId
            subPlay.gameCode = currentGame?.code
            subPlay.cateId = currentGame?.cate

            subPlay.playCateName = cateNameMap[subPlay.playCateCode].orEmpty().ifBlank {
                ResourceUtils.get(AppGlobals.context, subPlay.playCateCode)
            }.orEmpty().ifBlank { subPlay.playCateCode }
            subPlay.playName = cateNameMap[subPlay.playCode].orEmpty().ifBlank {
                ResourceUtils.get(AppGlobals.context, subPlay.playCode)
            }.orEmpty().ifBlank { subPlay.playCode }
            for (playItem in subPlay.playItems) {
                playItem.itemName =
                    cateNameMap[playItem.title].orEmpty().ifBlank {
                        ResourceUtils.get(AppGlobals.context, playItem.title)
                    }.orEmpty().ifBlank { playItem.title }
                playItem.itemRemark = cateNameMap[playItem.remark].orEmpty().ifBlank {
                    ResourceUtils.get(AppGlobals.context, playItem.remark)
                }.orEmpty().ifBlank { playItem.remark }
                for (content in playItem.contents) {
                    // Numeric contents are normalised, so "07" becomes "7" for both the name
                    // lookup and the odds play code, while "big" stays "big".
                    val context = content.toIntOrNull()?.let {
                        it.toString()
                    } ?: content
                    // With a play code, only contents that have a mapped name get a translated entry.
                    if (subPlay.playCode.isBlank() || cateNameMap[context].orEmpty().isNotBlank()) {
                        // The resource fallback uses the lowercased content, so "Big" looks up
                        // "big".
                        val name = cateNameMap[context].orEmpty().ifBlank {
                            ResourceUtils.get(
                                AppGlobals.context,
                                context.lowercase()
                            )
                        }
                        playItem.i18nContents.add(name ?: content)
                        // Numbers never count as missing; an unnamed "7" is fine, but an unnamed
                        // "dragon" sets the flag.
                        if (!missedData && name.isNullOrBlank() && (content.toIntOrNull() == null)) {
                            missedData = true
                        }
                    } else if (!missedData && context.toIntOrNull() == null) {
                        missedData = true
                    }
                    // With a playCode, every content queries that same code; otherwise the
                    // normalised content is the code, so "07" queries "7".
                    fillItemOdds(playItem, subPlay.playCateCode, subPlay.playCode.ifBlank { context })
                }
            }
        }
        return missedData
    }


    /**
     * Each call appends exactly one entry to each of odds, maxRewards, minMoneyStrokes and
     * maxMoneyStrokes. The lists therefore follow call order and only resetOdds clears them.
     */
    fun fillItemOdds(data: GamePlayItemData, playCateCode: String, playCode: String) {
        data.gameId = currentGame?.gameId
        data.gameCode = currentGame?.code
        data.playCateCode = playCateCode
        data.playCode = playCode
        val pm = PlayManager
        val oddsAndQuotaDataPlay =
            pm.getOddDataByGameName(
                currentGame?.code.orEmpty(),
                playCateCode,
                playCode
            )
        data.odds.add(
            oddsAndQuotaDataPlay?.odds?.let {
                val calculateOdds = calculateOdds(it.toDouble(), currentGame?.cate)
                calculateOdds?.toString()
            }
        )
        // When no odds data exists, the null reward becomes the string "null".
        data.maxRewards.add(oddsAndQuotaDataPlay?.maxReward.toString())
        // The quota lookup is keyed by data.gameCode, which was set from currentGame just above.
        val oddsAndQuotaDataPlayQuotaCom = pm.getPlayQuotaComDataByGameCode(
            data.gameCode,
            playCateCode,
            playCode
        )
        data.minMoneyStrokes.add(oddsAndQuotaDataPlayQuotaCom?.minMoney.toString())
        data.maxMoneyStrokes.add(oddsAndQuotaDataPlayQuotaCom?.maxMoney.toString())
    }

    fun emitShow(show: Boolean) {
        viewModelScope.launch(launchContext()) { showEvents.emit(Command.Show(show)) }
    }

    fun requestSave() {
        viewModelScope.launch(Dispatchers.Default + launchContext()) { saveEvents.emit(Any()) }
    }

    fun requestReset() {
        viewModelScope.launch(launchContext()) { showEvents.emit(Command.Reset) }
    }

    fun updateStatus(status: PageStatus) {
        viewModelScope.launch(Dispatchers.Default + launchContext()) {
            statusChangeEvents.emit(status)
        }
    }

    /**
     * Mirrors the playCode choice in fillPlayNames so each item is refilled in the same order.
     * Only the four odds and money lists are cleared; i18nContents is kept. The refresh signal
     * fires after all items are refilled.
     */
    fun resetOdds() {
        viewModelScope.launch(Dispatchers.Default + launchContext()) {
            currentPlay?.subPlays?.forEach {
                it.playItems.forEach { item ->
                    item.odds.clear()
                    item.maxRewards.clear()
                    item.minMoneyStrokes.clear()
                    item.maxMoneyStrokes.clear()
                    for (content in item.contents) {
                        var num =
                            content.toIntOrNull()?.toString() ?: content
                        num = if (it.playCode.isNotBlank()) {
                            it.playCode
                        } else {
                            num
                        }
                        fillItemOdds(item, it.playCateCode, num)
                    }
                }
            }
            refreshEvents.emit(Any())
        }
    }

    /**
     * The formula is odds − (10 − rebate) × (rebateRatio × odds / 10), passed through
     * NumberUtils.round4 and then round3. For example, odds 2.0, rebate 2 and ratio 0.1 give 2.0 −
     * 8 × 0.02 = 1.84 before rounding. A missing ratio counts as 0, which leaves the odds only
     * rounded.
     */
    fun calculateOdds(odds: Double, cate: Long?): Double? {
        try {
            val rebate = UserDataManager.getRebate(cate)
            val rebateRatio = AppConfigManager.appConfig.rebateRatio?.toDouble() ?: 0.0
            val decimal = 10
            val result = NumberUtils.round3(
                NumberUtils.round4(
                    odds - NumberUtils.round4(
                        (decimal - rebate) * (rebateRatio * odds / decimal)
                    )
                )
            )
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Sent through updateStatus on statusChangeFlow; the status property below is held separately.
     */
    sealed class PageStatus {
        data object CloseAll : PageStatus()
        data object GameLobby : PageStatus()
        data object LotteryHistory : PageStatus()
        data object SideMenu : PageStatus()
    }

    /**
     * The defaults are read at call time, so resetPlayCate() uses whatever currentPlayCate holds
     * at that moment.
     */
    abstract fun resetPlayCate(
        cateData: GamePlayCateData? = currentPlayCate,
        playData: GamePlayData? = null,
    )

    abstract fun resetPlayView(playData: GamePlayData? = currentPlay)

    abstract fun resetPlayData(playData: GamePlayData?)

    /**
     * A null currentGame keeps jackpot cates, since null is not 0. Cates whose plays were all
     * removed while their names were filled are dropped too.
     */
    fun filterJackpotPlays(cateData: GameConfigData): Boolean {
        var missedData = false

        val iterator = cateData.playCates.iterator()
        while (iterator.hasNext()) {
            val playCate = iterator.next()
            if (playCate.showJackpot && currentGame?.jackpotOpen == 0) {
                iterator.remove()
                continue
            }
            missedData = missedData or fillPlayCateNames(playCate)
            if (playCate.plays.isEmpty()) {
                iterator.remove()
            }
        }
        return missedData
    }

    abstract fun reloadPlays()

    /**
     * Every entry in the file is filtered, named and priced, not only the one returned; the result
     * is the entry keyed by cateCode, or null if the file has none.
     */
    suspend fun <T : GameConfigData> loadGameConfig(clazz: Class<T>): T? {
        var missedData = false

        val cateCode = currentGame?.cateCode
        cateCode ?: return null
        val readFileContents = ConfigFileReader.readConfig(AppGlobals.context, cateCode)
        val cateConfig =
            GsonParser.fromJson<Map<String, T>>(
                readFileContents,
                Types.newParameterizedType(Map::class.java, String::class.java, clazz)
            )
        val map = cateConfig ?: return null
        for ((_, data) in map) {
            missedData = missedData or filterJackpotPlays(data)
        }
        return map[cateCode]
    }

    var status: PageStatus = PageStatus.CloseAll

    /**
     * currentGame is cleared first, so the subclass apply and reset calls run with no game
     * selected.
     */
    fun clearState() {
        currentGame = null
        applyGameConfig(null)
        applyPlayCate(null)
        gameTag = ""
        resetPlayData(null)
    }

    /**
     * True only when gameId is non-null and its text passes isNotNullOrBlank.
     */
    val hasGameId: Boolean get() = currentGame?.gameId?.toString()?.isNotNullOrBlank() == true

    abstract fun applyGameConfig(config: GameConfigData?)

    var gameTag: String = ""

    /**
     * Held in cateState, whose null value means loading has not produced a config.
     */
    class LoadFlags {
        var loadingCate: Boolean = false
        var loadingPlay: Boolean = false
        var loadingOdds: Boolean = false
    }

    /**
     * False when there is no current play or no subPlay has dynamic odds in PlayManager.
     */
    val hasAnyDynamicOdds: Boolean
        get() = currentPlay?.subPlays?.any { subPlay ->
            PlayManager.hasDynamicOdds(
                currentGame?.code,
                currentGame?.gameId,
                subPlay.playCateCode,
                subPlay.playCode
            )
        } == true

    // ---- obsplay13: the names the road-map game's play area (ObsanorPlayFragment) reads ----

    /** The play shown. */
    val gamePlayData: GamePlayData? get() = currentPlay

    /** Reads the game's plays (its config) again; each read goes out on [gameConfigFlow]. */
    abstract fun loadGameConfig()

    /** Success once the game's config was read, a failure when the game has none; null before. */
    val uiState = MutableStateFlow<Result<Unit>?>(null)

    /**
     * The same state as cateStateFlow, so a non-null value marks a read config.
     */
    val gameConfigFlow get() = cateStateFlow

    /** True until the game's config was read. */
    val betDataPendingFlow get() = cateStateFlow.map { it == null }

    /** The plays drop what they picked (a new round or play), and the hot/cold marks start again. */
    val resetHotColdFlow get() = clearFlow

    /**
     * The refilled odds arrive on oddsChangedFlow once resetOdds finishes.
     */
    fun refreshOdds() = resetOdds()

    val oddsChangedFlow get() = refreshFlow

    /** The lucky-pick button: the current play picks its numbers at random. */
    fun luckyPick() = reloadPlays()
}
