// Part of the stand-in for the app's platform server (see StubServer.kt): deposit settings (the
// channels and their limits, deposit activities and their on-chain variant, wallet addresses),
// withdrawal kinds and the turnover still needed, savings (Yuebao: interest of 0.01% a day on
// the savings, claimed to the balance), rebates on third-party bets (0.5% of the transfers out,
// claimed once), and money histories (red packets, follow-bet rewards) from the ledger.
package server

import okhttp3.mockwebserver.MockResponse
import okio.Buffer

object RoutesFunds {
    /** A 120 x 120 PNG of one solid colour (made once with javax.imageio). */
    private val SOLID_PNG: ByteArray by lazy {
        val image = java.awt.image.BufferedImage(120, 120, java.awt.image.BufferedImage.TYPE_INT_ARGB)
        image.createGraphics().apply { color = java.awt.Color(0xE5, 0x39, 0x35); fillRect(0, 0, 120, 120); dispose() }
        java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
    }

    private const val REBATE_RATE = 0.005
    private const val DAILY_RATE = 0.0001

    /** The deposit channels: id, name, pay type, (minimum, maximum). */
    val RECH_CFGS = listOf(
        Quad(1L, "Bank transfer", "bankTransfer", 100.0 to 500_000.0),
        Quad(2L, "E-wallet", "onlinePayment", 50.0 to 50_000.0),
        Quad(3L, "USDT", "cryptoPay", 10.0 to 1_000_000.0),
    )

    data class Quad<A, B, C, D>(val a: A, val b: B, val c: C, val d: D)

    /** The on-chain deposit networks (OnChainRechConfig): one token, USDT, on two chains; no fixed address, so the app asks walletAddress. */
    private val ON_CHAIN_CFGS = listOf(
        linkedMapOf("id" to 11L, "rechType" to "onChain", "chain" to "TRC20", "protocol" to "USDT (TRC20)", "token" to "USDT", "cryptoExchangeRate" to "25000",
            "address" to null, "minMoney" to 10.0, "maxMoney" to 100_000.0, "frontendDisplayName" to "USDT TRC20", "rebateFee" to 0.0, "sort" to 1),
        linkedMapOf("id" to 12L, "rechType" to "onChain", "chain" to "ERC20", "protocol" to "USDT (ERC20)", "token" to "USDT", "cryptoExchangeRate" to "25000",
            "address" to null, "minMoney" to 20.0, "maxMoney" to 100_000.0, "frontendDisplayName" to "USDT ERC20", "rebateFee" to 0.0, "sort" to 2),
    )

    /** The user's deposit address on [chain]: one per user and chain, worked out from both. */
    fun walletAddress(u: Account, chain: String): String =
        (if (chain.startsWith("E", true)) "0x" else "T") + java.lang.Long.toHexString((u.userId * 1_000_003L) xor chain.hashCode().toLong()).padStart(32, '0')

    private fun rechCfg(id: Long, name: String, type: String, min: Double, max: Double) = linkedMapOf(
        "id" to id, "onlineTypeId" to id.toInt(), "pcMobile" to 2, "rebateFee" to 0.0, "rechName" to name, "rechType" to type, "payeeName" to "Stand-in",
        "qrCode" to "", "payee" to "", "para1" to "", "randomCode" to 0, "rechIcon" to "", "onlineType" to 1, "walletType" to "", "minMoney" to min, "maxMoney" to max,
        "commonMoney" to "100,200,500,1000", "hot" to "0", "rechRebateLimit" to 0.0, "embeddedFlag" to "0", "remark" to "", "remark2" to "", "payUrl" to "",
        "prodName" to name, "usdExchangeRate" to null, "hkdExchangeRate" to null, "psExchangeRate" to null, "pageDesc" to "", "frontendDisplayName" to name,
        "banks" to emptyList<Any>(), "sort" to id.toInt(), "exchangeList" to emptyList<Any>(),
    )

    /**
     * The scratch-card channel (paid through the online payment page, not userrech/add): card series and code wanted
     * (onlineType 108); para1 names each operator with the fee it keeps; the operators and their card values.
     */
    private fun scratchCardCfg() = rechCfg(4L, "Scratch card", "scratchCard", 10_000.0, 500_000.0).apply {
        put("onlineType", 108); put("para1", "Viettel:0.2,Mobifone:0.25"); put("commonMoney", "")
        put("banks", listOf(
            linkedMapOf("bankName" to "Viettel", "ico" to "", "value" to "VTT", "amount" to listOf("10000", "20000", "50000")),
            linkedMapOf("bankName" to "Mobifone", "ico" to "", "value" to "VMS", "amount" to listOf("10000", "100000")),
        ))
    }

    private fun rechAct(s: State, u: Account?) = linkedMapOf(
        "id" to RoutesPromo.RECHARGE.toString(), "name" to "Deposit bonus", "activityName" to "Deposit bonus", "validCheckPercentage" to "100", "feePercentage" to "0",
        "betSettings" to emptyList<Any>(), "betMoneySettings" to emptyList<Any>(), "minRechargeMoney" to "100", "sort" to 1, "cycle" to "1", "channels" to "",
        "auditType" to "1", "dailyClaimLimit" to "1", "rewardType" to "1", "h5Image" to "", "pcImage" to "", "cateName" to "Deposit", "cateId" to 1, "cateSort" to 1,
        "awardPercentage" to "5", "maxAward" to "500", "minRechMoney" to "100",
        // The bonus as the deposit forms read it (RechAct.getAward): 5% of the deposit (rewardValueType 2, numericType 1), at most 500, from 100.
        "prizeList" to listOf(linkedMapOf("id" to "1", "rewardType" to "1", "numericType" to "1", "rewardValueType" to "2", "rewardPercentage" to 5.0, "maxReward" to "500",
            "requireAmount" to "100", "amountSpec" to null, "percentSpec" to "5", "minAmountSpec" to null,
            "maxAmountSpec" to null, "minPercentSpec" to null, "maxPercentSpec" to null, "maxRewardAmount" to "500", "minRechargeMoney" to "100", "ranking" to "1",
            "garreLinConfigId" to null, "config" to null)),
        "serverTimeZone" to "GMT+7", "cycleDayOfWeek" to "", "cycleStartTime" to "00:00:00", "cycleEndTime" to "23:59:59",
    )

    private fun ordersWithActivity(s: State, u: Account) = s.billsOf(u).filter { it.type == State.BILL_DEPOSIT }.map { b ->
        val taken = s.extra.rescueTaken[u.userId]?.contains("onchain:${b.id}") == true
        linkedMapOf("orderNo" to "R${b.id}", "money" to b.amount, "rechMoney" to b.amount, "addTime" to b.time, "activityId" to RoutesPromo.RECHARGE.toString(),
            "status" to if (taken) 2 else if (b.amount >= 100) 1 else 0, "rewardMoney" to Math.min(b.amount * 0.05, 500.0))
    }

    fun install(r: Router, s: State) {
        val x = s.extra
        // ---- deposits
        r.any("/api/front/rechcfg/map") { c ->
            c.user
            // The channels in the app's pay types (FiatDepositFragment.PayType values).
            ok(linkedMapOf("banks" to listOf(linkedMapOf("name" to "Stand-in bank", "value" to "SB", "bankType" to "1")),
                "rechCfgs" to RECH_CFGS.map { (id, name, type, limits) -> rechCfg(id, name, type, limits.first, limits.second) } + scratchCardCfg(),
                "rechTypes" to listOf(linkedMapOf("value" to "bankTransfer", "name" to "Bank transfer", "sort" to 1, "rechUrl" to ""),
                    linkedMapOf("value" to "onlinePayment", "name" to "E-wallet", "sort" to 2, "rechUrl" to ""), linkedMapOf("value" to "cryptoPay", "name" to "USDT", "sort" to 3, "rechUrl" to ""),
                    linkedMapOf("value" to "scratchCard", "name" to "Scratch card", "sort" to 4, "rechUrl" to "")),
                "rechActList" to listOf(rechAct(s, c.user)),
                "onChainRechCfgs" to ON_CHAIN_CFGS, "cryptoTokens" to listOf(linkedMapOf("token" to "USDT", "sort" to 1))))
        }
        // The floating buttons' sprite sheets on the static host (OnlineResourceManager.staticFloatingButton):
        // one 120 x 120 frame of one solid colour each.
        r.any("/app/cp/static/floating_button/{type}/{file}") { _ -> Reply(200, null, MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(SOLID_PNG))) }
        r.any("/api/front/rechcfg/easypay") { c -> c.user; ok(linkedMapOf("enabled" to true, "rechCfgs" to listOf(rechCfg(2, "E-wallet", "onlinePayment", 50.0, 50_000.0)))) }
        r.any("/api/front/userrech/88pay/lobby") { c -> val u = c.user; ok(linkedMapOf("url" to "https://${c.host}/pay/lobby?user=${u.userId}", "lobbyUrl" to "https://${c.host}/pay/lobby?user=${u.userId}")) }
        r.any("/api/front/rechcfg/on-chain/walletAddress") { c ->
            val u = c.user
            ok(walletAddress(u, c.str("chain") ?: "TRC20"))
        }
        r.any("/api/front/activity/v2/getRechargeActivity") { c -> okRows(listOf(rechAct(s, c.account))) }
        r.any("/api/front/onchain/recharge-activity/list/orderActivity") { c ->
            val u = c.user
            ok(linkedMapOf("rechActivityDefaultList" to listOf(rechAct(s, u)), "orderActivityList" to ordersWithActivity(s, u)))
        }
        r.any("/api/front/activity/v2/recharge/on-chain/getActivity") { c ->
            val u = c.user
            ok(linkedMapOf("defaultActivities" to listOf(rechAct(s, u)), "orderActivities" to ordersWithActivity(s, u)))
        }
        val onChainApply = { c: Call ->
            val u = c.user
            val no = c.str("orderNo") ?: throw Refused(3003, "orderNo is required")
            val bill = s.billsOf(u).firstOrNull { it.type == State.BILL_DEPOSIT && "R${it.id}" == no } ?: throw Refused(3004, "No such order")
            if (bill.amount < 100) throw Refused(3005, "Deposit too small for the activity")
            if (!x.rescueTaken.setOf(u.userId).add("onchain:${bill.id}")) throw Refused(7002, "Already collected")
            s.post(u, Math.min(bill.amount * 0.05, 500.0), State.BILL_REWARD, "Deposit bonus", no)
            Reply(200, linkedMapOf("code" to 0, "success" to true, "msg" to "success"))
        }
        r.post("/api/front/onchain/recharge-activity/apply", onChainApply)
        r.post("/api/front/activity/v2/recharge/on-chain/apply", onChainApply)
        // Pixel orders: the app reports an order it has told its tracker about; nothing to return.
        r.any("/api/front/userrech/remove/pixel") { c -> c.user; ok(c.str("orderNo")) }
        r.any("/api/front/userrech/remove/firstPixel") { c -> c.user; ok(c.str("orderNo")) }
        r.any("/api/front/userrech/uploadFeedbackImage") { c ->
            c.user
            val no = c.str("orderNo")
            ok("https://files.example/feedback/${no ?: s.nextId()}-${s.nextId()}.png")
        }

        // ---- withdrawals
        r.any("/api/front/userwithdraw/getUwType") { c ->
            c.user
            okRows(listOf(
                linkedMapOf("name" to "Bank card", "uwType" to "1", "sort" to "1", "currencys" to listOf(linkedMapOf("rate" to 1.0, "num" to 3, "fee" to 0.0, "max" to 500_000L, "min" to 100L, "currency" to s.currency))),
                linkedMapOf("name" to "USDT", "uwType" to "3", "sort" to "2", "currencys" to listOf(linkedMapOf("rate" to 25_000.0, "num" to 3, "fee" to 1.0, "max" to 10_000L, "min" to 10L, "currency" to "USDT"))),
            ))
        }
        r.any("/api/front/userwithdraw/getUserWdActivity") { c ->
            val u = c.user
            // Turnover still needed: each reward must be bet once before it can be withdrawn.
            val rewards = s.billsOf(u).filter { it.type == State.BILL_REWARD }
            val bet = RoutesPromo.betVolume(s, u)
            ok(linkedMapOf("wdRate" to 1.0, "userAcList" to rewards.map { b ->
                linkedMapOf("activityId" to b.id, "activityName" to b.remark.ifEmpty { b.typeName }, "activityDesc" to b.typeName, "betMoney" to b.amount.toString(),
                    "nowBetMoney" to Math.min(bet, b.amount).toString(), "firmNames" to "")
            }))
        }

        // ---- savings
        fun interest(u: Account): Double = Math.round(u.yuebao * DAILY_RATE * 100) / 100.0
        fun unclaimed(u: Account): Double {
            // A day's interest for each full day since the last claim (or the first saving).
            val first = s.billsOf(u).filter { it.remark.isEmpty() && it.typeName == "Savings in" }.minOfOrNull { it.time } ?: return 0.0
            val days = (System.currentTimeMillis() - first) / 86_400_000L
            return Math.max(0.0, days * interest(u) - (x.yebClaimed[u.userId] ?: 0.0))
        }
        r.any("/api/front/yeb/getDepositInfo") { c ->
            val u = c.user
            val now = System.currentTimeMillis()
            ok(linkedMapOf("interest" to interest(u).toString(), "interestRate" to (DAILY_RATE * 100).toString(), "interestTotal" to (x.yebClaimed[u.userId] ?: 0.0).toString(),
                "transferLimit" to "1000000", "depositMoney" to u.yuebao.toString(), "balance" to u.balance.toString(), "transferType" to "1",
                "unclaimedMoney" to unclaimed(u).toString(), "queryDate" to RoutesPromo.date(now),
                "unclaimedList" to if (unclaimed(u) > 0) listOf(linkedMapOf("interestTime" to RoutesPromo.date(now - 86_400_000L), "interestEndTime" to RoutesPromo.date(now),
                    "interest" to unclaimed(u).toString(), "interestRate" to (DAILY_RATE * 100).toString(), "capital" to u.yuebao.toString(), "status" to "0",
                    "createTime" to RoutesPromo.time(now))) else emptyList(),
                "gameProductList" to emptyList<Any>(), "auditGameList" to emptyList<Any>(), "isBlack" to false, "uwCheck" to true, "validCheckPercentage" to "0",
                "todayTransferIn" to s.billsOf(u).filter { it.typeName == "Savings in" && it.time >= now - now % 86_400_000L }.sumOf { -it.amount }.toString(),
                "transferInLimitRate" to "100", "interestLimit" to "0", "dailyDeposit" to "0"))
        }
        r.post("/api/front/yeb/claimed") { c ->
            val u = c.user
            val amount = Math.round(unclaimed(u) * 100) / 100.0
            if (amount <= 0) throw Refused(7004, "Nothing to collect")
            x.yebClaimed.merge(u.userId, amount, Double::plus)
            s.post(u, amount, State.BILL_REWARD, "Savings interest")
            ok(null)
        }
        r.post("/api/front/yeb/getDepositHistory") { c ->
            val u = c.user
            // detail: 0 all, 1 deposits (in and out), 3 interest; between the days startTime and endTime (yyyy-MM-dd) when given.
            val detail = c.str("detail") ?: "0"
            val from = c.str("startTime").orEmpty(); val to = c.str("endTime").orEmpty()
            val list = s.billsOf(u).filter {
                val move = it.typeName == "Savings in" || it.typeName == "Savings out"; val interest = it.typeName == "Savings interest"
                val day = RoutesPromo.date(it.time)
                when (detail) { "1" -> move; "3" -> interest; else -> move || interest } && (from.isEmpty() || day >= from) && (to.isEmpty() || day <= to)
            }
            // A row's detail as DepositHistoryAdapter reads it: 1 saved in, 3 interest, 0 taken out (shown unsigned); its time in milliseconds.
            okRows(c.page(list).map { b ->
                linkedMapOf("userId" to u.userId.toString(), "amount" to if (b.typeName == "Savings in") -b.amount else b.amount,
                    "detail" to when (b.typeName) { "Savings in" -> 1; "Savings out" -> 0; else -> 3 }, "createTime" to b.time.toString(), "remark" to b.typeName)
            }, list.size)
        }

        // ---- third-party rebate
        fun thirdOut(u: Account) = -s.billsOf(u).filter { it.type == State.BILL_TRANSFER_OUT && it.remark.isNotEmpty() && !it.typeName.startsWith("Savings") && !it.typeName.startsWith("Reward") }.sumOf { it.amount }
        fun rebateDue(u: Account) = Math.round(Math.max(0.0, thirdOut(u) - (x.rebatedVolume[u.userId] ?: 0.0)) * REBATE_RATE * 100) / 100.0
        // GetThirdRebateOutput reads rows (ThirdRebateEntity: the maker and its rebate due, as text);
        // GetClaimedThirdDebateEntity reads t.claimedRebate (no claim yet: absent) and trialRemainingTime.
        r.any("/api/front/rebate/getThirdDebate") { c ->
            val u = c.user
            val rebated = x.rebatedVolume[u.userId] ?: 0.0
            var counted = 0.0
            val byMaker = linkedMapOf<String, Double>()
            // The transfers out in order: the first `rebated` of them were rebated already.
            for (b in s.billsOf(u).reversed().filter { it.type == State.BILL_TRANSFER_OUT && it.remark.isNotEmpty() && !it.typeName.startsWith("Savings") && !it.typeName.startsWith("Reward") }) {
                val open = Math.max(0.0, -b.amount - Math.max(0.0, rebated - counted))
                counted += -b.amount
                if (open > 0) byMaker.merge(b.remark, open, Double::plus)
            }
            okRows(byMaker.map { (k, v) ->
                linkedMapOf("firmType" to k, "firmCode" to k, "thirdDebate" to (Math.round(v * REBATE_RATE * 100) / 100.0).toString(), "debateLimit" to false)
            })
        }
        r.any("/api/front/rebate/getClaimedThirdDebate") { c ->
            val u = c.user
            val claimed = s.billsOf(u).filter { it.typeName == "Third-party rebate" }
            ok(linkedMapOf("claimedRebate" to if (claimed.isEmpty()) null else Math.round(claimed.sumOf { it.amount } * 100) / 100.0, "trialRemainingTime" to null))
        }
        r.any("/api/front/rebate/thirdDebateClaim") { c ->
            val u = c.user
            val amount: Double
            synchronized(x.rebatedVolume) {
                amount = rebateDue(u)
                if (amount <= 0) throw Refused(7004, "Nothing to collect")
                x.rebatedVolume[u.userId] = thirdOut(u)
            }
            s.post(u, amount, State.BILL_REWARD, "Third-party rebate")
            ok(amount.toString())
        }

        // ---- money histories from the ledger
        val history = { c: Call, pick: (Bill) -> Boolean ->
            val u = c.user
            val list = s.billsOf(u).filter(pick)
            okRows(c.page(list).map { b ->
                linkedMapOf("id" to b.id, "userId" to u.userId, "userName" to u.userName, "fullName" to u.fullName, "money" to b.amount, "rechTime" to b.time,
                    "remark" to b.remark.ifEmpty { b.typeName }, "status" to 1, "operatorTime" to b.time, "orderNo" to "B${b.id}", "accountMoney" to b.balanceAfter,
                    "rechMoney" to b.amount, "rebateMoney" to 0.0)
            }, list.size)
        }
        r.any("/api/front/user/userPacket/list") { c -> history(c) { it.typeName.contains("envelope", true) || it.typeName.contains("packet", true) } }
        r.any("/api/front/user/userFollowBetReward/list") { c -> history(c) { it.typeName.startsWith("Reward from") || it.typeName.startsWith("Reward to") } }
    }
}
