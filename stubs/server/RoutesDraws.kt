// Part of the stand-in for the app's platform server (see StubServer.kt): the game catalogue's
// paths (navigation, index data, favourites, draw times of every game, odds file, open games),
// and the draw results in the shape of LastLotteryOutputData (openTime, detail as a JSON array
// text, openNum1..6, num1..6, n1, n2, n5, n11).
package server

object RoutesDraws {
    fun install(r: Router, s: State) {
        r.get("/api/front/index/gametime/all") { _ ->
            val now = System.currentTimeMillis()
            okRows(Catalog.games.map { Catalog.gameTimeAll(s, it, now) })
        }

        // ---- results
        r.get("/api/front/lottery/lastlottery") { c ->
            val game = c.str("gameId") ?: ""
            ok(Catalog.drawView(s, game, Catalog.turnOf(System.currentTimeMillis() - Catalog.TURN_MS)))
        }
        val results = { c: Call ->
            val game = c.str("gameId") ?: Catalog.game(c.str("keyWord") ?: c.str("gameCode"))?.id?.toString() ?: ""
            val now = System.currentTimeMillis()
            // A day of turns back from now; the list pages over it.
            val turns = Catalog.pastTurns(now, 24 * 60)
            okRows(c.page(turns).map { Catalog.drawView(s, game, it) }, turns.size)
        }
        r.get("/api/front/lottery/last10lottery") { c ->
            val game = c.str("gameId") ?: ""
            okRows(Catalog.pastTurns(System.currentTimeMillis(), 10).map { Catalog.drawView(s, game, it) }, 10)
        }
        r.post("/api/front/lottery/lastLotteries/paged") { c ->
            // The newest draw of every game (filtered by the key word), paged.
            val key = c.str("keyWord") ?: ""
            val last = Catalog.turnOf(System.currentTimeMillis() - Catalog.TURN_MS)
            val games = Catalog.games.filter { key.isEmpty() || it.name.contains(key, true) || it.code.contains(key, true) }
            okRows(c.page(games).map { Catalog.drawView(s, it.id.toString(), last) + ("gameName" to it.name) + ("gameCode" to it.code) }, games.size)
        }
        r.post("/api/front/lottery/getLotteryResultByPage", results)
        r.post("/api/front/lottery/guest/getLotteryResultByPage", results)
        r.any("/api/front/index/game/offical/today-open-game-list") { _ ->
            val now = System.currentTimeMillis()
            val last = Catalog.turnOf(now - Catalog.TURN_MS)
            okRows(Catalog.games.map {
                linkedMapOf("gameTime" to Catalog.gameTimeAll(s, it, now), "lastLottery" to Catalog.drawView(s, it.id.toString(), last), "game" to Catalog.gameView(it))
            }, extra = mapOf("t" to null))
        }
        r.any("/api/front/index/game/offical/open-game-list") { _ ->
            val now = System.currentTimeMillis()
            val last = Catalog.turnOf(now - Catalog.TURN_MS)
            // t as OpenGameListOutput reads it: today's open games with their times and last draws.
            okRows(Catalog.games.map { Catalog.gameView(it) + Catalog.gameTimeAll(s, it, now) + ("gameName" to it.name) },
                extra = mapOf("t" to linkedMapOf("todayOpenGameList" to Catalog.games.map {
                    linkedMapOf("gameTime" to Catalog.gameTimeAll(s, it, now), "lastLottery" to Catalog.drawView(s, it.id.toString(), last), "game" to Catalog.gameView(it))
                })))
        }

        // ---- odds file: the plays of every game with their odds and limits (OddsAndQuotaData)
        r.get("/home/data/oddsQuota.{v}") { c ->
            val plays = Catalog.games.flatMap { g -> playsOf(g) }
            json(linkedMapOf(
                "playComList" to plays.map { it.first },
                "playQuotaComList" to plays.map { it.second },
                "playComUserList" to emptyList<Any>(),
                "playQuotaComUserList" to emptyList<Any>(),
                "oddsVersion" to c.vars["v"],
            ))
        }

        // ---- favourites: games, game makers and third-party games (FavoriteOutput)
        r.get("/api/front/myFavorite/list") { c ->
            val keys = s.favorites[c.user.userId].orEmpty()
            ok(linkedMapOf(
                "gameList" to keys.filter { it.startsWith("g:") }.mapNotNull { k -> Catalog.game(k.removePrefix("g:"))?.let { Catalog.gameView(it) + ("favoriteTime" to favTime(c, k)) } },
                "gameFirmList" to keys.filter { it.startsWith("f:") }.mapNotNull { k ->
                    val (type, code) = k.removePrefix("f:").split(':').let { it[0] to it.getOrElse(1) { "" } }
                    (Catalog.firms.firstOrNull { it.firmType == type && it.firmCode == code }?.let { Catalog.firmView(it) }
                        ?: linkedMapOf("firmType" to type, "firmCode" to code, "gameCateCode" to type)) + ("favoriteTime" to favTime(c, k))
                },
                "thirdDictList" to keys.filter { it.startsWith("d:") }.map { k ->
                    val p = k.removePrefix("d:").split(':')
                    // A game of the catalogue as the game lists show it (its name, id and category).
                    Catalog.thirdGames.firstOrNull { it.firmCode == p.getOrElse(1) { "" } && it.code == p.getOrElse(2) { "" } }
                        ?.let { Catalog.thirdGameView(it) + ("favoriteTime" to favTime(c, k)) } ?: linkedMapOf("id" to k.hashCode().toLong(), "firmType" to p[0], "firmCode" to p.getOrElse(1) { "" }, "gameCode" to p.getOrElse(2) { "" },
                        "gameName" to p.getOrElse(2) { "" }, "gameCategory" to p[0], "imageName" to "", "dictCode" to p.getOrElse(2) { "" }, "sort" to 0,
                        "favoriteTime" to favTime(c, k))
                },
            ))
        }
        r.post("/api/front/myFavorite/save") { c ->
            val key = favKey(c)
            val set = s.favorites.getOrPut(c.user.userId) { java.util.concurrent.ConcurrentHashMap.newKeySet() }
            if (key !in set && set.size >= 20) throw Refused(6001, "Favourites are full")
            set.add(key)
            favTimes[c.user.userId to key] = System.currentTimeMillis()
            ok(null)
        }
        r.post("/api/front/myFavorite/remove") { c -> s.favorites[c.user.userId]?.remove(favKey(c)); ok(null) }
    }

    private val favTimes = java.util.concurrent.ConcurrentHashMap<Pair<Long, String>, Long>()
    private fun favTime(c: Call, key: String) = (favTimes[c.user.userId to key] ?: 0L).toString()

    /** A favourite is a game (gameId), a maker (firmType + firmCode) or a maker's game (+ gameCode). */
    private fun favKey(c: Call): String {
        val type = c.str("firmType"); val code = c.str("firmCode"); val gameCode = c.str("gameCode")
        return when {
            !gameCode.isNullOrEmpty() -> "d:${type ?: ""}:${code ?: ""}:$gameCode"
            !type.isNullOrEmpty() && !code.isNullOrEmpty() -> "f:$type:$code"
            else -> "g:" + (c.str("gameId") ?: c.str("id") ?: throw Refused(6002, "Nothing to save"))
        }
    }

    /** Plays of a game: (odds line, limit line). */
    private fun playsOf(g: Game): List<Pair<Map<String, Any?>, Map<String, Any?>>> {
        val names = when (g.cateCode) {
            "pk10" -> listOf("gyh" to 2.0, "lh" to 1.98, "dx" to 1.98)
            "k3" -> listOf("hz" to 8.5, "dx" to 1.98, "ds" to 1.98)
            // The Vietnamese lottery's plays as its board config names them: category#sub play (game_config/vnmg.json).
            "vnmg" -> listOf("LO#LO2" to 99.0, "DE#DE2" to 70.0, "GDL2S#GDL2S" to 1.98)
            // The live game's plays (RoutesLive): category#option, as its play configuration names them.
            "dt" -> listOf("LH#DRAGON" to 1.98, "LH#TIGER" to 1.98, "LH#TIE" to 8.0)
            // The live dice game's one play (play_config/lk3.json): category#play code.
            "lk3", "obsanor" -> listOf("DX#DX" to 1.98)
            else -> listOf("dx" to 1.98, "ds" to 1.98, "dwd" to 9.8, "nn" to 9.5)
        }
        return names.mapIndexed { i, (play, odds) ->
            val id = g.id * 100 + i + 1
            linkedMapOf<String, Any?>("id" to id, "gameId" to g.id, "gameCode" to g.code, "comCateName" to play, "comPlayName" to play, "plays" to play,
                "odds" to odds, "otherOdds" to null, "rebate" to 0.0, "play" to play, "platformId" to 1L, "maxReward" to 1_000_000.0, "multipleOdds" to null) to
                linkedMapOf<String, Any?>("id" to id, "gameId" to g.id, "gameCode" to g.code, "plays" to play, "minMoney" to 1.0, "maxMoney" to 100_000.0,
                    "maxTurnMoney" to 500_000.0, "openGroup" to 1)
        }
    }
}
