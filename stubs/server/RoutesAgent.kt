// Part of the stand-in for the app's platform server (see StubServer.kt): the member agent and
// invite pages. Lower members are the accounts whose superId is the user; commission is a share
// of their bets (0.5%) and deposits (1%), paid to the balance by transferIn; invite links are
// codes with rebate settings, and a lower member can be added from the page.
package server

/**
 * Registers the member agent and invite routes on the Router, all reading the shared State and its
 * extra store. Every figure is recomputed on each call from the lower members' bets and deposit
 * bills, with bets of status 3 left out of the monthly, report and index totals. Commission
 * already collected is kept per user in commissionPaid: transferIn reads the unpaid amount and
 * adds it to that map under one lock on the map, and only then posts the reward bill. Today's
 * figures start at midnight seven hours ahead of UTC, while month figures compare the first seven
 * characters of RoutesPromo.date. save/sub appends each invite link to the shared invites list,
 * with an id from nextId added to the user's invite code, and refuses any rebate outside 0 to 10;
 * invite/list then adds a regNum count of lower members to each saved link.
 */
object RoutesAgent {
    private const val BET_RATE = 0.005
    private const val RECH_RATE = 0.01

    private fun lower(s: State, u: Account): List<Account> = s.accounts.values.filter { it.superId == u.userId }.sortedBy { it.userId }

    private fun betComm(s: State, u: Account, since: Long = 0) = lower(s, u).sumOf { RoutesPromo.betVolume(s, it, since) } * BET_RATE
    private fun rechComm(s: State, u: Account, since: Long = 0) =
        lower(s, u).sumOf { l -> s.billsOf(l).filter { it.type == State.BILL_DEPOSIT && it.time >= since }.sumOf { it.amount } } * RECH_RATE

    /** A calendar month's team figures ("yyyy-MM", as queryMonth counts them): the overview's monthData and lastMonthData. */
    private fun monthData(s: State, u: Account, m: String): Map<String, Any> {
        val l = lower(s, u)
        val bets = l.flatMap { s.betsOf(it) }.filter { it.status != 3 && RoutesPromo.date(it.time).startsWith(m) }
        val deposits = l.map { s.billsOf(it).filter { b -> b.type == State.BILL_DEPOSIT }.sortedBy { b -> b.time } }
        val rech = deposits.flatten().filter { RoutesPromo.date(it.time).startsWith(m) }.sumOf { it.amount }
        return linkedMapOf("newRegister" to l.count { RoutesPromo.date(it.registerTime).startsWith(m) }, "validPlayer" to bets.map { it.userId }.distinct().size,
            "validBetAmount" to bets.sumOf { it.money }, "commission" to Math.round((bets.sumOf { it.money } * BET_RATE + rech * RECH_RATE) * 100) / 100.0,
            "teamFirstRechMoney" to deposits.mapNotNull { it.firstOrNull() }.filter { RoutesPromo.date(it.time).startsWith(m) }.sumOf { it.amount }, "teamRechMoney" to rech)
    }

    private fun earned(s: State, u: Account) = Math.round((betComm(s, u) + rechComm(s, u)) * 100) / 100.0
    private fun unpaid(s: State, u: Account) = Math.max(0.0, earned(s, u) - (s.extra.commissionPaid[u.userId] ?: 0.0))

    /** The plan's commission levels (queryPlan's t): a name, the team bet amount that reaches it, its rate in %. */
    val LEVELS = listOf(linkedMapOf("name" to "Level 1", "betAmount" to "0", "commRate" to "${BET_RATE * 100}"))

    private val CATES = listOf(1 to "Lottery", 2 to "Live", 3 to "Slots", 4 to "Sports")

    fun install(r: Router, s: State) {
        val x = s.extra
        r.any("/api/front/memberAgent/overview") { c ->
            val u = c.user
            val now = System.currentTimeMillis()
            val today = now - (now + 7 * 3_600_000L) % 86_400_000L
            ok(linkedMapOf("inviteCode" to u.inviteCode, "inviteUrl" to "https://${c.host}/register?code=${u.inviteCode}",
                "lowerCount" to lower(s, u).size, "todayLowerCount" to lower(s, u).count { it.registerTime >= today },
                "totalCommission" to earned(s, u), "availableCommission" to unpaid(s, u), "receivedCommission" to (x.commissionPaid[u.userId] ?: 0.0),
                "todayCommission" to Math.round((betComm(s, u, today) + rechComm(s, u, today)) * 100) / 100.0,
                "betCommission" to betComm(s, u), "rechCommission" to rechComm(s, u),
                // What the app's overview entity reads: the level, the commission to collect, the share link.
                "levelName" to "Agent", "commission" to unpaid(s, u), "minCommissionTransfer" to 1,
                "promoteAppSort" to "", "promotionLink" to "https://${c.host}/register?code=${u.inviteCode}",
                "todayData" to linkedMapOf("newRegister" to lower(s, u).count { it.registerTime >= today },
                    "commission" to Math.round((betComm(s, u, today) + rechComm(s, u, today)) * 100) / 100.0),
                "monthData" to monthData(s, u, RoutesPromo.date(now).take(7)),
                "lastMonthData" to monthData(s, u, java.util.Calendar.getInstance().apply { add(java.util.Calendar.MONTH, -1) }.let { RoutesPromo.date(it.timeInMillis).take(7) })))
        }
        val lowerList = { kind: String -> { c: Call ->
            val u = c.user
            val list = lower(s, u).map { l ->
                val bet = RoutesPromo.betVolume(s, l); val rech = RoutesPromo.deposits(s, l)
                linkedMapOf("userId" to l.userId, "userName" to RoutesPromo.mask(l.userName), "registerTime" to l.registerTime, "betMoney" to bet,
                    "rechMoney" to rech, "commission" to Math.round(when (kind) { "bet" -> bet * BET_RATE; "rech" -> rech * RECH_RATE; else -> bet * BET_RATE + rech * RECH_RATE } * 100) / 100.0)
            }
            okRows(c.page(list), list.size)
        } }
        r.post("/api/front/memberAgent/queryFriendComm", lowerList("all"))
        r.post("/api/front/memberAgent/queryLowerBetComm", lowerList("bet"))
        r.post("/api/front/memberAgent/queryLowerRechComm", lowerList("rech"))
        r.any("/api/front/memberAgent/queryMonth") { c ->
            val u = c.user
            val months = (lower(s, u).flatMap { l -> s.betsOf(l) }.map { RoutesPromo.date(it.time).take(7) } +
                lower(s, u).flatMap { l -> s.billsOf(l).filter { it.type == State.BILL_DEPOSIT } }.map { RoutesPromo.date(it.time).take(7) }).toSortedSet().reversed()
            okRows(months.map { m ->
                val bets = lower(s, u).flatMap { s.betsOf(it) }.filter { it.status != 3 && RoutesPromo.date(it.time).startsWith(m) }.sumOf { it.money }
                val rech = lower(s, u).flatMap { s.billsOf(it) }.filter { it.type == State.BILL_DEPOSIT && RoutesPromo.date(it.time).startsWith(m) }.sumOf { it.amount }
                linkedMapOf("month" to m, "betMoney" to bets, "rechMoney" to rech, "commission" to Math.round((bets * BET_RATE + rech * RECH_RATE) * 100) / 100.0)
            })
        }
        r.any("/api/front/memberAgent/queryPlan") { _ ->
            okRows(listOf(
                linkedMapOf("type" to "bet", "name" to "Bet commission", "rate" to BET_RATE * 100, "desc" to "0.5% of your members' bets"),
                linkedMapOf("type" to "rech", "name" to "Deposit commission", "rate" to RECH_RATE * 100, "desc" to "1% of your members' deposits"),
            // The invite rules read the plan's levels (AgentCommissionPlanOutput's t); the agent rules the games that
            // earn commission (MemberAgentQueryPlanOutput's t): each maker by its category, each lottery game by its id.
            ), extra = mapOf("t" to linkedMapOf("levels" to LEVELS, "commissionGameProductList" to
                Catalog.firms.map { linkedMapOf("cateCode" to it.cateCode, "firmShowName" to it.firmName) } +
                    Catalog.games.map { linkedMapOf("cateCode" to it.cateCode, "lottoGameId" to it.id.toString()) })))
        }
        r.any("/api/front/memberAgent/transferIn") { c ->
            val u = c.user
            val amount: Double
            synchronized(x.commissionPaid) {
                amount = unpaid(s, u)
                if (amount <= 0) throw Refused(9001, "No commission to collect")
                x.commissionPaid.merge(u.userId, amount, Double::plus)
            }
            s.post(u, amount, State.BILL_REWARD, "Agent commission")
            ok(null)
        }

        // ---- invite (member popularize)
        r.any("/api/front/user/invite/sub/userCount") { c -> ok(lower(s, c.user).size) }
        r.any("/api/front/user/invite/index/type") { c ->
            val u = c.user
            val l = lower(s, u)
            val bets = l.flatMap { s.betsOf(it) }.filter { it.status != 3 }
            ok(linkedMapOf("registerNum" to l.size, "rechMoney" to l.sumOf { RoutesPromo.deposits(s, it) }, "betNum" to bets.size,
                "betMoney" to bets.sumOf { it.money }, "winBetMoney" to bets.filter { it.status == 1 }.sumOf { it.winMoney },
                "commission" to earned(s, u),
                // fetchRebate reads the same path as the user's own rebate settings.
                "userRebateList" to rebates(false), "userThirdRebateList" to rebates(true)))
        }
        r.any("/api/front/user/invite/sub/user") { c ->
            val list = lower(s, c.user).filter { c.str("userName").isNullOrEmpty() || it.userName.contains(c.str("userName")!!, true) }
            okRows(c.page(list).map { l ->
                linkedMapOf("userId" to l.userId.toInt(), "userName" to l.userName, "lastLoginTime" to RoutesPromo.time(l.lastLoginTime), "addTime" to RoutesPromo.time(l.registerTime),
                    "rechMoney" to RoutesPromo.deposits(s, l), "uwMoney" to -s.billsOf(l).filter { it.type == State.BILL_WITHDRAW }.sumOf { it.amount }, "state" to 1)
            }, list.size)
        }
        r.any("/api/front/user/invite/sub/bet") { c ->
            val list = lower(s, c.user).flatMap { l -> s.betsOf(l).map { l to it } }.sortedByDescending { it.second.time }
            okRows(c.page(list).map { (l, b) ->
                linkedMapOf("userName" to l.userName, "gameName" to b.gameName, "addTime" to b.time, "turnNum" to b.turnNum, "betInfo" to b.betInfo, "openNum" to b.openNum,
                    "betMoney" to b.money, "type" to 1, "reward" to b.winMoney, "rewardRebate" to 0.0, "result" to b.status, "commission" to Math.round(b.money * BET_RATE * 100) / 100.0)
            }, list.size)
        }
        r.any("/api/front/user/invite/sub/report") { c ->
            val list = lower(s, c.user).filter { c.str("userName").isNullOrEmpty() || it.userName.contains(c.str("userName")!!, true) }
            // The period (CommissionActivity.Date): 0 all, 1 today, 2 this month, 3 last month.
            val type = (c.body["type"] as? Number)?.toInt() ?: c.str("type")?.toDoubleOrNull()?.toInt() ?: 0
            val today = RoutesPromo.date(System.currentTimeMillis())
            val lastMonth = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MONTH, -1) }.let { RoutesPromo.date(it.timeInMillis).take(7) }
            val inPeriod = { t: Long -> RoutesPromo.date(t).let { d -> when (type) { 1 -> d == today; 2 -> d.take(7) == today.take(7); 3 -> d.take(7) == lastMonth; else -> true } } }
            okRows(c.page(list).map { l ->
                val bets = s.betsOf(l).filter { it.status != 3 && inPeriod(it.time) }
                linkedMapOf("userName" to l.userName, "betMoney" to bets.sumOf { it.money }, "winMoney" to bets.sumOf { it.winMoney },
                    "commission" to Math.round(bets.sumOf { it.money } * BET_RATE * 100) / 100.0)
            }, list.size)
        }
        r.any("/api/front/user/invite/sub/addUser") { c ->
            val u = c.user
            val name = c.str("userName") ?: throw Refused(1004, "User name is required")
            if (s.findByName(name) != null) throw Refused(1003, "Account already exists")
            val l = s.register(name, c.str("password") ?: throw Refused(1004, "Password is required"))
            l.superId = u.userId
            ok(linkedMapOf("userId" to l.userId, "userName" to l.userName))
        }
        r.any("/api/front/user/invite/getGameCate") { c -> c.user; okRows(CATES.map { (id, name) -> linkedMapOf("cateId" to id, "gameCate" to name) }) }
        r.any("/api/front/user/invite/getGameRebate") { c -> c.user; okRows(CATES.map { (id, name) -> linkedMapOf("cateId" to id, "gameCate" to name, "rebate" to 5) }) }
        r.any("/api/front/user/invite/getUserRebate/sub") { c ->
            c.user
            ok(linkedMapOf("hyType" to 1, "userRebateList" to rebates(false), "userThirdRebateList" to rebates(true)))
        }
        r.any("/api/front/user/invite/list") { c ->
            val u = c.user
            val list = x.invites.filter { it["userId"] == u.userId.toInt() }
            okRows(c.page(list).map { it + ("regNum" to lower(s, u).count { l -> l.inviteCode == it["code"] || l.superId == u.userId }) }, list.size)
        }
        r.post("/api/front/user/invite/save/sub") { c ->
            val u = c.user
            @Suppress("UNCHECKED_CAST")
            val configs = ((c.body["rebateConfigs"] ?: c.body["cateRebates"]) as? List<Map<String, Any?>>).orEmpty().map { m ->
                val cate = (m["cateId"] as? Double)?.toInt() ?: m["cateId"]?.toString()?.toIntOrNull()
                val rebate = (m["rebate"] as? Double)?.toInt() ?: m["rebate"]?.toString()?.toIntOrNull() ?: 0
                if (rebate < 0 || rebate > 10) throw Refused(9002, "Rebate out of range")
                linkedMapOf("cateId" to cate, "rebate" to rebate, "gameCate" to CATES.firstOrNull { it.first == cate }?.second, "isInputError" to false, "max" to 10, "min" to 0)
            }
            val id = s.nextId().toInt()
            x.invites.add(linkedMapOf("id" to id, "code" to "${u.inviteCode}$id", "userId" to u.userId.toInt(), "rebateConfigs" to configs,
                "hyType" to ((c.body["hyType"] as? Number)?.toInt() ?: c.str("hyType")?.toIntOrNull() ?: 1), "createTime" to System.currentTimeMillis(),
                "agentShareUrls" to listOf("https://${c.host}/register?code=${u.inviteCode}$id")))
            ok(null)
        }
    }

    private fun rebates(third: Boolean) = CATES.map { (id, name) ->
        linkedMapOf("cateId" to id, "gameCate" to name, "rebate" to if (third) 3 else 5, "max" to 10, "min" to 0, "isZenvoDex" to third, "isInputError" to false, "editRebate" to "")
    }
}
