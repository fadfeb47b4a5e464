package ex

import android.os.Handler
import android.os.Looper
import app.core.AppGlobals
import app.util.WebResourceUpdater
import coroutine.AppDispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput

/**
 * Small rules shared by the game screens: empty and id checks, the odds types of a followed bet,
 * starting a game screen now or after a delay, and the play-code groups of the Chinese lotteries
 * that decide how a selection is named, counted and priced.
 */
object ExtensionUtil {

    // ---- play-code groups of the Chinese lotteries ----
    // Group three (组三) of the front, middle or back three digits: n picked numbers make
    // n * (n - 1) bets. The display name key is the play category's first letter + "3z3".
    private val GROUP_THREE = setOf("Z3", "Q3Z3", "Z3Z3", "H3Z3")
    // Group six (组六): n picked numbers make C(n, 3) bets; the name key is the first letter + "3z6".
    private val GROUP_SIX = setOf("Z6", "Q3Z6", "Z3Z6", "H3Z6")
    // Linked plays without repeats (连肖 and the other pick-k plays): C(n, k) bets, named by code.
    private val NO_REPEAT = setOf("2LS", "3LS", "4LS", "5LS", "TJ", "RJJ", "RJT", "SCJ", "SJJ", "SJR")
    // Linked tails (连尾): C(n, k) bets, named by code.
    private val TWO_REPEAT = setOf("2LW", "3LW", "4LW", "5LW")
    // Two-same and two-different packs: one bet once enough numbers are picked; the play code
    // comes from the number picked.
    private const val TWO_SAME = "2TH"
    private const val TWO_DIFF = "2BTH"
    // Single-position play: named by its play category.
    private const val SINGLE_POSITION = "DD"

    /** True for null or "". */
    @JvmStatic
    fun isEmptyText(text: String?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(text: String?): Boolean = !text.isNullOrEmpty()

    /** An id is valid when it is a whole number above 0. */
    @JvmStatic
    fun isValidId(id: Long?): Boolean = id != null && id > 0

    @JvmStatic
    fun isValidGameId(gameId: Long?): Boolean = isValidId(gameId)

    /** An id written as text ("null", "", "0", "abc") that is not a valid id. */
    @JvmStatic
    fun isInvalidId(id: String?): Boolean = !isValidId(id?.trim()?.toLongOrNull())

    /** A game category code that is set (not null or blank). */
    @JvmStatic
    fun isCateCodeValid(cateCode: String?): Boolean = !cateCode.isNullOrBlank()

    /** A game flagged isMiniGame == 1 (listed in the mini game menu, not with the lotteries). */
    @JvmStatic
    fun isMiniGame(game: NavGameInfoOutput.Game): Boolean = game.isMiniGame == 1

    // ---- odds types of a followed bet: 1 rich-text remark, 2 HTML bet info, 3 translated bet info ----
    @JvmStatic fun isOddsTypeOne(oddsType: Long?): Boolean = oddsType == 1L
    @JvmStatic fun isOddsTypeTwo(oddsType: Long?): Boolean = oddsType == 2L
    @JvmStatic fun isOddsTypeThree(oddsType: Long?): Boolean = oddsType == 3L

    // ---- the funny games' kinds (their result pictures, app.theme.FgBetResultStyleRule): 1 xóc đĩa coins, 2 fish-prawn-crab dice, 3 K3 dice ----
    fun isTypeOne(gameId: Long?): Boolean = gametype.isXodi(gameId)
    fun isTypeTwo(gameId: Long?): Boolean = gametype.isFsc(gameId)
    fun isTypeThree(gameId: Long?): Boolean = gametype.isK3(gameId)

    // ---- opening a game screen ----
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** [launchGameNow] on the main thread after [delay] ms (null counts as 0). */
    @JvmStatic
    fun launchGameDelayed(delay: Long?, open: () -> Unit, onFinish: () -> Unit) {
        mainHandler.postDelayed({ launchGameNow(open, onFinish) }, (delay ?: 0L).coerceAtLeast(0L))
    }

    /**
     * Opens the screen of the current game (GameConfigManager.lastGameCode): a mini game plays on
     * the funny game screen ([open]); any other game goes on with [onFinish] (the lottery screen).
     */
    @JvmStatic
    fun launchGameNow(open: () -> Unit, onFinish: () -> Unit) {
        val game = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)
        if (game != null && isMiniGame(game)) open() else onFinish()
    }

    // ---- play-code groups ----

    /**
     * Runs the block of [code]'s naming group: group three, group six, the linked plays (named by
     * code), the single-position play (named by category). Other codes run nothing.
     */
    @JvmStatic
    fun runForGameCode(
        code: String,
        m3z3: () -> Unit,
        m3z6: () -> Unit,
        noRepeatCode: () -> Unit,
        ddCode: () -> Unit
    ) {
        when (code) {
            in GROUP_THREE -> m3z3()
            in GROUP_SIX -> m3z6()
            in NO_REPEAT, in TWO_REPEAT -> noRepeatCode()
            SINGLE_POSITION -> ddCode()
        }
    }

    /** Runs the bet-count rule of [code]: group three, two-same, two-different, or [other]. */
    @JvmStatic
    fun runForBetCount(
        code: String,
        mSixWayRebate: () -> Unit,
        mTwoSame: () -> Unit,
        mTwoDiff: () -> Unit,
        other: () -> Unit
    ) {
        when (code) {
            in GROUP_THREE -> mSixWayRebate()
            TWO_SAME -> mTwoSame()
            TWO_DIFF -> mTwoDiff()
            else -> other()
        }
    }

    /** The same choice as [runForBetCount], for a play category's code. */
    @JvmStatic
    fun handlePlayCate(
        cateCode: String,
        sixWayRebate: () -> Unit,
        twoSame: () -> Unit,
        twoDiff: () -> Unit,
        other: () -> Unit
    ) = runForBetCount(cateCode, sixWayRebate, twoSame, twoDiff, other)

    /**
     * Runs the pricing rule of [code]: group three, group six, the linked plays without and with
     * repeats, two-same, two-different, or [other] (each pick priced on its own).
     */
    @JvmStatic
    fun runForTotalMoney(
        code: String,
        mSixWayRebate: () -> Unit,
        twoSix: () -> Unit,
        noRepeatCode: () -> Unit,
        twoRepeatCode: () -> Unit,
        mTwoSame: () -> Unit,
        mTwoDiff: () -> Unit,
        other: () -> Unit
    ) {
        when (code) {
            in GROUP_THREE -> mSixWayRebate()
            in GROUP_SIX -> twoSix()
            in NO_REPEAT -> noRepeatCode()
            in TWO_REPEAT -> twoRepeatCode()
            TWO_SAME -> mTwoSame()
            TWO_DIFF -> mTwoDiff()
            else -> other()
        }
    }

    /**
     * Gets the mini games' Cocos bundle ahead of a launch of game [gameId], in the background, when
     * neither a downloaded nor a bundled copy is on the device (ColorGameLauncher would otherwise
     * open the remote page and start the same update then).
     */
    fun prefetch(gameId: Long?) {
        val updater = WebResourceUpdater.getInstance(AppGlobals.context)
        if (updater.getIndexFile().exists() || updater.hasBundledAssets()) return
        MainScope().launch(AppDispatchers.io()) { updater.checkAndUpdate() }
    }
}
