// Part of the stand-in for the app's platform server (see StubServer.kt): the home page's game
// data (navigation, index data, online users, winners, live tables, categories), jackpots
// (a pool of 1% of each game's bets), odds by user, road maps of the draws, analysis, the
// timeline, bet following, chase cancels, third-party order records, and the World Cup pages
// (a group-stage schedule, with picks and pick shares from the users' picks).
package server

object RoutesGames {
    private fun nav(c: Call, s: State) = linkedMapOf(
        "games" to Catalog.games.map { Catalog.gameView(it) },
        "gameCates" to Catalog.cates.map { Catalog.cateView(it) },
        "userHotGameConf" to c.account?.let { u ->
            val hot = s.betsOf(u).groupBy { it.gameId }.maxByOrNull { it.value.size }?.key
            linkedMapOf("id" to u.userId, "userId" to u.userId, "gameId" to (hot ?: Catalog.games.first().id.toString()))
        },
    )

    /** The names of the makers' categories on the home menu. */
    private val CATE_NAMES = mapOf("LIVE" to "Live casino", "DZ" to "Slots", "SP" to "Sports")

    private fun third(s: State) = linkedMapOf(
        // The home menus: hot games first, the player's favourites, the lottery, then one a maker's category (codes in lower case, as the app's menus read them).
        "gameCategories" to listOf(
            linkedMapOf("id" to 1L, "typeName" to "Hot", "sort" to 0.0, "code" to "hot", "showInNav" to 1, "indexShowRow" to 1),
            linkedMapOf("id" to 3L, "typeName" to "Favourites", "sort" to 1.0, "code" to "favorite", "showInNav" to 1, "indexShowRow" to 1),
            linkedMapOf("id" to 2L, "typeName" to "Lottery", "sort" to 2.0, "code" to "cp", "showInNav" to 1, "indexShowRow" to 1),
        ) + Catalog.firms.mapIndexed { i, f ->
            linkedMapOf("id" to f.id, "typeName" to CATE_NAMES[f.cateCode], "sort" to (i + 3).toDouble(), "code" to f.cateCode.lowercase(), "gameFirmIds" to f.id.toString(),
                "showInNav" to 1, "indexShowRow" to 1, "firmType" to f.firmType, "firmCode" to f.firmCode)
        },
        // Keyed by firm code, as the app looks makers up.
        "gameFirmMap" to Catalog.firms.associate { it.firmCode to Catalog.firmView(it) + if (s.guestGames) mapOf("guestOpen" to 2, "enableDemo" to 2) else emptyMap() },
        // Hot: the makers (type 2, by firm code) and the slots' games (type 3).
        "hotGameData" to Catalog.firms.map { f -> linkedMapOf("id" to f.id, "firmType" to f.firmType, "firmCode" to f.firmCode, "gameName" to f.firmName, "gameCategory" to f.cateCode, "type" to 2, "open" to 1) } +
            Catalog.thirdGames.filter { it.firmCode == "SLOT" }.map(Catalog::thirdGameView),
        "thirdDictMap" to Catalog.thirdDict(),
        "floatingJackpot" to emptyList<Any>(),
        "jackpotRecommend" to emptyList<Any>(),
        "thirdDictVersion" to "1",
        "i18nNameMap" to emptyMap<String, String>(),
    )

    /** A game's jackpot: 1% of all its bets, less what its draws paid out as jackpots (none). */
    private fun jackpot(s: State, gameId: String): Double = Math.round(s.bets.filter { it.gameId == gameId && it.status != 3 }.sumOf { it.money } * 100) / 10000.0 + 1000.0

    private fun gameTimeView(s: State, g: Game, now: Long): Map<String, Any?> {
        val start = now - now % Catalog.TURN_MS
        return linkedMapOf("gameId" to g.id, "turnNum" to Catalog.turnOf(now), "openTime" to start + Catalog.TURN_MS, "closeTime" to start + Catalog.TURN_MS - 5000,
            "startTime" to start, "serverTime" to now, "status" to 1)
    }

    fun install(r: Router, s: State) {
        val x = s.extra
        val indexAll = { c: Call ->
            val now = System.currentTimeMillis()
            val last = Catalog.turnOf(now - Catalog.TURN_MS)
            ok(linkedMapOf(
                "opengames" to Catalog.games.map { Catalog.gameView(it) },
                "config" to RoutesStart.config(c, s),
                "navGameInfo" to nav(c, s),
                "thirdGamesInfo" to third(s),
                "gameTimes" to Catalog.games.map { gameTimeView(s, it, now) },
                "serverTime" to now,
                "todayOpenGameVOList" to Catalog.games.map { linkedMapOf("gameTime" to gameTimeView(s, it, now), "lastLottery" to Catalog.drawView(s, it.id.toString(), last)) },
                "recommendGame" to Catalog.games.first().id,
                "isOwnerPlatform" to 1,
            ))
        }
        r.any("/api/front/index/all/1/v2", indexAll)
        r.any("/api/front/index/all/1/v2/user") { c -> c.user; indexAll(c) }
        r.any("/api/front/index/navigateV2") { c -> ok(nav(c, s)) }
        r.any("/api/front/index/onlineUser") { _ -> ok(s.accounts.size) }
        // The platform's push messages (type 1 the marquee, 2 shown after a login): its notices to everyone.
        val pushMessages = { c: Call ->
            val list = s.noticesOf(c.account).filter { it.userId == null }
            okRows(list.map { n -> linkedMapOf("id" to n.id, "message" to n.content, "type" to n.type, "msgType" to 1, "addTime" to n.time, "title" to n.title,
                "updateTime" to n.time, "rechLevels" to "", "sort" to "1", "platformId" to s.platformId, "read" to n.read) })
        }
        r.any("/api/front/index/promotenotice", pushMessages)
        r.get("/api/front/pushmsg/list", pushMessages)
        val winners = { s.bets.filter { it.status == 1 }.sortedByDescending { it.winMoney }.take(20) }
        r.any("/api/front/index/bet/win/list") { _ ->
            val list = winners().map { b ->
                val a = s.accounts[b.userId]
                linkedMapOf("userId" to b.userId, "gameId" to (Catalog.game(b.gameId)?.id?.toInt() ?: b.gameId.toIntOrNull()), "gameName" to b.gameName, "turnNum" to b.turnNum,
                    "userName" to RoutesPromo.mask(a?.userName ?: ""), "nickName" to a?.nickName, "rewardRebate" to b.winMoney, "openTime" to RoutesPromo.time(b.time), "iconUrl" to a?.iconUrl)
            }
            okRows(list, extra = mapOf("t" to list))
        }
        r.any("/api/front/index/rewardRecord") { _ ->
            val list = s.bills.filter { it.type == State.BILL_REWARD }.sortedByDescending { it.time }.take(20)
            okRows(list.map { b -> linkedMapOf("userName" to RoutesPromo.mask(s.accounts[b.userId]?.userName ?: ""), "rewardMoney" to b.amount, "rewardName" to b.typeName,
                "remark" to b.remark, "createTime" to RoutesPromo.time(b.time)) })
        }
        r.any("/api/front/index/gamingRecord") { _ ->
            // Bets per game today, by game id.
            val since = System.currentTimeMillis() - 86_400_000L
            ok(s.bets.filter { it.time >= since && it.status != 3 }.groupBy { it.gameId }.mapValues { it.value.size.toString() })
        }
        r.any("/api/front/index/player-info") { c ->
            val a = s.accounts[c.str("userId")?.toLongOrNull() ?: -1] ?: throw Refused(1001, "Account does not exist")
            val bets = s.betsOf(a)
            ok(linkedMapOf("userId" to a.userId.toString(), "userName" to RoutesPromo.mask(a.userName), "userLevelId" to RoutesPromo.vipLevel(s, a).toString(),
                "userLevelCode" to "VIP${RoutesPromo.vipLevel(s, a)}", "nickName" to a.nickName, "iconUrl" to a.iconUrl,
                "betInfo" to linkedMapOf("likeGameIds" to bets.groupBy { it.gameId }.entries.sortedByDescending { it.value.size }.take(3).map { it.key },
                    "totalMoney" to bets.filter { it.status != 3 }.sumOf { it.money }.toString())))
        }
        val tables = {
            Catalog.firms.filter { it.firmType == "LIVE" }.flatMap { f ->
                (1..3).map { i ->
                    val turn = Catalog.turnOf(System.currentTimeMillis())
                    val result = linkedMapOf("tableNo" to "T$i", "shoeNumber" to turn.takeLast(4), "roundOrder" to (turn.takeLast(2).toInt() + 1), "gamingState" to 1,
                        "onlineCount" to s.accounts.size, "resultList" to Catalog.pastTurns(System.currentTimeMillis(), 10).map { t -> if (Catalog.draw(s, "T$i", t).first() % 2 == 0) "B" else "P" },
                        "dealerName" to "Dealer $i", "dealerImg" to "")
                    linkedMapOf("gameId" to (f.id * 10 + i).toInt(), "gameCode" to "bac$i", "gameName" to "Baccarat $i", "sort" to i, "isHot" to if (i == 1) 1 else 0,
                        "tableNo" to "T$i", "hallId" to f.id.toInt(), "gamingType" to 1, "state" to 1, "result" to result)
                }
            }
        }
        r.any("/api/front/index/live/gaming/tables") { _ ->
            val t = tables()
            ok(linkedMapOf("liveGamingTables" to t, "liveGamingTableResults" to t.map { it["result"] }))
        }
        r.any("/api/front/index/liveTable") { _ -> val t = tables(); okRows(t, extra = mapOf("t" to linkedMapOf("tables" to t))) }
        r.any("/api/front/index/realCateInfo") { _ ->
            okRows(Catalog.cates.map { c -> linkedMapOf("cateId" to c.id, "cateCode" to c.code, "cateName" to c.name, "gameCount" to Catalog.games.count { it.cateId == c.id },
                "onlineCount" to s.accounts.size) })
        }

        // ---- jackpots
        r.any("/api/front/gameJackpot/currentMoney") { c ->
            val id = c.str("id") ?: c.str("gameId") ?: ""
            ok(linkedMapOf("turnNum" to Catalog.turnOf(System.currentTimeMillis()), "jackpot" to jackpot(s, id)))
        }
        r.any("/api/front/gameJackpot/getAllGameJackpotMoney") { _ -> ok(Catalog.games.associate { it.id.toString() to linkedMapOf("turnNum" to Catalog.turnOf(System.currentTimeMillis()), "jackpot" to jackpot(s, it.id.toString())) }) }
        r.any("/api/front/gameJackpot/gameJackpotWinHistory") { _ -> okRows(emptyList(), extra = mapOf("t" to linkedMapOf("list" to emptyList<Any>(), "total" to 0))) }
        r.any("/api/front/gameJackpot/gameJackpotWinHistoryDetail") { c -> okRows(emptyList(), extra = mapOf("t" to linkedMapOf("turnNum" to c.str("turnNum"), "winners" to emptyList<Any>()))) }
        r.any("/api/front/gameJackpot/jackpotPrizeInfo") { c ->
            val id = c.str("gameId") ?: ""
            val pool = jackpot(s, id)
            ok(linkedMapOf("gameId" to id, "jackpot" to pool, "prizeList" to listOf(linkedMapOf("level" to 1, "rate" to 0.6, "money" to pool * 0.6),
                linkedMapOf("level" to 2, "rate" to 0.3, "money" to pool * 0.3), linkedMapOf("level" to 3, "rate" to 0.1, "money" to pool * 0.1))))
        }

        // ---- odds by user / game
        val oddsRows = { gameId: String? ->
            Catalog.games.filter { gameId == null || it.id.toString() == gameId }.flatMap { g ->
                listOf("dx" to 1.98, "ds" to 1.98).map { (p, o) -> linkedMapOf("gameId" to g.id, "gameCode" to g.code, "playCate" to p, "play" to p, "odds" to o) }
            }
        }
        r.any("/api/front/oddsquota/user") { c -> c.user; okRows(oddsRows(null)) }
        r.any("/api/front/oddsquota/guest/allV2") { _ -> okRows(oddsRows(null)) }
        r.any("/api/front/oddsquota/singlePlayOdds/enabled") { _ -> okRows(oddsRows(null)) }
        r.any("/api/front/oddsquota/variableOdds/currentOdds") { c -> okRows(oddsRows(c.str("gameId"))) }

        // ---- road map and analysis: counts over the last 100 draws
        r.any("/api/front/roadMap/game") { c ->
            val id = c.str("gameId") ?: ""
            val draws = Catalog.pastTurns(System.currentTimeMillis(), 100).map { Catalog.draw(s, id, it) }
            val big = draws.map { if (it.first() >= 5) "B" else "S" }
            val odd = draws.map { if (it.first() % 2 == 1) "O" else "E" }
            ok(linkedMapOf("gameId" to id, "bigSmall" to big, "oddEven" to odd, "list" to draws.map { it.joinToString(",") }))
        }
        r.any("/api/front/lottery/getAnalysisResult") { c ->
            val id = c.str("gameId") ?: ""
            val turns = Catalog.pastTurns(System.currentTimeMillis(), c.int("count", 30))
            val draws = turns.map { Catalog.draw(s, id, it) }
            val hot = draws.flatten().groupingBy { it }.eachCount().entries.sortedByDescending { it.value }
            ok(linkedMapOf("gameId" to id, "count" to draws.size,
                "hotNumbers" to hot.take(3).map { it.key }, "coldNumbers" to hot.takeLast(3).map { it.key },
                "numberCounts" to hot.associate { it.key.toString() to it.value }))
        }

        // ---- timeline: balance, open bets, the user's notices and the last draw
        val timeline = { c: Call ->
            val u = c.account
            val now = System.currentTimeMillis()
            val game = c.str("gameId")
            ok(linkedMapOf("userMoney" to u?.balance, "unsettleMoney" to (u?.let { s.betsOf(it).filter { b -> b.status == 0 }.sumOf { b -> b.money } } ?: 0.0),
                "userNotices" to s.noticesOf(u).filter { !it.read }.map { n ->
                    linkedMapOf("id" to n.id, "userId" to n.userId, "userName" to u?.userName, "addDate" to n.time, "title" to n.title, "content" to n.content,
                        "isRead" to 0, "noticeType" to n.type, "msgShowType" to n.msgShowType, "popupType" to n.popupType,
                        "popupAmount" to n.popupAmount, "platformId" to 1)
                },
                "betWinNotices" to emptyList<Any>(),
                "gameWinMoney" to (u?.let { s.betsOf(it).filter { b -> b.status == 1 && (game == null || b.gameId == game) && now - b.time < 120_000 }.sumOf { b -> b.winMoney } } ?: 0.0),
                "lastTurnNum" to Catalog.turnOf(now - Catalog.TURN_MS), "serverTime" to now, "redEnpRainVO" to RoutesEvents.rainView(s), "maxRewardNotices" to emptyList<Any>(),
                "jackpotNotifyVO" to null, "gameOnlineUserCountList" to Catalog.games.map { Catalog.gameView(it) }, "winBetStatisticNotices" to emptyList<Any>(),
                "rechCfgRefreshTime" to null, "firstPixelVO" to null, "pixelVOList" to emptyList<Any>(),
                "activityEventVOList" to RoutesEvents.timingEvents(s, u)))
        }
        r.any("/api/front/user/timeline/game") { c -> c.user; timeline(c) }
        r.any("/api/front/user/timeline/guest", timeline)

        // ---- following a bet plan: the follower bets the same play with his own money
        r.post("/api/front/bet/follow") { c ->
            val u = c.user
            val money = c.num("money") ?: c.num("betMoney") ?: throw Refused(4001, "Bet amount is required")
            s.post(u, -money, State.BILL_BET, "Follow bet", c.str("projectId") ?: "")
            val id = s.nextId()
            val bet = Bet(id, "O$id", u.userId, c.str("gameId") ?: "", c.str("gameName") ?: "", c.str("turnNum") ?: Catalog.turnOf(System.currentTimeMillis()),
                c.str("playId") ?: "", c.str("playName") ?: "", c.str("betInfo") ?: "", c.num("odds") ?: 1.98, money, System.currentTimeMillis())
            s.bets.add(bet)
            x.follows.add(linkedMapOf("userId" to u.userId, "projectId" to c.str("projectId"), "turnNum" to bet.turnNum, "money" to money, "orderNo" to bet.orderNo))
            ok(null)
        }
        val followed = { c: Call -> x.follows.filter { it["projectId"] == c.str("projectId") && (c.str("turnNum") == null || it["turnNum"] == c.str("turnNum")) }.sumOf { it["money"] as Double } }
        r.post("/api/front/bet/followMoney") { c -> ok(followed(c).toString()) }
        r.any("/api/front/bet/getFollowPlanProjectMoney") { c -> ok(linkedMapOf("projectId" to c.str("projectId"), "turnNum" to c.str("turnNum"), "money" to followed(c), "followMoney" to followed(c))) }
        r.any("/api/front/user/rewardFollowBet") { c ->
            val u = c.user
            val amount = c.num("money") ?: c.num("amount") ?: throw Refused(3001, "Amount is required")
            val to = s.accounts[c.str("userId")?.toLongOrNull() ?: -1] ?: throw Refused(1001, "Account does not exist")
            s.post(u, -amount, State.BILL_TRANSFER_OUT, "Reward to ${to.userName}")
            s.post(to, amount, State.BILL_TRANSFER_IN, "Reward from ${u.userName}")
            Reply(200, linkedMapOf("code" to 0, "success" to true, "msg" to "success", "total" to 0, "info" to "Rewarded $amount"))
        }

        // ---- chase cancels: an open bet of the chase, or every open bet of it
        val cancel = { c: Call, one: Boolean ->
            val u = c.user
            val key = c.str("orderNo") ?: c.str("chaseNo") ?: c.str("id") ?: throw Refused(4002, "No such bet")
            val list = s.bets.filter { it.userId == u.userId && it.status == 0 && (it.orderNo == key || it.id.toString() == key || (!one && it.turnNum >= Catalog.turnOf(System.currentTimeMillis()) && it.gameId == c.str("gameId"))) }
            if (list.isEmpty()) throw Refused(4002, "No such bet")
            for (b in list) { b.status = 3; s.post(u, b.money, State.BILL_CANCEL, "Bet cancelled", b.orderNo) }
            ok(null)
        }
        r.post("/api/front/chase/cancel") { c -> cancel(c, false) }
        r.post("/api/front/chase/cancel/bet") { c -> cancel(c, true) }

        // ---- third-party game orders: the transfers to each maker, as its orders
        r.post("/api/front/thirdapi/queryFirstOrders") { c ->
            val u = c.user
            val bills = s.billsOf(u).filter { it.type == State.BILL_TRANSFER_OUT || it.type == State.BILL_TRANSFER_IN }
            val byMaker = bills.groupBy { it.remark }
            val rows = byMaker.map { (maker, list) ->
                linkedMapOf("firmCode" to maker, "firmName" to maker, "betMoney" to -list.filter { it.amount < 0 }.sumOf { it.amount },
                    "winMoney" to list.filter { it.amount > 0 }.sumOf { it.amount }, "count" to list.size)
            }
            ok(linkedMapOf("orderList" to rows, "totalBet" to rows.sumOf { it["betMoney"] as Double }, "totalWin" to rows.sumOf { it["winMoney"] as Double }, "totalCount" to bills.size))
        }
        // One maker's (firmType) or a category's (code) orders between the days asked, as OtherTaldaTorSecondOutput:
        // money into the maker's wallet is a bet, netAmount what came back less what went in.
        val second = { c: Call ->
            val u = c.user
            val firms = Catalog.firms.filter { f -> c.str("firmType")?.takeIf { it.isNotEmpty() }?.let { it == f.firmType } ?: (c.str("code").isNullOrEmpty() || c.str("code") == f.cateCode) }
            val bills = s.billsOf(u).filter { b -> (b.type == State.BILL_TRANSFER_OUT || b.type == State.BILL_TRANSFER_IN) && firms.any { it.firmType == b.remark } && Routes.within(c, b.time) }
            val bet = { b: Bill -> if (b.amount < 0) -b.amount else 0.0 }
            val rows = c.page(bills).map { b -> linkedMapOf("orderNo" to "T${b.id}", "firmType" to b.remark, "firmName" to firms.first { it.firmType == b.remark }.firmName,
                "betAmount" to bet(b), "netAmount" to b.amount, "addTime" to RoutesPromo.time(b.time)) }
            ok(linkedMapOf("orderList" to linkedMapOf("data" to rows), "totalCount" to bills.size, "totalBetAmount" to bills.sumOf(bet), "totalBet" to bills.sumOf(bet),
                "totalWin" to bills.sumOf { it.amount }))
        }
        r.post("/api/front/thirdapi/querySecondOrders", second)
        r.post("/api/front/thirdapi/queryThirdOrder", second)

        // ---- chat entry rule: chatting needs a deposit or a bet
        r.any("/api/front/chat/checkBetAndRecharge") { c ->
            val u = c.user
            ok(RoutesPromo.deposits(s, u) > 0 || s.betsOf(u).isNotEmpty())
        }

        RoutesWorldCup.install(r, s)
    }
}

object RoutesWorldCup {
    private val TEAMS = listOf("A" to listOf("Brazil", "Spain", "Japan", "Ghana"), "B" to listOf("France", "Mexico", "Korea", "Peru"))

    private class Match(val id: String, val group: String, val home: String, val away: String, val start: Long)

    private fun matches(): List<Match> {
        val base = System.currentTimeMillis() / 86_400_000L * 86_400_000L
        var n = 0
        return TEAMS.flatMap { (g, teams) ->
            val out = ArrayList<Match>()
            for (i in teams.indices) for (j in i + 1 until teams.size) { out.add(Match("M${g}${i}${j}", g, teams[i], teams[j], base + (n - 3) * 86_400_000L + 20 * 3_600_000L)); n++ }
            out
        }
    }

    /** A finished match's score: worked out from its id. */
    private fun score(m: Match): Pair<Int, Int>? = if (m.start + 2 * 3_600_000 > System.currentTimeMillis()) null else (m.id.hashCode() and 3) to ((m.id.hashCode() shr 2) and 3)

    private fun view(m: Match): MutableMap<String, Any?> {
        val sc = score(m)
        return linkedMapOf("groupCode" to m.group, "groupName" to "Group ${m.group}", "matchId" to m.id, "startTime" to m.start, "homeName" to m.home, "homeIcon" to "",
            "awayName" to m.away, "awayIcon" to "", "status" to if (sc != null) 2 else if (m.start <= System.currentTimeMillis()) 1 else 0,
            "homeScore" to sc?.first?.toString(), "awayScore" to sc?.second?.toString(), "ftScore" to sc?.let { "${it.first}-${it.second}" }, "tag" to 0,
            "homeEnSortName" to m.home.take(3).uppercase(), "awayEnSortName" to m.away.take(3).uppercase(), "homeShortName" to m.home.take(3), "awayShortName" to m.away.take(3),
            "sbtyLeagueKey" to "WC", "sbtyMatchId" to m.id)
    }

    /** The knockout bracket's sixteen teams; the round of 16 pairs them in order (0-1, 2-3, ...). */
    private val KNOCKOUT_TEAMS = listOf("Brazil", "Korea", "Spain", "Peru", "France", "Ghana", "Mexico", "Japan",
        "Germany", "Senegal", "Argentina", "Croatia", "Portugal", "Uruguay", "England", "Morocco")

    private class KoMatch(val id: String, val home: String?, val away: String?, val start: Long) {
        /** The score once played (two hours after the start), worked out from the id; a knockout match has a winner, so a level score goes to the home side. */
        fun score(): Pair<Int, Int>? = if (start + 2 * 3_600_000 > System.currentTimeMillis() || home == null || away == null) null
            else ((id.hashCode() and 3) to ((id.hashCode() shr 2) and 3)).let { (h, a) -> if (h == a) h + 1 to a else h to a }
        fun winner(): String? = score()?.let { (h, a) -> if (h > a) home else away }
        fun loser(): String? = score()?.let { (h, a) -> if (h > a) away else home }
    }

    /** The bracket by round (R16, QF, SF, THIRD_PLACE, FINAL): each round's teams are the winners of the round before, null while undecided. */
    private fun knockout(): Map<String, List<KoMatch>> {
        val day = 86_400_000L
        val base = System.currentTimeMillis() / day * day
        val r16 = (0 until 8).map { KoMatch("R16-$it", KNOCKOUT_TEAMS[2 * it], KNOCKOUT_TEAMS[2 * it + 1], base - 4 * day + (it / 4) * day + 20 * 3_600_000L) }
        // Two quarter-finals played yesterday, one under way, one tomorrow.
        val qfStarts = listOf(base - day + 17 * 3_600_000L, base - day + 20 * 3_600_000L, System.currentTimeMillis() - 30 * 60_000L, base + day + 20 * 3_600_000L)
        val qf = (0 until 4).map { KoMatch("QF-$it", r16[2 * it].winner(), r16[2 * it + 1].winner(), qfStarts[it]) }
        val sf = (0 until 2).map { KoMatch("SF-$it", qf[2 * it].winner(), qf[2 * it + 1].winner(), base + 3 * day + (17 + 3 * it) * 3_600_000L) }
        return linkedMapOf("R16" to r16, "QF" to qf, "SF" to sf,
            "THIRD_PLACE" to listOf(KoMatch("THIRD-0", sf[0].loser(), sf[1].loser(), base + 6 * day + 20 * 3_600_000L)),
            "FINAL" to listOf(KoMatch("FINAL-0", sf[0].winner(), sf[1].winner(), base + 7 * day + 20 * 3_600_000L)))
    }

    /** A knockout match as the app reads it (UpcomingMatch); an undecided side has no names. */
    private fun koView(m: KoMatch): Map<String, Any?> {
        val sc = m.score()
        return linkedMapOf("groupCode" to null, "groupName" to null, "matchId" to m.id, "startTime" to m.start, "homeName" to m.home, "homeIcon" to "", "awayName" to m.away, "awayIcon" to "",
            "status" to if (sc != null) 2 else if (m.start <= System.currentTimeMillis() && m.home != null && m.away != null) 1 else 0,
            "homeScore" to sc?.first?.toString(), "awayScore" to sc?.second?.toString(), "tag" to 0,
            "homeShortName" to m.home, "awayShortName" to m.away, "homeEnSortName" to m.home?.take(3)?.uppercase(), "awayEnSortName" to m.away?.take(3)?.uppercase(),
            "sbtyLeagueKey" to "WC", "sbtyMatchId" to m.id)
    }

    /** KnockoutFixtureInfo: the bracket by round (knockoutMatches) and the matches still to finish, in start order (matches). */
    private fun knockoutInfo(): Map<String, Any?> {
        val rounds = knockout()
        return linkedMapOf("knockoutMatches" to rounds.mapValues { (_, ms) -> ms.map(::koView) },
            "matches" to rounds.values.flatten().filter { it.score() == null }.sortedBy { it.start }.map(::koView))
    }

    fun install(r: Router, s: State) {
        val picks = s.extra.picks
        r.any("/api/front/world-cup/fixtures") { _ ->
            // Each group as the app reads it (GroupData): its teams in order and its matches.
            val ko = s.extra.worldCupKnockout
            ok(linkedMapOf("stageType" to if (ko) 2 else 1, "stageCode" to if (ko) "QF" else "GROUP", "worldCupStartTime" to matches().minOf { it.start },
                "groupFixtureInfo" to linkedMapOf("groupFixtures" to TEAMS.mapIndexed { gi, (g, teams) ->
                    g to linkedMapOf("groupCode" to g, "groupName" to "Group $g", "groupSort" to gi + 1,
                        "teams" to teams.mapIndexed { i, t -> linkedMapOf("groupCode" to g, "groupName" to "Group $g", "teamName" to t, "teamIcon" to "", "sort" to i + 1, "teamEnSortName" to t.take(3).uppercase()) },
                        "upcomingMatches" to matches().filter { it.group == g }.map(::view))
                }.toMap()),
                "knockoutFixtureInfo" to if (ko) knockoutInfo() else null))
        }
        r.any("/api/front/world-cup/fixtures/details") { _ -> okRows(matches().map(::view)) }
        r.any("/api/front/world-cup/standings") { _ ->
            ok(linkedMapOf("standingGroups" to TEAMS.mapIndexed { gi, (g, teams) ->
                val rows = teams.map { t ->
                    val played = matches().filter { (it.home == t || it.away == t) && score(it) != null }
                    var w = 0; var d = 0; var l = 0; var gf = 0; var ga = 0
                    for (m in played) { val (h, a) = score(m)!!; val mine = if (m.home == t) h else a; val their = if (m.home == t) a else h
                        gf += mine; ga += their; if (mine > their) w++ else if (mine == their) d++ else l++ }
                    linkedMapOf("teamName" to t, "teamIcon" to "", "sort" to 0, "played" to played.size, "wins" to w, "draws" to d, "losses" to l, "goalsFor" to gf,
                        "goalsAgainst" to ga, "goalDifference" to gf - ga, "points" to w * 3 + d, "teamEnSortName" to t.take(3).uppercase())
                }.sortedWith(compareByDescending<Map<String, Any?>> { it["points"] as Int }.thenByDescending { it["goalDifference"] as Int })
                rows.forEachIndexed { i, m -> (m as MutableMap<String, Any?>)["sort"] = i + 1 }
                linkedMapOf("groupCode" to g, "groupName" to "Group $g", "groupSort" to gi + 1, "standings" to rows)
            }))
        }
        r.any("/api/front/world-cup/recommend") { c ->
            val u = c.account
            okRows(matches().filter { it.start > System.currentTimeMillis() }.take(4).map { m ->
                val mine = picks.firstOrNull { it["matchId"] == m.id && it["userId"] == u?.userId }
                val all = picks.filter { it["matchId"] == m.id }
                val home = all.count { it["pickSide"] == "1" }
                view(m) + linkedMapOf("round" to 1, "isPick" to (mine != null), "userPickSide" to mine?.get("pickSide"), "pickCount" to all.size,
                    "homePickPercent" to if (all.isEmpty()) 50 else home * 100 / all.size, "awayPickPercent" to if (all.isEmpty()) 50 else 100 - home * 100 / all.size,
                    "homeInitialOdds" to 1.9, "awayInitialOdds" to 1.9, "stageCode" to "GROUP", "stageName" to "Group stage", "stageTypeName" to "Group", "title" to "${m.home} - ${m.away}")
            })
        }
        r.post("/api/front/pickem/pick") { c ->
            val u = c.user
            val m = matches().firstOrNull { it.id == c.str("matchId") } ?: throw Refused(9101, "No such match")
            if (m.start <= System.currentTimeMillis()) throw Refused(9102, "The match has started")
            // The app sends the side as "1" (home) or "2" (away) (VotePickSide).
            val side = c.str("pickSide")?.takeIf { it == "1" || it == "2" } ?: throw Refused(9103, "pickSide is required")
            if (picks.any { it["matchId"] == m.id && it["userId"] == u.userId }) throw Refused(9104, "Already picked")
            picks.add(linkedMapOf("orderNo" to "K${s.nextId()}", "matchId" to m.id, "userId" to u.userId, "pickSide" to side, "addTime" to System.currentTimeMillis()))
            ok(null)
        }
        r.post("/api/front/pickem/record") { c ->
            val u = c.user
            val list = picks.filter { it["userId"] == u.userId }.sortedByDescending { it["addTime"] as Long }
            okRows(c.page(list).map { p ->
                val m = matches().first { it.id == p["matchId"] }
                val sc = score(m)
                val won = sc?.let { (h, a) -> if (p["pickSide"] == "1") h > a else a > h }
                p + linkedMapOf("homeName" to m.home, "awayName" to m.away, "leagueId" to "WC", "status" to when (won) { null -> 0; true -> 1; false -> 2 },
                    "homeIcon" to "", "awayIcon" to "", "homeEnSortName" to m.home.take(3).uppercase(), "awayEnSortName" to m.away.take(3).uppercase(),
                    "homeScore" to sc?.first, "awayScore" to sc?.second)
            }, list.size)
        }
        // ---- news: one item per match played
        val news = {
            matches().filter { score(it) != null }.mapIndexed { i, m ->
                val (h, a) = score(m)!!
                linkedMapOf<String, Any?>("id" to i + 1L, "categoryId" to 1, "categoryName" to "World Cup", "title" to "${m.home} $h-$a ${m.away}",
                    "summary" to "Group ${m.group}: ${m.home} $h-$a ${m.away}", "contents" to "Group ${m.group}: ${m.home} $h-$a ${m.away}", "image" to "",
                    "recommendImage" to "", "mobileRecommendImage" to "", "state" to "1", "markHome" to true, "markRecommend" to (i < 3), "sort" to i, "operator" to "",
                    "tagIds" to "", "metaKeys" to "", "metaDetail" to "", "tagNameList" to listOf("World Cup"), "createTimeInMillisecond" to m.start + 2 * 3_600_000,
                    "updateTimeInMillisecond" to m.start + 2 * 3_600_000)
            }.reversed()
        }
        r.any("/front/content/getListRecommend") { _ -> ok(news().filter { it["markRecommend"] == true }) }
        r.any("/front/content/getPage") { c ->
            val all = news()
            val size = c.int("pageSize", 10).coerceAtLeast(1)
            ok(linkedMapOf("pageNum" to c.int("pageNum", 1), "pageSize" to size, "totalNum" to all.size, "totalSize" to (all.size + size - 1) / size, "records" to c.page(all)))
        }
    }
}
