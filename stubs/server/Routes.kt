// Part of the stand-in for the app's platform server (see StubServer.kt): the path table, and the
// money paths (deposits add to the balance; withdrawals, transfers and bets take from it), bets
// with their records and results, bank cards, ledger, messages, notices, feedback, favourites.
package server

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Routes {
    fun build(s: State): Router {
        val r = Router(s)
        RoutesStart.install(r, s)
        Chat.install(r, s)
        RoutesChase.install(r, s)
        money(r, s)
        bets(r, s)
        messages(r, s)
        RoutesLive.install(r, s)
        RoutesDraws.install(r, s)
        RoutesPromo.install(r, s)
        RoutesMissions.install(r, s)
        RoutesAgent.install(r, s)
        RoutesGames.install(r, s)
        RoutesFunds.install(r, s)
        RoutesThird.install(r, s)
        RoutesWeb.install(r, s)
        // Odds and third-party dictionary files, named by the versions that index/data/versions gives.
        r.get("/home/data/thirdDictData.{v}") { _ -> json(Catalog.thirdDict()) }
        // Any other platform path: the envelope with no payload, after the token rule, so the app's
        // parsers and its kick-out handling see what they expect. Listed in the report as not yet
        // given its own answer.
        r.any("/api/front/**") { c -> c.account; ok(null) }
        r.any("/front/content/**") { _ -> okRows(emptyList()) }
        return r
    }

    private val day = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    private fun time(t: Long): String = synchronized(day) { day.format(Date(t)) }

    private fun dayStart(text: String): Long? =
        text.toLongOrNull() ?: runCatching { synchronized(day) { day.parse("$text 00:00:00")!!.time } }.getOrNull()

    /** Whether [t] falls between the request's startTime and endTime (a date's end is that whole day). */
    internal fun within(c: Call, t: Long): Boolean {
        val start = c.str("startTime")?.let(::dayStart) ?: Long.MIN_VALUE
        val endText = c.str("endTime") ?: return t >= start
        val end = endText.toLongOrNull() ?: dayStart(endText)?.plus(86_399_999) ?: Long.MAX_VALUE
        return t in start..end
    }

    private fun billView(b: Bill) = linkedMapOf(
        "id" to b.id, "userId" to b.userId, "orderNo" to "B${b.id}", "tranType" to b.type, "tranTypeName" to b.typeName, "typeName" to b.typeName,
        "money" to b.amount, "amount" to b.amount, "balance" to b.balanceAfter, "afterMoney" to b.balanceAfter,
        "createTime" to time(b.time), "addTime" to time(b.time), "remark" to b.remark, "status" to 1,
    )

    /** A deposit or withdrawal as the records screen reads it (MoneyHistoryOutput.Data: times in epoch milliseconds; deposit status 3 done, 1 pending). */
    private fun moneyView(b: Bill) = linkedMapOf(
        "id" to b.id, "userId" to b.userId, "orderNo" to (if (b.type == State.BILL_WITHDRAW) "W" else "R") + b.id, "tranType" to b.type,
        "money" to Math.abs(b.amount), "rechMoney" to b.amount, "actualMoney" to b.amount, "rechTime" to b.time, "operatorTime" to b.time,
        "rechType" to b.remark, "status" to 3, "applyMoney" to -b.amount, "applyTime" to b.time, "checkStatus" to 3, "bankName" to b.remark,
        "accountMoney" to b.balanceAfter, "addTime" to b.time, "remark" to b.typeName,
    )

    private fun money(r: Router, s: State) {
        // Deposits: an order sent with a channel (rechCfgId, the deposit form's depositMoney) is held
        // pending in state.depositOrders until it is confirmed (State.confirmDeposit), as a bank
        // transfer waits for the platform's check; one sent without a channel is paid at once.
        r.post("/api/front/userrech/add") { c ->
            val u = c.user
            val amount = c.num("depositMoney") ?: c.num("money") ?: c.num("amount") ?: c.num("rechMoney") ?: throw Refused(3001, "Amount is required")
            if (amount <= 0) throw Refused(3002, "Amount must be positive")
            val cfgId = c.str("rechCfgId")?.toLongOrNull()
            if (cfgId != null) {
                val cfg = RoutesFunds.RECH_CFGS.firstOrNull { it.a == cfgId } ?: throw Refused(3003, "Unknown deposit channel")
                if (amount < cfg.d.first || amount > cfg.d.second) throw Refused(3004, "Amount must be between ${cfg.d.first.toLong()} and ${cfg.d.second.toLong()}")
                val order = s.holdDeposit(u, amount, cfg.c, c.str("payerName") ?: "").apply { rechActId = c.str("rechActId") ?: "" }
                return@post ok(linkedMapOf("orderNo" to order.orderNo, "id" to order.id, "money" to amount, "balance" to u.balance, "status" to 0,
                    "payUrl" to "", "createTime" to time(order.time)))
            }
            val bill = s.post(u, amount, State.BILL_DEPOSIT, "Deposit", c.str("payType") ?: c.str("rechType") ?: "")
            ok(linkedMapOf("orderNo" to "R${bill.id}", "id" to bill.id, "money" to amount, "balance" to u.balance, "status" to 1,
                "payUrl" to "", "createTime" to time(bill.time)))
        }
        r.post("/api/front/userrech/saveCrypto") { c ->
            val u = c.user
            val amount = c.num("money") ?: c.num("amount") ?: throw Refused(3001, "Amount is required")
            val bill = s.post(u, amount, State.BILL_DEPOSIT, "Deposit", "crypto")
            ok(linkedMapOf("orderNo" to "R${bill.id}", "money" to amount, "balance" to u.balance))
        }
        r.post("/api/front/userrech/list") { c ->
            val u = c.user
            // The deposits paid, and the orders still pending (status 1) until they are confirmed.
            val pending = s.depositOrders.filter { it.userId == u.userId && it.status == 0 }.map { o ->
                o.time to linkedMapOf<String, Any?>("id" to o.id, "userId" to o.userId, "orderNo" to o.orderNo, "tranType" to State.BILL_DEPOSIT, "money" to o.amount,
                    "rechMoney" to o.amount, "actualMoney" to 0.0, "rechTime" to o.time, "rechType" to o.payType, "status" to 1, "addTime" to o.time, "remark" to o.payerName)
            }
            val list = (pending + s.billsOf(u).filter { it.type == State.BILL_DEPOSIT }.map { it.time to moneyView(it) }).sortedByDescending { it.first }.map { it.second }
            okRows(c.page(list), list.size)
        }
        r.post("/api/front/userrech/total") { c ->
            ok(s.billsOf(c.user).filter { it.type == State.BILL_DEPOSIT }.sumOf { it.amount })
        }
        r.any("/api/front/userrech/onlinepay") { c -> Reply(200, "<html><body>Paid ${c.str("money") ?: ""}</body></html>") }
        // The deposit reminder's prizes (DepositHintOutput.Prize): the deposit bonus, 5% (rewardValueType 2) up to 500.
        r.any("/api/front/userrech/reminder") { c -> c.user; ok(linkedMapOf("prizeList" to listOf(linkedMapOf("rewardValueType" to "2", "numericType" to "1",
            "rewardAmount" to null, "maxRandomReward" to null, "maxReward" to "500", "ranking" to "1", "config" to null)))) }

        // Withdrawals: checked against the balance and the fund password.
        r.post("/api/front/userwithdraw/add") { c ->
            val u = c.user
            val amount = c.num("money") ?: c.num("amount") ?: throw Refused(3001, "Amount is required")
            if (amount <= 0) throw Refused(3002, "Amount must be positive")
            if (u.fundPassword.isNotEmpty() && (c.str("fundPwd") ?: c.str("password")) != u.fundPassword) throw Refused(1002, "Wrong fund password")
            val cardId = c.str("uwId") ?: c.str("bankId")
            val card = s.bankCards.firstOrNull { it.userId == u.userId && (cardId == null || it.id.toString() == cardId) } ?: throw Refused(3006, "Bind a bank card first")
            val bill = s.post(u, -amount, State.BILL_WITHDRAW, "Withdrawal", card.bankName)
            ok(linkedMapOf("orderNo" to "W${bill.id}", "money" to amount, "balance" to u.balance, "status" to 0))
        }
        r.post("/api/front/userwithdraw/list") { c ->
            val list = s.billsOf(c.user).filter { it.type == State.BILL_WITHDRAW }
            okRows(c.page(list).map(::moneyView), list.size)
        }
        r.post("/api/front/userwithdraw/total") { c -> ok(-s.billsOf(c.user).filter { it.type == State.BILL_WITHDRAW }.sumOf { it.amount }) }
        r.any("/api/front/userwithdraw/getUwCheck") { c -> ok(linkedMapOf("balance" to c.user.balance, "canWithdraw" to (c.user.balance > 0))) }

        // Ledger.
        // The fund details ask for one type between two days (yyyy-MM-dd, both whole days), or
        // for rewards between two instants in milliseconds; they read times in milliseconds.
        r.post("/api/front/userBill/queryuserbill") { c ->
            val type = c.str("tranType")?.toIntOrNull()
            val list = s.billsOf(c.user).filter { (type == null || it.type == type) && within(c, it.time) }
            okRows(c.page(list).map { billView(it) + ("addTime" to it.time.toString()) }, list.size)
        }
        r.post("/api/front/activity/queryrewardlog") { c ->
            val list = s.billsOf(c.user).filter { it.type == State.BILL_REWARD && within(c, it.time) }
            okRows(c.page(list).map { billView(it) + mapOf("createdAt" to it.time, "prizeDesc" to it.remark, "rewardStatus" to 1) }, list.size)
        }
        r.get("/api/front/userBill/querytrantypes") { _ ->
            okRows(State.BILL_TYPES.map { (k, v) -> linkedMapOf("type" to k.toString(), "name" to v) })
        }

        // Bank cards.
        r.get("/api/front/user/bank/myList") { c ->
            okRows(s.bankCards.filter { it.userId == c.user.userId }.map { cardView(s, it) })
        }
        r.post("/api/front/user/bank/add") { c ->
            val u = c.user
            if (u.fundPassword.isNotEmpty() && c.str("fundPwd") != null && c.str("fundPwd") != u.fundPassword) throw Refused(1002, "Wrong fund password")
            val card = BankCard(s.nextId(), u.userId, c.str("bankName") ?: c.str("bankCode") ?: "Bank", c.str("cardNo") ?: c.str("bankAccount") ?: c.str("account") ?: "",
                c.str("fullName") ?: c.str("realName") ?: c.str("accountName") ?: u.fullName, c.str("type")?.toIntOrNull() ?: 1)
            card.isDefault = s.bankCards.none { it.userId == u.userId }
            s.bankCards.add(card)
            ok(cardView(s, card))
        }
        r.post("/api/front/user/bank/delete") { c ->
            val u = c.user
            if (u.fundPassword.isNotEmpty() && c.str("fundPwd") != u.fundPassword) throw Refused(1002, "Wrong fund password")
            s.bankCards.removeIf { it.userId == u.userId && it.id.toString() == (c.str("uwId") ?: c.str("id")) }
            ok(null)
        }
        r.post("/api/front/user/bank/updateDefaultStatus") { c ->
            val u = c.user
            s.bankCards.filter { it.userId == u.userId }.forEach { it.isDefault = it.id.toString() == (c.str("uwId") ?: c.str("id")) }
            ok(null)
        }
        r.post("/api/front/user/bank/revealUwAccount") { c ->
            ok(s.bankCards.firstOrNull { it.userId == c.user.userId && it.id.toString() == c.str("id") }?.account)
        }

        // Third-party game wallets and game logins: RoutesThird.
        r.post("/api/front/thirdapi/queryTransfers") { c ->
            val list = s.billsOf(c.user).filter { it.type == State.BILL_TRANSFER_IN || it.type == State.BILL_TRANSFER_OUT }
            okRows(c.page(list).map(::billView), list.size)
        }

        // Savings (Yuebao).
        // YuebaoMoneyData reads t as the amount saved, in text.
        r.any("/api/front/yeb/money") { c -> ok(c.user.yuebao.toString()) }
        r.post("/api/front/yeb/transferIn") { c ->
            val u = c.user
            val amount = c.num("money") ?: c.num("amount") ?: throw Refused(3001, "Amount is required")
            if (u.balance < amount) throw Refused(2001, "Insufficient balance")
            s.post(u, -amount, State.BILL_TRANSFER_OUT, "Savings in")
            u.yuebao += amount
            ok(linkedMapOf("money" to u.yuebao, "balance" to u.balance))
        }
        r.post("/api/front/yeb/transferOut") { c ->
            val u = c.user
            val amount = c.num("money") ?: c.num("amount") ?: throw Refused(3001, "Amount is required")
            if (u.yuebao < amount) throw Refused(2001, "Insufficient balance")
            u.yuebao -= amount
            s.post(u, amount, State.BILL_TRANSFER_IN, "Savings out")
            ok(linkedMapOf("money" to u.yuebao, "balance" to u.balance))
        }
    }

    private fun cardView(s: State, b: BankCard) = linkedMapOf(
        "id" to b.id, "userId" to b.userId, "userName" to s.accounts[b.userId]?.userName, "uwType" to b.type.toString(),
        "bankName" to b.bankName, "subAddress" to "", "accountNo" to b.account.takeLast(4).padStart(b.account.length.coerceAtLeast(4), '*'),
        "addTime" to time(b.addedAt), "defaultStatus" to if (b.isDefault) 1 else 0, "isSelected" to b.isDefault, "isOpenEye" to false,
        "revealAccount" to b.account, "realName" to b.holder,
    )

    // ---- bets: placed against the balance, settled when their draw is opened.
    private fun betView(b: Bet) = linkedMapOf(
        "id" to b.id, "orderNo" to b.orderNo, "gameId" to b.gameId, "gameName" to b.gameName, "turnNum" to b.turnNum,
        "playId" to b.playId, "playName" to b.playName, "betInfo" to b.betInfo, "odds" to b.odds, "money" to b.money,
        "betMoney" to b.money, "status" to b.status, "winMoney" to b.winMoney, "openNum" to b.openNum,
        "addTime" to time(b.time), "createTime" to time(b.time), "betTime" to time(b.time),
    )

    /** A bet as a record-list row (BetSettledOutputData): times in epoch ms, the stake as totalMoney, what it can win or won. */
    private fun betRow(b: Bet) = linkedMapOf(
        "uniqNo" to b.id.toString(), "orderNo" to b.orderNo, "gameId" to b.gameId.toIntOrNull(), "gameName" to b.gameName,
        "gameCode" to Catalog.game(b.gameId)?.code, "turnNum" to b.turnNum, "turnDate" to b.time,
        "play" to b.playId, "playName" to b.playName, "playCate" to b.playId, "playCateName" to b.playName,
        "betInfo" to b.betInfo, "betInfoCode" to b.betInfo, "totalMoney" to b.money, "validBetAmount" to b.money,
        "winnable" to winnable(b), "rewardRebate" to 0.0, "addTime" to b.time,
        "status" to b.status, "winMoney" to b.winMoney, "openNum" to b.openNum, "winPrizes" to winPrizes(b),
    )

    /**
     * What a won bet took, as WinInfoDialog shows it (SubSelectBetMarble): the prize tier of the first drawn
     * number it holds (the draw's five numbers are the jackpot and prizes 1 to 4), its pay and its numbers drawn.
     */
    private fun winPrizes(b: Bet): List<Map<String, Any?>> {
        val drawn = b.openNum.split(',')
        val balls = b.betInfo.split(',', ' ').filter { it in drawn }
        if (b.status != 1 || balls.isEmpty()) return emptyList()
        return listOf(linkedMapOf("rewardType" to listOf("jackpot", "prize1", "prize2", "prize3", "prize4")[drawn.indexOf(balls.first())],
            "winMoney" to b.winMoney, "userBetBalls" to balls))
    }

    private fun winnable(b: Bet) = if (b.status == 0) Math.round(b.money * b.odds * 100) / 100.0 else b.winMoney

    /** A page of bets as a BetSettledOutput: rows, total and their sums ("other"). */
    private fun betRows(c: Call, list: List<Bet>) = okRows(c.page(list).map(::betRow), list.size, mapOf("other" to linkedMapOf(
        "totalMoney" to list.sumOf { it.money }, "validBetAmount" to list.sumOf { it.money }, "winnable" to list.sumOf(::winnable), "rewardRebate" to 0.0)))

    /** Opens the draw of every past turn of a game that has open bets, and pays the winners. */
    private fun settle(s: State) {
        val now = System.currentTimeMillis()
        for (b in s.bets) {
            if (b.status != 0 || now - b.time < 60_000) continue
            val numbers = s.draws.getOrPut(b.gameId) { java.util.concurrent.ConcurrentHashMap() }
                .getOrPut(b.turnNum) { (0 until 5).joinToString(",") { i -> ((b.turnNum.hashCode() ushr (i * 3)) % 10).toString() } }
            b.openNum = numbers
            val won = RoutesLive.won(b, s) ?: numbers.split(',').any { b.betInfo.split(',', ' ').contains(it) }
            b.status = if (won) 1 else 2
            if (won) {
                b.winMoney = Math.round(b.money * b.odds * 100) / 100.0
                s.accounts[b.userId]?.let { s.post(it, b.winMoney, State.BILL_PAYOUT, "Payout", b.orderNo) }
            }
        }
    }

    private fun turnOf(now: Long) = SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(Date(now))

    private fun placeBets(c: Call, s: State): Reply {
        val u = c.user
        @Suppress("UNCHECKED_CAST")
        val items = (c.body["betList"] ?: c.body["bets"] ?: c.body["list"]) as? List<Map<String, Any?>>
            ?: listOf(c.body)
        val gameId = c.str("gameId") ?: ""
        val turn = c.str("turnNum") ?: turnOf(System.currentTimeMillis())
        val placed = items.map { item ->
            fun f(k: String) = item[k]?.let { if (it is Double && it == Math.floor(it)) it.toLong().toString() else it.toString() }
            // A lottery bet line (request.bet.Bet) sends its stake of one stroke, its strokes (betCount) and multiple (betType).
            val lineMoney = f("stake")?.toDoubleOrNull()?.let { stake -> stake * (f("betCount")?.toDoubleOrNull() ?: 1.0) * (f("betType")?.toDoubleOrNull() ?: 1.0) }
            val money = (f("money") ?: f("betMoney") ?: f("totalMoney"))?.toDoubleOrNull() ?: lineMoney ?: throw Refused(4001, "Bet amount is required")
            val bet = Bet(s.nextId(), "", u.userId, gameId, c.str("gameName") ?: Catalog.game(gameId)?.name ?: gameId, turn, f("playId") ?: f("playCode") ?: "", f("playName") ?: f("cateCode") ?: "",
                f("betInfo") ?: f("content") ?: f("optionName") ?: "", (f("odds") ?: f("singleOdd"))?.toDoubleOrNull() ?: 1.98, money, System.currentTimeMillis())
            bet
        }
        val total = placed.sumOf { it.money }
        s.post(u, -total, State.BILL_BET, "Bet", gameId)
        placed.forEach { s.bets.add(Bet(it.id, "O${it.id}", it.userId, it.gameId, it.gameName, it.turnNum, it.playId, it.playName, it.betInfo, it.odds, it.money, it.time)) }
        s.chat.shareBets(u, placed)
        return ok(linkedMapOf("balance" to u.balance, "money" to total, "turnNum" to turn, "orderNos" to placed.map { "O${it.id}" }))
    }

    private fun bets(r: Router, s: State) {
        // A refused bet comes back as HTTP 400 with the body (code, msg, t), which the bet screens parse from the error body.
        val add = { c: Call -> try { placeBets(c, s) } catch (e: Refused) { Reply(400, fail(e.code, e.message ?: "refused").body) } }
        r.post("/api/front/bet/add", add)
        r.post("/api/front/bet/add/instant", add)
        r.post("/api/front/chase/add") { c -> placeBets(c, s) }
        r.post("/lottery/bet.do") { c -> placeBets(c, s) }
        r.post("/bet/batch.do") { c -> placeBets(c, s) }
        r.post("/api/front/bet/cancelorder") { c ->
            val u = c.user
            val bet = s.bets.firstOrNull { it.userId == u.userId && (it.orderNo == c.str("orderNo") || it.id.toString() == c.str("id")) }
                ?: throw Refused(4002, "No such bet")
            if (bet.status != 0) throw Refused(4003, "The bet is already settled")
            bet.status = 3
            s.post(u, bet.money, State.BILL_CANCEL, "Bet cancelled", bet.orderNo)
            ok(betView(bet))
        }
        val open = { c: Call ->
            settle(s)
            // One game's when the request names it (the records' game filter, the road-map game's bets).
            val game = c.str("gameId")
            val list = s.betsOf(c.user).filter { it.status == 0 && (game == null || it.gameId == game) }
            betRows(c, list)
        }
        val settled = { c: Call ->
            settle(s)
            // The records' settled list asks for the days between startTime and endTime (yyyy-MM-dd).
            val list = s.betsOf(c.user).filter { (it.status == 1 || it.status == 2) && within(c, it.time) }
            betRows(c, list)
        }
        val all = { c: Call ->
            settle(s)
            val game = c.str("gameId")
            val list = s.betsOf(c.user).filter { game == null || it.gameId == game }
            okRows(c.page(list).map(::betView), list.size)
        }
        r.post("/api/front/bet/unsettlelist", open)
        r.post("/api/front/bet/unsettlelist/game/date", open)
        r.get("/api/front/bet/gameUnsettlelist/game", open)
        r.post("/api/front/bet/todaysettledlist", settled)
        r.post("/api/front/bet/settlelist/game/date", settled)
        // A game's bets of one day (BetDetailActivity: gameId, turnDate yyyy-MM-dd), not cancelled, with their sums.
        r.post("/api/front/bet/betlist/game/date") { c ->
            settle(s)
            betRows(c, s.betsOf(c.user).filter { it.status != 3 && it.gameId == c.str("gameId") && time(it.time).take(10) == c.str("turnDate") })
        }
        r.post("/api/front/bet/official/list", all)
        r.get("/api/front/bet/unsettlesummary") { c ->
            settle(s)
            val list = s.betsOf(c.user).filter { it.status == 0 }
            ok(linkedMapOf("count" to list.size, "money" to list.sumOf { it.money }))
        }
        // The bet reports (BetDailyReportOutput, BetWeekReportData), from the member's bets that are not cancelled:
        // a day's (turnDate "yyyy-MM-dd") one row a game, the week's one row a day (today and the six days before);
        // rewardRebate is the win/loss (what the settled bets won less their stakes).
        fun reportRow(list: List<Bet>) = linkedMapOf<String, Any?>("rewardRebate" to list.filter { it.status == 1 || it.status == 2 }.sumOf { it.winMoney - it.money },
            "rebateMoney" to 0.0, "totalMoney" to list.sumOf { it.money }, "count" to list.size, "validBetAmount" to list.sumOf { it.money })
        fun dayOf(time: Long) = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date(time))
        r.get("/api/front/bet/dailyreport/date") { c ->
            settle(s)
            val list = s.betsOf(c.user).filter { it.status != 3 && dayOf(it.time) == c.str("turnDate") }
            okRows(list.groupBy { it.gameId }.map { (gameId, bets) ->
                linkedMapOf<String, Any?>("gameId" to (Catalog.game(gameId)?.id ?: gameId.toLongOrNull()), "gameName" to bets.first().gameName) + reportRow(bets)
            })
        }
        r.get("/api/front/bet/weekreport") { c ->
            settle(s)
            val list = s.betsOf(c.user).filter { it.status != 3 }
            val today = java.util.Calendar.getInstance().apply { set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0) }
            okRows((0 until 7).map { back ->
                val day = (today.clone() as java.util.Calendar).apply { add(java.util.Calendar.DAY_OF_MONTH, -back) }.timeInMillis
                linkedMapOf<String, Any?>("turnDate" to day) + reportRow(list.filter { dayOf(it.time) == dayOf(day) })
            })
        }
        // The names of each category's play codes (RealCateInfoOutput), which the record screens show plays by.
        r.get("/api/front/index/realCateInfo") { _ ->
            ok(Catalog.cates.map { linkedMapOf("realCateCode" to it.code, "playNameMap" to mapOf("DWD" to "Position", "DXDS" to "Big/Small")) })
        }
        r.post("/api/front/chase/list", all)
        r.post("/api/front/chase/detail", all)

        // Draw times and results.
        r.get("/api/front/gametime/game") { c -> ok(gameTime(c.str("gameId") ?: "", System.currentTimeMillis(), c.state)) }
        r.get("/api/front/gametime/next60/game") { c ->
            val now = System.currentTimeMillis()
            // ChaseNumberOutput reads the turns as rows; each turn's id is its minute (the advanced chase keys its plan by it).
            (0 until 60).map { gameTime(c.str("gameId") ?: "", now + it * 60_000L) + ("id" to ((now + it * 60_000L) / 60_000L).toInt()) }.let { okRows(it, extra = mapOf("t" to it)) }
        }
    }

    private fun gameTime(gameId: String, at: Long, state: State? = null): Map<String, Any?> {
        val start = at - at % 60_000
        return linkedMapOf("gameId" to (Catalog.game(gameId)?.id ?: gameId.toLongOrNull()), "turnNum" to turnOf(start), "openTime" to start + 60_000, "lastOpenTime" to start, "closeTime" to start + 55_000,
            "startTime" to start, "betStartTime" to start, "betEndTime" to start + 55_000, "serverTime" to System.currentTimeMillis(), "status" to 1) +
            (state?.let { RoutesLive.closedWindow(it, gameId, start) } ?: emptyMap())
    }

    // ---- messages, notices, feedback, favourites
    private fun noticeView(n: Notice) = linkedMapOf(
        "id" to n.id, "title" to n.title, "content" to n.content, "createTime" to time(n.time), "addTime" to time(n.time),
        "isRead" to if (n.read) 1 else 0, "readStatus" to if (n.read) 1 else 0, "type" to n.type,
        // UserNoticeOutput.Data: the time in epoch milliseconds and the kind (MessageType's key).
        "addDate" to n.time, "noticeType" to n.type,
    )

    private fun messages(r: Router, s: State) {
        val list = { c: Call ->
            val items = s.noticesOf(c.user)
            okRows(c.page(items).map(::noticeView), items.size)
        }
        r.post("/api/front/user/notice/list", list)
        r.post("/api/front/user/notice/readed") { c -> s.noticesOf(c.user).filter { it.id.toString() == c.str("id") }.forEach { it.read = true }; ok(null) }
        r.post("/api/front/pushmsg/read") { c -> s.noticesOf(c.user).filter { it.id.toString() == c.str("id") }.forEach { it.read = true }; ok(null) }
        r.post("/api/front/pushmsg/all/read") { c -> s.noticesOf(c.user).forEach { it.read = true }; ok(null) }
        r.post("/api/front/user/notice/batchRead") { c -> val ids = idList(c); s.noticesOf(c.user).filter { ids.isEmpty() || it.id.toString() in ids }.forEach { it.read = true }; ok(null) }
        r.post("/api/front/user/notice/batchDelete") { c -> val ids = idList(c); s.noticesOf(c.user).filter { it.id.toString() in ids }.forEach { it.deleted = true }; ok(null) }
        // DiscoverOutput reads t: the open activities not read yet, the rewards waiting to be collected,
        // the unused free spins and vouchers, the unread notices.
        r.get("/api/front/user/discoverCount") { c ->
            val u = c.user
            val read = s.extra.readIds[u.userId].orEmpty()
            ok(linkedMapOf("activityCount" to RoutesPromo.activities().count { it.first.toString() !in read }, "rewardCount" to s.extra.rewards.count { it.userId == u.userId && it.status == 1 },
                "couponCount" to RoutesPromo.freeSpinsOf(s, u).count { it["status"] == 0 }, "announcementCount" to s.noticesOf(u).count { !it.read }))
        }
        r.post("/api/front/user/userStatusReminder") { c -> ok(linkedMapOf("unread" to s.noticesOf(c.user).count { !it.read })) }

        r.post("/api/front/feedback/save") { c ->
            val f = Feedback(s.nextId(), c.user.userId, c.str("type") ?: "1", c.str("content") ?: throw Refused(5001, "Content is required"), System.currentTimeMillis())
            s.feedbacks.add(f)
            ok(f.id)
        }
        // A feedback's rows carry the fields the app's UserFeedbackDetailData reads: its code
        // ("FB" and its id, which a reply names), its time in millis and, as its track, the count of
        // replies; a thread's rows are the feedback and then each reply.
        fun feedbackRow(f: Feedback, u: Account, content: String, t: Long) = linkedMapOf("id" to f.id, "userId" to f.userId,
            "userName" to u.userName, "platformId" to 0, "feedbackCode" to "FB${f.id}", "type" to (f.type.toIntOrNull() ?: 0),
            "content" to content, "addTime" to t, "lastFeedbackTime" to (f.replies.lastOrNull()?.first ?: f.time),
            "status" to (if (f.replies.isEmpty()) 0 else 1), "track" to f.replies.size)
        r.post("/api/front/feedback/querylist") { c ->
            val items = s.feedbacks.filter { it.userId == c.user.userId }.sortedByDescending { it.time }
            okRows(c.page(items).map { feedbackRow(it, c.user, it.content, it.time) }, items.size)
        }
        r.get("/api/front/feedback/querydetail") { c ->
            val f = s.feedbacks.firstOrNull { it.userId == c.user.userId && it.id.toString() == c.str("id") } ?: throw Refused(5002, "No such feedback")
            okRows(listOf(feedbackRow(f, c.user, f.content, f.time)) + f.replies.map { (t, text) -> feedbackRow(f, c.user, text, t) })
        }
        r.post("/api/front/feedback/reply") { c ->
            val code = c.str("feedbackCode")
            val f = s.feedbacks.firstOrNull { it.userId == c.user.userId && "FB${it.id}" == code } ?: throw Refused(5002, "No such feedback")
            f.replies.add(System.currentTimeMillis() to (c.str("content") ?: ""))
            ok(null)
        }

    }

    @Suppress("UNCHECKED_CAST")
    private fun idList(c: Call): Set<String> =
        ((c.body["ids"] as? List<Any?>)?.map { if (it is Double) it.toLong().toString() else it.toString() }
            ?: c.str("ids")?.split(',')?.map { it.trim() } ?: emptyList()).toSet()
}
