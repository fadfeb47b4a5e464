package org.sytavik.wbpalmstar.uex11818.base.data.manager

import android.content.Context
import android.text.TextUtils
import app.core.AppGlobals
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.math.BigDecimal
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.GardeLixConfigDetail
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.Data
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.requestThirdDictData
import org.sytavik.wbpalmstar.uex11818.base.data.service.storeThirdDictData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.GamesPlayData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeGameItemData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData

/**
 * The game configuration the screens read: the lottery games and their categories (navigation
 * data), the third-party firms, categories and games (ZenvoDex data), the play names of each
 * category, the game the user is on (kept across restarts) and the play picked in it.
 *
 * A game counts as playable when both its own switch (open) and the platform's switch (sysOpen)
 * are 1; a firm with sysOpen 2 is under maintenance.
 */
object GameConfigManager {

    private const val KEY_LAST_GAME_CODE = "key-last-game-code"
    private const val KEY_LAST_GAME_CODE_NOT_MINI = "key-last-game-code-not-mini"
    private const val KEY_INDEX_DATA = "key-index-data"

    private const val SWITCH_ON = 1
    private const val FIRM_MAINTENANCE = 2

    /** The code of the red-envelope entry that sits in the lottery list but opens a third game. */
    private const val TTHB_CODE = "TTHB"

    /** Assets holding the play boards of the Vietnamese and the Chinese lotteries, per category. */
    private const val GARDE_LIX_CONFIG_ASSET = "game_config/%s.json"
    private const val CN_GAME_PLAY_ASSET = "game_play/%s.json"

    /** The daily Vietnamese lotteries (one draw a day); every other lottery draws many times a day. */
    private val dailyDrawCateCodes = setOf("vncp27", "vnmg")

    /** Lotteries drawn live on their own board, where no later turn can be bought ahead. */
    private val liveBoardCateCodes = setOf("obsanor", "dt", "thai")

    /** Fun-bet plays: big/small/odd/even belong to the DXDS sub play, sums to the SUM sub play. */
    private val dxdsPlays = setOf("LON", "NHO", "LE", "CHAN")
    private const val SUB_PLAY_DXDS = "GDL2S"
    private const val SUB_PLAY_SUM = "GDL2STGT"

    private val prefs get() = SharedPreferencesManager(AppGlobals.context)

    /** Reads and writes the cached index data and the play boards. */
    private val moshi: Moshi by lazy { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }

    // ----------------------------- game lists -----------------------------

    private var restoredFromCache = false

    private var mNavGameInfoData: NavGameInfoOutput.Data? = null
    private var mZenvoDexData: ZenvoDexOutput.Data? = null

    /** The lottery games and their categories of the last index answer (or of the cached one). */
    @get:JvmName("navGameInfoDataValue")
    @set:JvmName("navGameInfoDataAssign")
    var navGameInfoData: NavGameInfoOutput.Data?
        get() {
            restoreCachedIndexData()
            return mNavGameInfoData
        }
        set(value) {
            restoredFromCache = true
            mNavGameInfoData = value
        }

    fun getNavGameInfoData(): NavGameInfoOutput.Data? = navGameInfoData

    /** The third-party categories, firms and games of the last index answer (or of the cached one). */
    @get:JvmName("zenvoDexDataValue")
    @set:JvmName("zenvoDexDataAssign")
    var zenvoDexData: ZenvoDexOutput.Data?
        get() {
            restoreCachedIndexData()
            return mZenvoDexData
        }
        set(value) {
            restoredFromCache = true
            mZenvoDexData = value
        }

    fun getZenvoDexData(): ZenvoDexOutput.Data? = zenvoDexData

    /** Version of the third-game dictionary held in [zenvoDexData]. */
    var thirdDictVersion: String? = null

    /** Translated names of third-party games and firms, by their code. */
    val i18nNameMapData: MutableMap<String, String> = HashMap()

    /** The lottery tab pages of the home menu, one per lottery category that has games. */
    var cpGameCatList: MutableList<HomeTabPageData> = mutableListOf()

    /** Play names of each real category: category code to (play code to name). */
    @get:JvmName("realCateInfoValue")
    val realCateInfo: HashMap<String?, Map<String, String>?> = HashMap()

    fun getRealCateInfo(): HashMap<String?, Map<String, String>?> = realCateInfo

    /**
     * Keeps the index data, so that after a restart the game lists show before the first answer
     * arrives.
     */
    fun cacheIndexData(data: Data) {
        val json = moshi.adapter(Data::class.java).toJson(data)
        prefs.put(KEY_INDEX_DATA, json)
    }

    private fun restoreCachedIndexData() {
        if (restoredFromCache) return
        restoredFromCache = true
        // The cache is only a head start: when it can't be read, the lists wait for the answer.
        val cached = try {
            prefs.get(KEY_INDEX_DATA)?.let { moshi.adapter(Data::class.java).fromJson(it) }
        } catch (e: Exception) {
            null
        } ?: return
        if (mNavGameInfoData == null) mNavGameInfoData = cached.navGameInfo
        if (mZenvoDexData == null) mZenvoDexData = cached.thirdGamesInfo
    }

    /** Fetches the third-game dictionary of [version] from the static data. */
    suspend fun getThirdDict(version: String): Map<String, List<ZenvoDexOutput.ThirdDict>> =
        requestThirdDictData(version)

    /** Puts the fetched dictionary into [zenvoDexData]. */
    suspend fun saveThirdDict(version: String, data: Map<String, List<ZenvoDexOutput.ThirdDict>>?) {
        storeThirdDictData(data, version)
    }

    // ----------------------------- lookups -----------------------------

    fun getGameDataByCode(code: String?): NavGameInfoOutput.Game? {
        if (code.isNullOrEmpty()) return null
        return navGameInfoData?.games?.firstOrNull { it.code == code }
    }

    fun getGameCodeByGameId(gameId: Long?): String? {
        if (gameId == null) return null
        return navGameInfoData?.games?.firstOrNull { it.gameId == gameId }?.code
    }

    fun getGameIdByGameCode(code: String?): Long? = getGameDataByCode(code)?.gameId

    /** The game whose id is [gameId] written as text (ids come as text from several answers). */
    fun getPlayDataGameByGameId(gameId: String?): NavGameInfoOutput.Game? {
        val id = gameId?.trim()?.toLongOrNull() ?: return null
        return navGameInfoData?.games?.firstOrNull { it.gameId == id }
    }

    /** The game of [gameId], read for its ban flag; null when the game is unknown. */
    fun getPlayDataGameIsBaned(gameId: String?): NavGameInfoOutput.Game? = getPlayDataGameByGameId(gameId)

    fun isValidGame(game: NavGameInfoOutput.Game?): Boolean =
        game != null && game.open == SWITCH_ON && game.sysOpen == SWITCH_ON

    fun isValidGame(gameId: Int?): Boolean =
        gameId != null && isValidGame(getPlayDataGameByGameId(gameId.toString()))

    /** The red-envelope entry only needs its own switch: it is not a drawn lottery. */
    fun isValidTTHBGame(game: NavGameInfoOutput.Game?): Boolean =
        game?.code == TTHB_CODE && game.open == SWITCH_ON

    /** The third-party game the red-envelope entry of the lottery list opens. */
    fun getTTHBGame(): ZenvoDexOutput.ThirdDict {
        val data = zenvoDexData
        val dicts = data?.thirdDictMap?.values?.flatten().orEmpty() + data?.hotGameData.orEmpty()
        return dicts.firstOrNull { it.gameCode == TTHB_CODE }
            ?: ZenvoDexOutput.ThirdDict().apply { gameCode = TTHB_CODE }
    }

    /** A firm the platform has put under maintenance. */
    fun isMaintainStatus(firmCode: String?): Boolean =
        zenvoDexData?.gameFirmMap?.get(firmCode)?.sysOpen == FIRM_MAINTENANCE

    /**
     * The user's rebate for a firm's games, as the plain number the server gave for the firm's
     * category; "" when the firm or its category is unknown.
     */
    fun getGameFirmDebete(firmCode: String?): String {
        val data = zenvoDexData ?: return ""
        val firm = data.gameFirmMap?.get(firmCode) ?: return ""
        val category = data.gameCatList?.firstOrNull { it.code == firm.gameCateCode } ?: return ""
        return BigDecimal.valueOf(UserDataManager.getRebate(category.id)).stripTrailingZeros().toPlainString()
    }

    /** Games that settle at once, with no turns to count down to. */
    fun isInstantGame(gameId: Int?): Boolean =
        getPlayDataGameByGameId(gameId?.toString())?.gameProcessType == "1"

    /** Games whose coming turns can be bought ahead (chase numbers): drawn lotteries off the live boards. */
    fun isChaseGame(gameId: Int?): Boolean {
        val game = getPlayDataGameByGameId(gameId?.toString()) ?: return false
        return game.gameProcessType != "1" && game.cateCode !in liveBoardCateCodes
    }

    /** Lotteries drawn many times a day, as opposed to the daily Vietnamese draws. */
    fun isHighLevelGame(gameId: Int?): Boolean {
        val game = getPlayDataGameByGameId(gameId?.toString()) ?: return false
        return game.cateCode !in dailyDrawCateCodes
    }

    /**
     * A turn of a many-draws-a-day lottery comes as the day and the draw of the day run together
     * (yyyyMMdd then the draw number): it is shown as "yyyyMMdd-draw". Daily draws show as given.
     */
    fun gameTurnNumFormatByHighLevel(turn: String, gameId: Int?): String {
        if (!isHighLevelGame(gameId)) return turn
        if (turn.length <= 8 || !turn.all { it.isDigit() }) return turn
        return turn.substring(0, 8) + "-" + turn.substring(8)
    }

    // ----------------------------- the game the user is on -----------------------------

    /**
     * The code of the game last opened, "" when none; kept across restarts. Setting a game that
     * is not a mini game also remembers it as [lastGameCodeNotMini].
     */
    @get:JvmName("lastGameCodeValue")
    @set:JvmName("lastGameCodeAssign")
    var lastGameCode
        get() = prefs.sp.getString(KEY_LAST_GAME_CODE, "")
        set(value) {
            prefs.put(KEY_LAST_GAME_CODE, value)
            if (!value.isNullOrEmpty() && getGameDataByCode(value)?.isMiniGame != 1) {
                prefs.put(KEY_LAST_GAME_CODE_NOT_MINI, value)
            }
        }

    fun getLastGameCode(): String = lastGameCode.orEmpty()

    fun setLastGameCode(code: String?) {
        lastGameCode = code
    }

    /** The last game opened that is not a mini game, so the lottery tab returns to it. */
    val lastGameCodeNotMini: String
        get() = prefs.get(KEY_LAST_GAME_CODE_NOT_MINI, "").ifEmpty { getLastGameCode() }

    /** The game the platform recommends, opened when the lottery tab is entered without history. */
    var recommendGameCode: String? = null

    /**
     * Set when a screen has just picked the game to open, so that the next index load does not
     * replace it with the default game; the load clears it again.
     */
    @set:JvmName("setLockLastGameCodeValue")
    var isLockLastGameCode: Boolean = false

    @get:JvmName("lockLastGameCodeValue")
    @set:JvmName("lockLastGameCodeAssign")
    var lockLastGameCode: Boolean
        get() = isLockLastGameCode
        set(value) {
            isLockLastGameCode = value
        }

    fun setLockLastGameCode(lock: Boolean) {
        isLockLastGameCode = lock
    }

    fun getCurrentGameId(): Long? = getGameDataByCode(getLastGameCode())?.gameId

    /** The play category (cateNameCode) and sub play picked in the current game. */
    @get:JvmName("nowGameDataValue")
    var nowGameData: Pair<String?, GardeLixConfigDetail.SubPlayInfo?> = Pair(null, null)
        private set

    fun getNowGameData(): Pair<String?, GardeLixConfigDetail.SubPlayInfo?> = nowGameData

    fun setNowGameData(cateNameCode: String?, subPlayInfo: GardeLixConfigDetail.SubPlayInfo?) {
        nowGameData = Pair(cateNameCode, subPlayInfo)
    }

    // ----------------------------- lists for the screens -----------------------------

    /** The playable games listed in [cate]'s gameIds, by their sort value. */
    private fun gamesOf(cate: NavGameInfoOutput.GameCate): List<NavGameInfoOutput.Game> {
        val ids = cate.gameIds?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        val games = navGameInfoData?.games.orEmpty()
        return ids.mapNotNull { id -> games.firstOrNull { it.id?.toString() == id && isValidGame(it) } }
            .sortedWith(GameSortComparator())
    }

    /** One home item for each playable game of [cate], by the games' sort value. */
    fun createLotteryPageData(cate: NavGameInfoOutput.GameCate): List<HomeGameItemData> =
        gamesOf(cate).map { HomeGameItemData(it) }

    /** Every lottery category, by its seq value, each holding its playable games. */
    val allLotteryGameData: List<NavGameInfoOutput.GameCate>
        get() = navGameInfoData?.gameCates.orEmpty()
            .sortedWith(GameCateSeqComparator())
            .onEach { cate -> cate.updateGames(gamesOf(cate)) }

    // ----------------------------- names -----------------------------

    /** The name of the API code [code] in the category [cateCode]; the code itself when unnamed. */
    fun getTransFormStringFromApi(code: String, cateCode: String?): String =
        realCateInfo[cateCode]?.get(code)?.takeIf { it.isNotEmpty() } ?: code

    /**
     * The full name of a play category: looked up in the current game's category first, then in
     * every category; the code itself when unnamed.
     */
    fun getFullCateName(code: String?): String {
        if (code.isNullOrEmpty()) return ""
        val cateCode = getGameDataByCode(getLastGameCode())?.cateCode
        realCateInfo[cateCode]?.get(code)?.takeIf { it.isNotEmpty() }?.let { return it }
        return realCateInfo.values.firstNotNullOfOrNull { names -> names?.get(code)?.takeIf { it.isNotEmpty() } } ?: code
    }

    /** The sub play a fun bet belongs to: big/small/odd/even to DXDS, a sum to SUM; else [default]. */
    fun transformVngFun(play: String?, default: String?): String? = when {
        play == null -> default
        play in dxdsPlays -> SUB_PLAY_DXDS
        play.isNotEmpty() && play.all { it.isDigit() } -> SUB_PLAY_SUM
        else -> default
    }

    /**
     * The bet info of a fun-bet play (DXDS), whose parts are play codes, as their names; other
     * bet info as it is.
     */
    fun getSpecialGameBetInfoTranslation(betInfo: String, playCate: String?): String {
        if (playCate != SUB_PLAY_DXDS && playCate != "DXDS") return betInfo
        val cateCode = getGameDataByCode(getLastGameCode())?.cateCode
        return betInfo.split(',').joinToString(",") { part ->
            val code = part.trim()
            if (code in dxdsPlays) getTransFormStringFromApi(code, cateCode) else part
        }
    }

    /** Bet info as HTML: the text escaped, each line (or "|"-separated group) on its own line. */
    fun getCurrentBetInfoHtmlCode(betInfo: String): String =
        betInfo.split('\n', '|').joinToString("<br/>") { TextUtils.htmlEncode(it.trim()) }

    /** The app's own wording of a play code (a string resource of that name), or the code itself. */
    fun getGameVNString(code: String, context: Context = AppGlobals.context): String {
        val res = context.resources
        val id = res.getIdentifier(code, "string", context.packageName)
            .takeIf { it != 0 }
            ?: res.getIdentifier(code.lowercase(), "string", context.packageName)
        return if (id != 0) context.getString(id) else code
    }

    // ----------------------------- play boards -----------------------------

    private val gardeLixConfigCache = HashMap<String, List<GardeLixConfigDetail>?>()
    private val cnGamePlayCache = HashMap<String, GamesPlayData?>()

    private fun readAsset(path: String): String? = try {
        AppGlobals.context.assets.open(path).bufferedReader().use { it.readText() }
    } catch (e: java.io.IOException) {
        null
    }

    /** The play categories and sub plays of a Vietnamese lottery category; null when it has none. */
    fun getGardeLixConfigDetail(cateCode: String?): List<GardeLixConfigDetail>? {
        if (cateCode.isNullOrEmpty()) return null
        return gardeLixConfigCache.getOrPut(cateCode) {
            val json = readAsset(GARDE_LIX_CONFIG_ASSET.format(cateCode)) ?: return@getOrPut null
            val type = Types.newParameterizedType(List::class.java, GardeLixConfigDetail::class.java)
            moshi.adapter<List<GardeLixConfigDetail>>(type).fromJson(json)
        }
    }

    /** The play board of the current Chinese lottery (by its category); null when it has none. */
    fun getCNGamePlayData(): GamesPlayData? {
        val cateCode = getGameDataByCode(getLastGameCode())?.cateCode
        if (cateCode.isNullOrEmpty()) return null
        return cnGamePlayCache.getOrPut(cateCode) {
            val json = readAsset(CN_GAME_PLAY_ASSET.format(cateCode)) ?: return@getOrPut null
            moshi.adapter(GamesPlayData::class.java).fromJson(json)
        }
    }

    /** The play code of each number of picks in the current Chinese lottery's board. */
    fun getCNGamePlayCodeMap(): Map<String, String>? = getCNGamePlayData()?.playCodeMap

    // ----------------------------- icons -----------------------------

    /** Kinds of third-party icon names; the home lists use the category-prefixed name. */
    enum class ZenvoDexIconType {
        HOME
    }

    /** The local name of a firm's icon: its category code and firm code, e.g. "sp_cmd". */
    fun getZenvoDexIconNameFromLocal(type: ZenvoDexIconType, cateCode: String?, firmCode: String?): String =
        when (type) {
            ZenvoDexIconType.HOME -> "${cateCode.orEmpty()}_${firmCode.orEmpty()}".lowercase()
        }

    private const val GAME_ICON_GROUP = "game"
    private const val LOTTERY_ICON_GROUP = "lottery"

    private fun zenvoDexIconFile(gameCategory: String?, imageName: String?, dictCode: String?): String =
        "${gameCategory.orEmpty()}/${imageName?.takeIf { it.isNotEmpty() } ?: dictCode.orEmpty()}"

    /** A third-party game's icon (png), under its category, named by its image name or code. */
    fun getZenvoDexIconUrl(gameCategory: String?, imageName: String?, dictCode: String?): String =
        OnlineResourceManager.onlineRes(
            group = GAME_ICON_GROUP,
            file = zenvoDexIconFile(gameCategory, imageName, dictCode),
            extendName = OnlineResourceManager.PNG
        )

    /** The same icon as [getZenvoDexIconUrl], in webp. */
    fun getZenvoDexIconUrlWebp(gameCategory: String?, imageName: String?, dictCode: String?): String =
        OnlineResourceManager.onlineRes(
            group = GAME_ICON_GROUP,
            file = zenvoDexIconFile(gameCategory, imageName, dictCode),
            extendName = OnlineResourceManager.WEBP
        )

    /**
     * A lottery's icon in the game lobby: the platform's own lotteries (selfOpen 1) have theirs in
     * the channel's folder, the others in the shared one.
     */
    fun getGameLobbyContentIcon(code: String?, selfOpen: Int?): String =
        OnlineResourceManager.onlineRes(
            group = LOTTERY_ICON_GROUP,
            isCustomStyle = selfOpen == SWITCH_ON,
            file = code.orEmpty()
        )

    /** A mini game's icon; the platform's own mini games use the lobby icon of their code. */
    fun getMiniGameIconUrl(code: String?, selfOpen: Int?): String =
        if (selfOpen == SWITCH_ON) getGameLobbyContentIcon(code, selfOpen)
        else OnlineResourceManager.staticMiniGameUrl(code.orEmpty())
}
