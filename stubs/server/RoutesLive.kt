// Part of the stand-in for the app's platform server (see StubServer.kt): the live games' paths
// (section A6): a live game's jackpot pool (a seed and a share of the stakes placed on the game)
// with its prize levels, its jackpot winners by day (the bets its draws paid on its jackpot
// category), and whether a live game is offline (its game time then carries the closed window
// closeStartTime..closeEndTime, which the game screen shows as its offline notice). The state is
// kept per State (State.live), the catalogue and bets are the shared ones.
package server

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/** What the live game paths keep: the games that are offline now (by game id). */
class LiveState {
    val offline: MutableSet<String> = ConcurrentHashMap.newKeySet()
}

private val lives = WeakHashMap<State, LiveState>()
val State.live: LiveState get() = synchronized(lives) { lives.getOrPut(this) { LiveState() } }

object RoutesLive {
    /** The play category of a live game whose wins are the jackpot's. */
    const val JACKPOT_CATE = "LH"
    /** A jackpot pool starts at this and grows by [JACKPOT_SHARE] of every stake placed on its game. */
    const val JACKPOT_SEED = 10_000.0
    const val JACKPOT_SHARE = 0.1
    /** The prize levels' shares of the pool (level 1 first). */
    val PRIZE_RATES = listOf(0.5, 0.3, 0.2)

    /** A game's pool now. */
    fun pool(s: State, gameId: String): Double =
        Math.round((JACKPOT_SEED + JACKPOT_SHARE * s.bets.filter { it.gameId == gameId }.sumOf { it.money }) * 100) / 100.0

    fun install(r: Router, s: State) {
        r.any("/api/front/gameJackpot/currentMoney") { c ->
            val game = Catalog.game(c.str("id")) ?: return@any fail(4004, "Game not found")
            ok(linkedMapOf("turnNum" to (c.str("turnNum") ?: Catalog.turnOf(System.currentTimeMillis())),
                "jackpot" to pool(s, game.id.toString())))
        }
        r.any("/api/front/gameJackpot/jackpotPrizeInfo") { c ->
            val game = Catalog.game(c.str("gameId")) ?: return@any fail(4004, "Game not found")
            val pool = pool(s, game.id.toString())
            ok(linkedMapOf("gameId" to game.id, "jackpot" to pool, "prizeList" to PRIZE_RATES.mapIndexed { i, rate ->
                linkedMapOf("level" to i + 1, "rate" to rate, "money" to Math.round(pool * rate * 100) / 100.0)
            }))
        }
        r.any("/api/front/gameJackpot/gameJackpotWinHistory") { c ->
            val game = Catalog.game(c.str("gameId"))?.id?.toString() ?: ""
            val from = parse(c.str("startStatDate")) ?: 0L
            val to = parse(c.str("endStatDate"))?.plus(999) ?: Long.MAX_VALUE
            val wins = s.bets.filter { it.gameId == game && it.status == 1 && it.playName == JACKPOT_CATE && it.time in from..to }
                .sortedByDescending { it.time }
                .map { b ->
                    linkedMapOf("userName" to (s.accounts[b.userId]?.userName ?: ""), "turnNum" to b.turnNum,
                        "winMoney" to b.winMoney.toString(), "isJackpot" to "1")
                }
            ok(linkedMapOf("list" to wins, "total" to wins.size))
        }
    }

    /** The closed window of a game's current turn while it is offline: from the turn's start to its end. */
    fun closedWindow(s: State, gameId: String?, turnStart: Long): Map<String, Any?> {
        val id = Catalog.game(gameId)?.id?.toString() ?: return emptyMap()
        if (id !in s.live.offline) return emptyMap()
        return linkedMapOf("closeStartTime" to turnStart, "closeEndTime" to turnStart + Catalog.TURN_MS)
    }

    /**
     * Whether a live game's bet won, on its turn's draw (Catalog's): DRAGON when the first card is
     * higher, TIGER when the second is, TIE when they are equal. Null for other games' bets.
     */
    fun won(b: Bet, s: State): Boolean? {
        if (Catalog.game(b.gameId)?.cateCode != "dt") return null
        val cards = Catalog.draw(s, b.gameId, b.turnNum)
        b.openNum = cards.joinToString(",")
        val result = when {
            cards[0] > cards[1] -> "DRAGON"
            cards[0] < cards[1] -> "TIGER"
            else -> "TIE"
        }
        return b.betInfo.split(',', ' ').contains(result)
    }

    private fun parse(text: String?): Long? = text?.let {
        runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(it)?.time }.getOrNull()
    }
}
