// Part of the stand-in for the app's platform server (see StubServer.kt): the third-party game makers'
// side. A game login (real or guest) opens a game session and answers the game page's address in
// msg, as ZenvoDexLoginOutput reads it; the page itself is served under /game/. Each account has a
// wallet per maker (by firm type, "CG" is the platform's own wallet): transfers move money between
// them and post to the account's ledger, getAllBalance lists every maker's wallet.
package server

import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.MockResponse

/** A game session the stand-in opened: who (null for a guest), which maker and game, and its page. */
class GameLaunch(val userId: Long?, val firmType: String, val gameCode: String, val url: String)

private val launches = WeakHashMap<State, CopyOnWriteArrayList<GameLaunch>>()

/** The game sessions opened so far, oldest first. */
val State.gameLaunches: MutableList<GameLaunch> get() = synchronized(launches) { launches.getOrPut(this) { CopyOnWriteArrayList() } }

object RoutesThird {
    /** The platform's own wallet in transfers. */
    const val MAIN = "CG"

    private fun firm(type: String?) = Catalog.firms.firstOrNull { it.firmType == type }

    /** Opens a game session of the maker [c] names (firmType, gameCode) for [u], or a guest. */
    private fun launch(c: Call, s: State, u: Account?): Reply {
        val f = firm(c.str("firmType")) ?: throw Refused(4001, "No such game")
        val game = c.str("gameCode")?.takeIf { it.isNotBlank() } ?: f.firmCode
        val url = "https://${c.host}/game/${f.firmType}/$game?session=${UUID.randomUUID().toString().replace("-", "")}"
        s.gameLaunches.add(GameLaunch(u?.userId, f.firmType, game, url))
        return Reply(200, linkedMapOf("code" to 0, "success" to true, "msg" to url, "total" to 0, "t" to null))
    }

    /** Every maker's wallet of [u]: money in it, all of it transferable. */
    private fun balances(u: Account) = Catalog.firms.associate { f ->
        val held = u.thirdWallets[f.firmType] ?: 0.0
        f.firmType to linkedMapOf("money" to held, "transRemaining" to held, "remark" to "")
    }

    /** Takes [amount] out of wallet [from] of [u] and puts it into [to]; the ledger gets both sides that touch the main wallet. */
    private fun move(s: State, u: Account, from: String, to: String, amount: Double) {
        if (from == to) throw Refused(3002, "Choose two different wallets")
        if (from != MAIN && firm(from) == null || to != MAIN && firm(to) == null) throw Refused(4001, "No such wallet")
        if (from == MAIN) s.post(u, -amount, State.BILL_TRANSFER_OUT, "Transfer out", to)
        else {
            val held = u.thirdWallets[from] ?: 0.0
            if (held + 0.000001 < amount) throw Refused(2001, "Insufficient balance")
            u.thirdWallets[from] = Math.round((held - amount) * 100) / 100.0
        }
        if (to == MAIN) s.post(u, amount, State.BILL_TRANSFER_IN, "Transfer in", from)
        else u.thirdWallets.merge(to, amount) { a, b -> Math.round((a + b) * 100) / 100.0 }
    }

    fun install(r: Router, s: State) {
        r.any("/api/front/thirdapi/login") { c -> launch(c, s, c.user) }
        r.any("/api/front/thirdapi/guestLogin") { c -> launch(c, s, c.account) }
        // The game page a session opens.
        r.get("/game/**") { c ->
            Reply(200, null, MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                .setBody("<html><body><h1>${c.path.removePrefix("/game/")}</h1></body></html>"))
        }

        r.any("/api/front/thirdapi/getAllBalance") { c -> ok(balances(c.user)) }
        r.any("/api/front/thirdapi/refreshBalance") { c -> ok(balances(c.user)) }
        r.any("/api/front/thirdapi/transfer") { c ->
            val u = c.user
            val amount = c.num("amount")?.takeIf { it > 0 } ?: throw Refused(3001, "Enter an amount above 0")
            move(s, u, c.str("outPlat") ?: MAIN, c.str("inPlat") ?: MAIN, amount)
            ok(null)
        }
        // Everything in the makers' wallets back to the main wallet.
        r.any("/api/front/thirdapi/allTransferOut") { c ->
            val u = c.user
            for ((type, held) in u.thirdWallets) if (held > 0) move(s, u, type, MAIN, held)
            ok(null)
        }
        // On entering a maker's game (inPlat its type) the whole main balance goes to its wallet;
        // back on the platform (inPlat "CG") every maker's wallet comes back.
        r.any("/api/front/thirdapi/autoTransfer") { c ->
            val u = c.user
            val into = c.str("inPlat") ?: MAIN
            if (into == MAIN) for ((type, held) in u.thirdWallets) { if (held > 0) move(s, u, type, MAIN, held) }
            else if (u.balance > 0 && firm(into) != null) move(s, u, MAIN, into, u.balance)
            ok(null)
        }
    }
}
