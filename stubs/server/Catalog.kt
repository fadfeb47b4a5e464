// Part of the stand-in for the app's platform server (see StubServer.kt): the platform's game
// catalogue (its lottery games and categories, third-party game makers), the draw of each game's
// turns (one turn a minute, numbers worked out from the game and the turn and kept in
// State.draws), and the extra state the promotion, agent and funds handlers keep per State
// (reachable as State.extra without a field in State itself).
package server

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** A lottery game of the platform: how many numbers a draw has and their range; [mini] a mini (funny) game, [cocos] one played on the Cocos page (gameProcessType 1). */
class Game(val id: Long, val code: String, val name: String, val cateId: Long, val cateCode: String, val count: Int, val min: Int, val max: Int, val distinct: Boolean, val mini: Boolean = false, val cocos: Boolean = false)

class GameCate(val id: Long, val name: String, val code: String)

class Firm(val id: Long, val firmType: String, val firmCode: String, val firmName: String, val cateCode: String)

/** A game of a third-party maker, listed under its maker in the third-party game dictionary. */
class ThirdGame(val id: Long, val firmCode: String, val code: String, val name: String)

object Catalog {
    val cates = listOf(
        GameCate(1, "Lottery", "ssc"), GameCate(2, "Racing", "pk10"), GameCate(3, "Dice", "k3"), GameCate(4, "Vietnam lottery", "vnmg"), GameCate(5, "Live", "dt"),
        // A live game that takes chases (play_config/lk3.json): big or small of three dice.
        GameCate(6, "Live dice", "lk3"),
        // A road-map game (NavObsanorGameActivity; play_config/obsanor.json): big or small of one number 0-9.
        GameCate(7, "Road map", "obsanor"),
    )
    val games = listOf(
        Game(1, "ffc1", "1-minute lottery", 1, "ssc", 5, 0, 9, false),
        Game(2, "ffc5", "5-digit lottery", 1, "ssc", 5, 0, 9, false),
        Game(3, "pk10", "Racing 10", 2, "pk10", 10, 1, 10, true),
        Game(4, "k3", "Fast 3", 3, "k3", 3, 1, 6, false),
        Game(5, "vnmb", "North lottery", 4, "vnmg", 5, 0, 9, false),
        // A live game (its play configuration is the app's play_config/dt.json): dragon and tiger, one card each.
        Game(6, "dt1", "Dragon Tiger", 5, "dt", 2, 1, 13, false),
        Game(7, "lk3a", "Live Fast 3", 6, "lk3", 3, 1, 6, false),
        // A mini game (isMiniGame 1): the app plays it on its funny game screen.
        Game(8, "k3mini", "Mini dice", 3, "k3", 3, 1, 6, false, mini = true),
        // A Cocos mini game (gameProcessType 1): the app opens it on the mini-game page (ColorGameActivity).
        Game(9, "color", "Color game", 3, "k3", 3, 1, 6, false, mini = true, cocos = true),
        // A road-map game (cateCode obsanor): the app opens it on NavObsanorGameActivity.
        Game(11, "wingo1", "Wingo", 7, "obsanor", 1, 0, 9, false),
        // A Vietnamese lottery with a platform-sized id: the day's bet report (BetInfoActivity) lists games from id 110.
        Game(110, "vnmc", "Central lottery", 4, "vnmg", 5, 0, 9, false),
    )
    val firms = listOf(
        Firm(101, "LIVE", "EVO", "Evo Live", "LIVE"),
        Firm(102, "DZ", "SLOT", "Slot World", "DZ"),
        Firm(103, "SP", "SBTY", "SB Sports", "SP"),
    )

    val thirdGames = listOf(
        ThirdGame(1001, "EVO", "bac", "Baccarat"), ThirdGame(1002, "EVO", "roulette", "Roulette"),
        ThirdGame(1101, "SLOT", "fruits", "Lucky Fruits"), ThirdGame(1102, "SLOT", "dragon", "Golden Dragon"), ThirdGame(1103, "SLOT", "reels", "Treasure Reels"),
        ThirdGame(1201, "SBTY", "football", "Football"), ThirdGame(1202, "SBTY", "basketball", "Basketball"),
    )

    /** A maker's game as the dictionary lists it (ZenvoDexOutput.ThirdDict); type 3 is a game of its own. */
    fun thirdGameView(t: ThirdGame): Map<String, Any?> {
        val f = firms.first { it.firmCode == t.firmCode }
        return linkedMapOf("id" to t.id, "firmType" to f.firmType, "firmCode" to f.firmCode, "gameCode" to t.code, "gameName" to t.name,
            "gameCategory" to f.cateCode, "imageName" to "", "dictCode" to t.code, "sort" to (t.id % 100).toInt(), "type" to 3, "open" to 1)
    }

    /** The third-party game dictionary: each maker's games by its firm code. */
    fun thirdDict(): Map<String, List<Map<String, Any?>>> = firms.associate { f -> f.firmCode to thirdGames.filter { it.firmCode == f.firmCode }.map(::thirdGameView) }

    fun game(id: String?): Game? = games.firstOrNull { it.id.toString() == id || it.code == id }

    fun gameView(g: Game): Map<String, Any?> = linkedMapOf(
        "id" to g.id, "gameId" to g.id, "code" to g.code, "name" to g.name, "cate" to g.cateId, "cateCode" to g.cateCode,
        "cateName" to cates.firstOrNull { it.id == g.cateId }?.name,
        "sort" to g.id.toInt(), "hot" to if (g.id <= 2) 1 else 0, "ban" to 0, "jackpotOpen" to if (g.cateCode == "dt") 1 else 0, "open" to 1, "sysOpen" to 1,
        "supportOfficial" to 1, "chaseable" to "1", "isMiniGame" to if (g.mini) 1 else 0,
        "gameProcessType" to if (g.cocos) "1" else null,
    )

    fun cateView(c: GameCate): Map<String, Any?> = linkedMapOf(
        "id" to c.id, "gameCate" to c.name, "gameCateCode" to c.code, "sysType" to 1, "seq" to c.id, "addTime" to 0L, "updateTime" to 0L,
        "platformId" to 1L, "gameIds" to games.filter { it.cateId == c.id }.joinToString(",") { it.id.toString() },
        "gameName" to games.filter { it.cateId == c.id }.joinToString(",") { it.name },
    )

    fun firmView(f: Firm): Map<String, Any?> = linkedMapOf(
        "id" to f.id, "firmType" to f.firmType, "firmCode" to f.firmCode, "firmName" to f.firmName, "firmShowName" to f.firmName, "gameCateCode" to f.cateCode,
        "tableNo" to null, "sort" to f.id.toInt(), "hot" to 0, "officialRecommend" to 0, "certificate" to 0, "open" to 1, "sysOpen" to 1,
    )

    // ---- turns: one a minute, named by the minute they start in
    const val TURN_MS = 60_000L
    private val turnFormat = SimpleDateFormat("yyyyMMddHHmm", Locale.US)
    fun turnOf(at: Long): String = synchronized(turnFormat) { turnFormat.format(Date(at - at % TURN_MS)) }
    fun turnStart(turn: String): Long = synchronized(turnFormat) { runCatching { turnFormat.parse(turn)!!.time }.getOrDefault(0L) }

    /** The numbers of a turn's draw, worked out once and kept in State.draws. */
    fun draw(s: State, gameId: String, turn: String): List<Int> {
        val g = game(gameId)
        val text = s.draws.getOrPut(gameId) { ConcurrentHashMap() }.getOrPut(turn) {
            val rnd = java.util.Random((gameId + ":" + turn).hashCode().toLong())
            if (g == null) (0 until 5).joinToString(",") { rnd.nextInt(10).toString() }
            else if (g.distinct) (g.min..g.max).shuffled(rnd).take(g.count).joinToString(",")
            else (0 until g.count).joinToString(",") { (g.min + rnd.nextInt(g.max - g.min + 1)).toString() }
        }
        return text.split(',').mapNotNull { it.trim().toIntOrNull() }
    }

    /** Niu-niu point of a draw: 1..10 when three numbers add up to a multiple of ten, else 0. */
    private fun niu(n: List<Int>): Int {
        if (n.size < 5) return 0
        val five = n.take(5)
        for (a in 0 until 5) for (b in a + 1 until 5) for (c in b + 1 until 5) {
            if ((five[a] + five[b] + five[c]) % 10 == 0) {
                val rest = five.sum() - five[a] - five[b] - five[c]
                return if (rest % 10 == 0) 10 else rest % 10
            }
        }
        return 0
    }

    /** A drawn turn as LastLotteryOutputData reads it. */
    fun drawView(s: State, gameId: String, turn: String): Map<String, Any?> {
        val n = draw(s, gameId, turn)
        val out = linkedMapOf<String, Any?>(
            "id" to (turn.toLongOrNull() ?: 0L) * 10 + (game(gameId)?.id ?: 0L),
            "gameId" to (game(gameId)?.id?.toInt() ?: gameId.toIntOrNull()),
            "turnNum" to turn,
            "openNum" to n.joinToString(","),
            "detail" to gson.toJson(if (game(gameId)?.cateCode == "vnmg") prizes(gameId, turn, n) else n.map { it.toString() }),
            "openTime" to turnStart(turn) + TURN_MS,
            "status" to 1,
            "remark" to "",
        )
        for (i in 0 until 6) { out["openNum${i + 1}"] = n.getOrNull(i); out["num${i + 1}"] = n.getOrNull(i) }
        out["n1"] = n.getOrNull(0); out["n2"] = n.getOrNull(1); out["n5"] = n.getOrNull(4)
        out["n11"] = niu(n)
        out["jackpotWinner"] = 0
        return out
    }

    /**
     * The Vietnamese lottery's prizes of a turn, one text a prize rank (numbers comma-joined): the special prize is the
     * turn's drawn digits, the seven other ranks are drawn from the same turn, with the North's counts and lengths.
     */
    private fun prizes(gameId: String, turn: String, n: List<Int>): List<String> {
        val rnd = java.util.Random((gameId + ":" + turn + ":prizes").hashCode().toLong())
        val ranks = listOf(1 to 5, 2 to 5, 6 to 5, 4 to 4, 6 to 4, 3 to 3, 4 to 2)
        return listOf(n.joinToString("")) + ranks.map { (count, digits) ->
            (0 until count).joinToString(",") { (0 until digits).joinToString("") { rnd.nextInt(10).toString() } }
        }
    }

    /** Turns already drawn, newest first (the current one is still open). */
    fun pastTurns(now: Long, count: Int): List<String> = (1..count).map { turnOf(now - it * TURN_MS) }

    fun gameTimeAll(s: State, g: Game, now: Long): Map<String, Any?> {
        val last = turnOf(now - TURN_MS)
        return linkedMapOf("gameId" to g.id.toInt(), "betStartTime" to now - now % TURN_MS, "betEndTime" to now - now % TURN_MS + TURN_MS - 5_000,
            "serverTime" to now, "lastTurnNum" to last, "lastOpenNum" to draw(s, g.id.toString(), last).joinToString(","))
    }
}

/** What the promotion, agent and funds handlers keep, per State. */
class Extra {
    /** VIP relegation on (the VIP info's relegationSwitch): a level is kept with half the growth it took. */
    @Volatile var vipRelegation = false
    /** Activities read, by account. */
    val readIds = ConcurrentHashMap<Long, MutableSet<String>>()
    /** Rewards waiting to be collected: one line each, paid through the ledger when applied. */
    val rewards = CopyOnWriteArrayList<Reward>()
    /** Promo codes: code -> amount; used codes by account. */
    val promoCodes = ConcurrentHashMap<String, Double>(mapOf("WELCOME" to 50.0, "BONUS100" to 100.0))
    val usedPromoCodes = ConcurrentHashMap<Long, MutableSet<String>>()
    /** Roulette: spins used by account, and wins (for the winning list). */
    val spinsUsed = ConcurrentHashMap<Long, Int>()
    /** Red envelope rain: envelopes grabbed, by account and rain id. */
    val grabbed = ConcurrentHashMap<Long, MutableSet<Long>>()
    /** Rebate claimed up to this much bet volume, by account. */
    val rebatedVolume = ConcurrentHashMap<Long, Double>()
    /** VIP awards taken, by account: "type:level". */
    val vipTaken = ConcurrentHashMap<Long, MutableSet<String>>()
    /** Quest rewards claimed and quests joined, by account. */
    val questClaimed = ConcurrentHashMap<Long, MutableSet<String>>()
    val questJoined = ConcurrentHashMap<Long, MutableSet<Long>>()
    val questRead = ConcurrentHashMap<Long, MutableSet<Long>>()
    /** Points mall orders, free spins, pick'em picks, invite codes, agent commission paid out. */
    val redeems = CopyOnWriteArrayList<Map<String, Any?>>()
    val freeSpins = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    val picks = CopyOnWriteArrayList<Map<String, Any?>>()
    val invites = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    val commissionPaid = ConcurrentHashMap<Long, Double>()
    /** Accounts that may change their members' rebates (the user info's isModfiyOdds). */
    val oddsEditors: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    val follows = CopyOnWriteArrayList<Map<String, Any?>>()
    val returnClaimed = ConcurrentHashMap<Long, MutableSet<String>>()
    val yebClaimed = ConcurrentHashMap<Long, Double>()
    /** Whether the operator has the World Cup section on (the config's worldCupActivity; off unless a test turns it on). */
    @Volatile var worldCup = false
    /** Whether the World Cup is in its knockout stage (the quarter-finals: the round of 16 played, two quarter-finals played, one live, one to come). */
    @Volatile var worldCupKnockout = false
    val rescueTaken = ConcurrentHashMap<Long, MutableSet<String>>()
}

/** A reward line: made by an activity, paid to the balance when collected. */
class Reward(val id: Long, val userId: Long, val activityId: Long, val activityType: Int, val name: String, val amount: Double, val time: Long) {
    /** 1 waiting, 2 collected (the app shows 2, 3, 4 as done). */
    @Volatile var status: Int = 1
    @Volatile var collectedAt: Long = 0
}

private val extras = WeakHashMap<State, Extra>()

val State.extra: Extra get() = synchronized(extras) { extras.getOrPut(this) { Extra() } }

fun <K, V> ConcurrentHashMap<K, MutableSet<V>>.setOf(key: K): MutableSet<V> = getOrPut(key) { ConcurrentHashMap.newKeySet() }
