// Part of the stand-in for the app's platform server (see StubServer.kt): chase orders (one bet
// placed on several turns, each turn with its multiple of the stake): placing one, the member's
// chase list, one chase with its turns, and cancelling one turn or every open turn of a chase
// (their stakes go back to the balance). Each turn is a bet of State.bets, settled with the others.
package server

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class Chase(
    val id: Long,
    val userId: Long,
    val gameId: String,
    val gameName: String,
    val playName: String,
    val betInfo: String,
    val stake: Double,
    /** 1: the open turns are cancelled once a turn has won. */
    val stopWin: Int,
    val time: Long,
) {
    val orderNo: String get() = "C$id"

    /** The turns' bet ids (State.bets) with the multiple of each, in turn order. */
    val turns = CopyOnWriteArrayList<Pair<Long, Int>>()

    /** Set when the member stops the chase. */
    @Volatile var stopped = false
}

object RoutesChase {
    private val dayTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    fun install(r: Router, s: State) {
        r.post("/api/front/chase/add") { c ->
            @Suppress("UNCHECKED_CAST")
            val turns = (c.body["chase"] as? List<Map<String, Any?>>).orEmpty().mapNotNull { t ->
                val turn = t["turnNum"]?.toString() ?: return@mapNotNull null
                turn to ((t["multiple"] as? Number)?.toInt() ?: 1)
            }
            val chase = place(s, c.user, c.str("gameId") ?: throw Refused(4001, "Game is required"), c.str("gameSubCode") ?: "",
                c.str("chaseBetNo") ?: "", c.num("stake") ?: 0.0, turns, c.int("stakeType", 0))
            ok(linkedMapOf("chaseId" to chase.id, "orderNo" to chase.orderNo, "balance" to c.user.balance))
        }
        r.post("/api/front/chase/list") { c ->
            val u = c.user
            val from = c.str("startTime")?.let(::parseTime)
            val to = c.str("endTime")?.let(::parseTime)
            val game = c.str("gameId")?.takeIf { it.isNotEmpty() }
            val status = c.str("status")?.toIntOrNull()
            val list = s.chases.filter { it.userId == u.userId }
                .filter { (from == null || it.time >= from) && (to == null || it.time <= to) && (game == null || it.gameId == game) }
                .onEach { refresh(s, it) }
                .filter { status == null || statusOf(s, it) == status }
                .sortedByDescending { it.time }
            okRows(c.page(list).map { rowView(s, it) }, list.size)
        }
        r.post("/api/front/chase/detail") { c ->
            val chase = chaseOf(s, c)
            refresh(s, chase)
            ok(rowView(s, chase) + ("userBets" to chase.turns.mapNotNull { (betId, multiple) ->
                val b = s.bets.firstOrNull { it.id == betId } ?: return@mapNotNull null
                linkedMapOf("id" to b.id, "chaseId" to chase.id, "turnNum" to b.turnNum, "multiple" to multiple, "status" to b.status,
                    "addTime" to chase.time, "updateTime" to b.time, "totalMoney" to b.money, "remark" to b.openNum)
            }))
        }
        // Every open turn of the chase.
        r.post("/api/front/chase/cancel") { c ->
            val chase = chaseOf(s, c)
            val open = openBets(s, chase)
            if (open.isEmpty()) throw Refused(4003, "The chase has no open turns")
            open.forEach { cancel(s, c.user, it) }
            chase.stopped = true
            ok(null)
        }
        // One turn, named by the chase's order number (uniqNo) and the turn (turnDate).
        r.post("/api/front/chase/cancel/bet") { c ->
            val u = c.user
            val chase = s.chases.firstOrNull { it.userId == u.userId && it.orderNo == c.str("uniqNo") } ?: throw Refused(4002, "No such chase")
            val bet = openBets(s, chase).firstOrNull { it.turnNum == c.str("turnDate") } ?: throw Refused(4003, "The turn is already drawn or cancelled")
            cancel(s, u, bet)
            ok(null)
        }
    }

    /**
     * Places a chase of [account] on [turns] (turn, multiple): one bet a turn of [stake] times its
     * multiple, paid from the balance at once. Each bet is dated at its turn's start, so it is drawn
     * with that turn.
     */
    fun place(s: State, account: Account, gameId: String, playName: String, betInfo: String, stake: Double,
              turns: List<Pair<String, Int>>, stopWin: Int): Chase {
        if (turns.isEmpty()) throw Refused(4001, "Choose the turns to chase")
        if (stake <= 0) throw Refused(3002, "Amount must be positive")
        val total = turns.sumOf { stake * it.second }
        if (total > account.balance) throw Refused(4004, "Insufficient balance")
        val game = Catalog.game(gameId)
        val now = System.currentTimeMillis()
        val chase = Chase(s.nextId(), account.userId, gameId, game?.name ?: gameId, playName, betInfo, stake, stopWin, now)
        s.post(account, -total, State.BILL_BET, "Chase", chase.orderNo)
        for ((turn, multiple) in turns) {
            val id = s.nextId()
            val at = Catalog.turnStart(turn).takeIf { it > 0 } ?: now
            s.bets.add(Bet(id, "O$id", account.userId, gameId, chase.gameName, turn, "", playName, betInfo, 1.98, stake * multiple, at))
            chase.turns.add(id to multiple)
        }
        s.chases.add(chase)
        return chase
    }

    private fun parseTime(text: String): Long? = synchronized(dayTime) { runCatching { dayTime.parse(text)!!.time }.getOrNull() }

    private fun chaseOf(s: State, c: Call): Chase {
        val u = c.user
        val id = c.str("chaseId")?.toLongOrNull()
        return s.chases.firstOrNull { it.userId == u.userId && it.id == id } ?: throw Refused(4002, "No such chase")
    }

    private fun betsOf(s: State, chase: Chase): List<Bet> = chase.turns.mapNotNull { (id, _) -> s.bets.firstOrNull { it.id == id } }

    private fun openBets(s: State, chase: Chase): List<Bet> = betsOf(s, chase).filter { it.status == 0 }

    private fun cancel(s: State, account: Account, bet: Bet) {
        bet.status = 3
        s.post(account, bet.money, State.BILL_CANCEL, "Chase turn cancelled", bet.orderNo)
    }

    /** Stops a stop-on-win chase whose turn has won: its open turns are cancelled. */
    private fun refresh(s: State, chase: Chase) {
        if (chase.stopWin == 1 && betsOf(s, chase).any { it.status == 1 }) {
            s.accounts[chase.userId]?.let { a -> openBets(s, chase).forEach { cancel(s, a, it) } }
            chase.stopped = true
        }
    }

    /** 0 chasing (open turns left), 1 finished (every turn drawn), 2 stopped. */
    private fun statusOf(s: State, chase: Chase): Int = when {
        openBets(s, chase).isNotEmpty() -> 0
        chase.stopped || betsOf(s, chase).any { it.status == 3 } -> 2
        else -> 1
    }

    private fun rowView(s: State, chase: Chase): Map<String, Any?> = linkedMapOf(
        "id" to chase.id, "orderNo" to chase.orderNo, "gameId" to chase.gameId.toLongOrNull(), "gameName" to chase.gameName,
        "playCateName" to "", "playName" to chase.playName, "num" to chase.turns.size, "betInfo" to chase.betInfo,
        "addTime" to chase.time, "totalMoney" to betsOf(s, chase).sumOf { it.money }, "stopWin" to chase.stopWin,
        "status" to statusOf(s, chase),
    )
}
