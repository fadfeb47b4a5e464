// Part of the stand-in for the app's platform server (see StubServer.kt): promotions. Activities
// and their images, reading them, rewards waiting in the reward log and collected through the
// ledger, the roulette (spins earned by deposits, each draw a prize paid to the balance), the
// scheduled red envelope and the red envelope rain, the rescue fund (a share of the day's loss),
// promo codes (checked, used once each), the return event, free spins, quests, VIP (level from
// the deposits) and the points mall (points from bets).
package server

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object RoutesPromo {
    const val ROULETTE = 1L
    const val RED_ENVELOPE = 2L
    const val RESCUE = 3L
    const val RECHARGE = 4L
    const val RETURN_EVENT = 5L
    const val FIRST_DEPOSIT_QUEST = 11L
    const val BET_QUEST = 12L

    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val stamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    fun date(t: Long): String = synchronized(day) { day.format(Date(t)) }
    fun time(t: Long): String = synchronized(stamp) { stamp.format(Date(t)) }
    private fun todayStart(): Long = synchronized(day) { day.parse(day.format(Date()))!!.time }

    fun deposits(s: State, u: Account): Double = s.billsOf(u).filter { it.type == State.BILL_DEPOSIT }.sumOf { it.amount }
    fun betVolume(s: State, u: Account, since: Long = 0): Double = s.betsOf(u).filter { it.status != 3 && it.time >= since }.sumOf { it.money }
    fun profit(s: State, u: Account, since: Long = 0): Double = s.betsOf(u).filter { it.status == 1 || it.status == 2 }.filter { it.time >= since }.sumOf { it.winMoney - it.money }

    /** VIP level from the deposits: 0, 100, 500, 2000, 10000, 50000. */
    val VIP_STEPS = listOf(0.0, 100.0, 500.0, 2000.0, 10000.0, 50000.0)
    fun vipLevel(s: State, u: Account): Int = VIP_STEPS.indexOfLast { deposits(s, u) >= it }.coerceAtLeast(0)

    /** Points: one per 10 of bets, less what the points mall took. */
    fun points(s: State, u: Account): Int =
        (betVolume(s, u) / 10).toInt() - s.extra.redeems.filter { it["userId"] == u.userId }.sumOf { (it["totalPoints"] as Int) }

    private fun pay(s: State, u: Account, amount: Double, name: String): Bill = s.post(u, Math.round(amount * 100) / 100.0, State.BILL_REWARD, name)

    /** Adds a reward waiting to be collected. */
    fun award(s: State, u: Account, activityId: Long, type: Int, name: String, amount: Double): Reward =
        Reward(s.nextId(), u.userId, activityId, type, name, Math.round(amount * 100) / 100.0, System.currentTimeMillis()).also { s.extra.rewards.add(it) }

    private fun collect(s: State, r: Reward) {
        synchronized(r) {
            if (r.status != 1) throw Refused(7002, "Already collected")
            r.status = 2; r.collectedAt = System.currentTimeMillis()
        }
        s.accounts[r.userId]?.let { pay(s, it, r.amount, r.name) }
    }

    private fun rewardView(r: Reward) = linkedMapOf(
        "id" to r.id, "rewardId" to r.id, "activityId" to r.activityId, "activityType" to r.activityType, "activityName" to r.name,
        "prizeSpec" to r.amount.toString(), "rewardMoney" to r.amount, "amount" to r.amount, "rewardStatus" to r.status.toLong(),
        "status" to r.status, "applyType" to r.status, "statDate" to r.time, "createdAt" to r.time, "createTime" to time(r.time), "collectTime" to if (r.collectedAt > 0) time(r.collectedAt) else null,
    )

    /** Activity types as the app's ActivityType codes them: roulette 8, relief 9, deposit bonus 12, red envelope 16, return event 17. */
    internal fun activities(): List<Triple<Long, String, Int>> = listOf(
        Triple(ROULETTE, "Lucky roulette", 8), Triple(RED_ENVELOPE, "Red envelope", 16), Triple(RESCUE, "Rescue fund", 9),
        Triple(RECHARGE, "Deposit bonus", 12), Triple(RETURN_EVENT, "Return event", 17),
    )

    private fun activityView(c: Call, id: Long, name: String, type: Int): Map<String, Any?> {
        val read = c.account?.let { it.userId.let { uid -> c.state.extra.readIds[uid] } }?.contains(id.toString()) == true
        val start = todayStart() - 30L * 86_400_000
        return linkedMapOf(
            "activityId" to id, "activityName" to name, "activityType" to type, "timeType" to 1, "beginTime" to time(start),
            "endTime" to time(start + 365L * 86_400_000), "sort" to id.toInt(), "deviceLimit" to "", "read" to read,
            "continuousConfigs" to emptyList<Any>(),
            "activityImage" to linkedMapOf("platformId" to 1L, "activityId" to id, "activityType" to type, "currency" to c.state.currency, "lang" to "en",
                "category" to "1", "title" to name, "content" to name, "pcListImage" to "", "pcContentImage" to "", "pcListImageLink" to "",
                "pcContentImageLink" to "", "h5ListImage" to "", "h5ContentImage" to "", "h5ListImageLink" to "", "h5ContentImageLink" to "", "sort" to id.toInt()),
            "prizeList" to emptyList<Any>(),
            "rescueFundConfig" to if (id == RESCUE) rescueConfig() else null,
        )
    }

    private fun rescueConfig() = linkedMapOf(
        "settleCycle" to "1", "days" to listOf("1"), "weekDay" to "", "minRechargeAmount" to "0", "applyMethod" to "1", "rewardType" to "1",
        "rewardLimit" to "1000", "roundDownMode" to "0", "claimTimeLimit" to "1", "nextPeriodStartTime" to time(todayStart() + 86_400_000),
        "periodEndTime" to time(todayStart() + 86_400_000 - 1000), "nextCycleDay" to date(todayStart() + 86_400_000), "showCycleDay" to date(todayStart()),
    )

    /** Rescue fund: 10% of today's loss, up to 1000, once a day. */
    private fun rescueAmount(s: State, u: Account): Double = (-profit(s, u, todayStart())).coerceAtLeast(0.0).let { Math.min(it * 0.1, 1000.0) }

    /** Roulette: a spin for each 100 deposited, less those used. */
    private fun spinsLeft(s: State, u: Account): Int = (deposits(s, u) / 100).toInt() - (s.extra.spinsUsed[u.userId] ?: 0)
    private val PRIZES = listOf(1.0, 2.0, 5.0, 8.0, 18.0, 88.0)

    fun install(r: Router, s: State) {
        val x = s.extra
        // ---- activities
        val imageList = { c: Call ->
            val list = activities().map { (id, name, type) ->
                linkedMapOf("id" to id, "activityId" to id.toString(), "category" to "1", "defaultLang" to 1, "startEffectTime" to todayStart().toString(),
                    "endEffectTime" to (todayStart() + 365L * 86_400_000).toString(), "imageLink" to "", "imageLink1" to "", "imageName1" to name, "imageName2" to "",
                    "imagePosition" to "1", "imageSort" to id.toInt(), "imageStatus" to "1", "imageText1" to name, "imageText2" to "", "imageType" to type,
                    "imageUrl" to "", "inviteCodes" to "", "jumpLink" to 0, "lang" to "en", "mode" to (c.str("mode") ?: "1"), "remark" to "", "superIds" to "",
                    "read" to (c.account?.let { x.readIds[it.userId]?.contains(id.toString()) } == true))
            }
            ok(linkedMapOf("activityList" to emptyList<Any>(), "imageList" to list,
                "imageCategoryList" to listOf(linkedMapOf("id" to 1L, "typeName" to "All", "iconPath" to "")), "currency" to null))
        }
        r.any("/api/front/activity/listimage", imageList)
        r.any("/api/front/activity/listinfo", imageList)
        r.any("/api/front/activity/v2/activityList") { c ->
            val all = activities().map { (id, name, type) -> activityView(c, id, name, type) }
            ok(linkedMapOf("systemActivityList" to all.filter { (it["activityId"] as Long) <= RESCUE }, "promoActivityList" to all.filter { (it["activityId"] as Long) > RESCUE },
                "imageCategoryList" to emptyList<Any>(), "currency" to s.currency))
        }
        val read = { c: Call ->
            val id = c.str("activityId") ?: c.str("imageManageId") ?: throw Refused(7001, "activityId is required")
            x.readIds.setOf(c.user.userId).add(id); ok(null)
        }
        r.any("/api/front/activity/v2/readActivity", read)
        r.any("/api/front/user/activityRead", read)
        r.any("/api/front/user/generalActivityRead", read)
        r.post("/api/front/activity/v2/applyAward") { c ->
            val u = c.user
            val id = c.str("activityId")?.toLongOrNull() ?: throw Refused(7001, "activityId is required")
            when (id) {
                RESCUE -> applyRescue(s, u)
                RECHARGE -> {
                    val key = "recharge:" + date(System.currentTimeMillis())
                    val today = s.billsOf(u).filter { it.type == State.BILL_DEPOSIT && it.time >= todayStart() }.sumOf { it.amount }
                    if (today <= 0) throw Refused(7003, "No deposit today")
                    if (!x.rescueTaken.setOf(u.userId).add(key)) throw Refused(7002, "Already collected")
                    pay(s, u, Math.min(today * 0.05, 500.0), "Deposit bonus")
                }
                else -> x.rewards.filter { it.userId == u.userId && it.activityId == id && it.status == 1 }.ifEmpty { throw Refused(7004, "Nothing to collect") }.forEach { collect(s, it) }
            }
            ok(null)
        }

        // ---- reward log
        r.post("/api/front/rewardlog/applyAward") { c ->
            val u = c.user
            val id = c.str("id") ?: c.str("rewardId") ?: c.str("rewardLogId") ?: c.str("awardId")
            val list = x.rewards.filter { it.userId == u.userId && it.status == 1 && (id == null || it.id.toString() == id) }
            if (list.isEmpty()) throw Refused(7004, "Nothing to collect")
            list.forEach { collect(s, it) }
            ok(null)
        }
        r.post("/api/front/rewardlog/applyAward/scheduledRedEnvelope") { c -> applyRedEnvelope(s, c.user); ok(null) }
        // BonusCollectOutput: the user's rewards, the ones to claim first (applyType 1), then the claimed (2).
        val bonusCollect = { c: Call ->
            val list = x.rewards.filter { it.userId == c.user.userId }.sortedWith(compareBy<Reward> { it.status }.thenByDescending { it.collectedAt })
            okRows(c.page(list).map(::rewardView), list.size)
        }
        r.any("/api/front/rewardlog/bonusCollect", bonusCollect)
        r.any("/api/front/rewardlog/bonusCollect/redirectEvent", bonusCollect)
        r.any("/api/front/rewardlog/bonusUnCollect") { c ->
            val list = x.rewards.filter { it.userId == c.user.userId && it.status == 1 }
            ok(linkedMapOf("count" to list.size, "totalMoney" to list.sumOf { it.amount }, "list" to list.map(::rewardView)))
        }
        r.any("/api/front/rewardlog/listPeriod") { c ->
            // RouletteRewardListOutput: the user's prizes of the roulette period.
            val list = x.rewards.filter { it.userId == c.user.userId && it.activityId == ROULETTE }.sortedByDescending { it.time }
            okRows(list.map { rewardView(it) + ("prizeName" to it.name) })
        }
        r.any("/api/front/rewardlog/type/list") { c ->
            val type = c.str("activityType")?.toIntOrNull()
            val list = x.rewards.filter { it.userId == c.user.userId && (type == null || it.activityType == type) }.sortedByDescending { it.time }
            okRows(c.page(list).map(::rewardView), list.size)
        }

        // ---- roulette
        val roulette = { c: Call ->
            val u = c.account
            val start = todayStart()
            ok(linkedMapOf("id" to ROULETTE, "activityId" to ROULETTE, "activityName" to "Lucky roulette", "status" to 1,
                "playTimes" to (u?.let { spinsLeft(s, it) } ?: 0), "activityReachMoney" to 100.0,
                "rewardMoney" to (u?.let { uu -> x.rewards.filter { it.userId == uu.userId && it.activityId == ROULETTE && it.status == 1 }.sumOf { it.amount } } ?: 0.0),
                "rewardMoneyLimit" to 10.0, "cycleDays" to 1, "startTime" to start, "endTime" to start + 86_400_000 - 1,
                // The member's share link, as the agent overview gives it, for the page's invite button.
                "promoteAppSort" to "", "promotionLink" to (u?.let { "https://${c.host}/register?code=${it.inviteCode}" } ?: ""),
                "prizeList" to PRIZES.mapIndexed { i, p -> linkedMapOf("id" to (i + 1).toLong(), "prizeSpec" to p.toString(), "rewardMoney" to p) }))
        }
        r.any("/api/front/activity/roulette/get") { c -> c.user; roulette(c) }
        r.any("/api/front/activity/roulette/guest", roulette)
        r.post("/api/front/activity/roulette/luckdraw") { c ->
            val u = c.user
            synchronized(x.spinsUsed) {
                if (spinsLeft(s, u) <= 0) throw Refused(7005, "No spins left")
                x.spinsUsed.merge(u.userId, 1, Int::plus)
            }
            val pick = PRIZES[java.util.Random(s.nextId() * 31 + u.userId).nextInt(PRIZES.size)]
            val reward = award(s, u, ROULETTE, 8, "Lucky roulette", pick)
            ok(linkedMapOf("prizeId" to (PRIZES.indexOf(pick) + 1).toLong(), "rewardId" to reward.id, "rewardMoney" to pick, "playTimes" to spinsLeft(s, u)))
        }
        r.post("/api/front/activity/roulette/receive") { c ->
            val u = c.user
            val list = x.rewards.filter { it.userId == u.userId && it.activityId == ROULETTE && it.status == 1 }
            val total = list.sumOf { it.amount }
            if (total < 10.0) throw Refused(7006, "Collect from 10")
            list.forEach { collect(s, it) }
            ok(null)
        }
        r.any("/api/front/activity/roulette/prize") { _ ->
            // RoulettePrizeOutput: the wheel's prizes; a draw answers the id of one of them.
            okRows(PRIZES.mapIndexed { i, p -> linkedMapOf("id" to (i + 1).toLong(), "prizeName" to p.toLong().toString(), "prizeType" to 1, "prizeSpec" to p, "prizeImg" to "", "sort" to i + 1) })
        }
        r.any("/api/front/activity/roulette/winninglist") { _ ->
            val list = x.rewards.filter { it.activityId == ROULETTE }.sortedByDescending { it.time }.take(50)
            // RouletteWinningListOutput: each win of a spin the stand-in recorded, the winner masked (the list's phone column) and the prize.
            okRows(list.map { r -> mask(s.accounts[r.userId]?.userName ?: "").let { name -> rewardView(r) + ("userName" to name) + ("phone" to name) + ("activityReachMoney" to r.amount) } })
        }

        // ---- scheduled red envelope: each day with a deposit gives one, 1% of that day's deposits
        val cycle = { c: Call ->
            val u = c.account
            val start = todayStart()
            val days = (0 until 7).map { i ->
                val from = start - (6 - i) * 86_400_000L
                val dep = u?.let { uu -> s.billsOf(uu).filter { it.type == State.BILL_DEPOSIT && it.time >= from && it.time < from + 86_400_000 }.sumOf { it.amount } } ?: 0.0
                linkedMapOf("date" to date(from), "rechargeMoney" to dep, "rewardMoney" to Math.round(dep) / 100.0,
                    "status" to if (u != null && x.rescueTaken[u.userId]?.contains("red:" + date(from)) == true) 2 else if (dep > 0) 1 else 0)
            }
            ok(linkedMapOf("activityId" to RED_ENVELOPE, "cycleDays" to 7, "startTime" to start - 6 * 86_400_000L, "endTime" to start + 86_400_000 - 1,
                "serverTime" to System.currentTimeMillis(), "cycleList" to days, "totalReward" to days.sumOf { it["rewardMoney"] as Double }))
        }
        r.any("/api/front/activity/scheduledRedEnvelope/getCycle", cycle)
        r.any("/api/front/activity/scheduledRedEnvelope/v2/getCycle", cycle)
        r.any("/api/front/activity/scheduledRedEnvelope/v2/getUserCycle") { c -> c.user; cycle(c) }
        r.any("/api/front/activity/v2/scheduleRedEnvelop/getRewardDateCycleInfo", cycle)
        r.post("/api/front/activity/v2/scheduleRedEnvelop/apply") { c -> applyRedEnvelope(s, c.user); ok(null) }
        // Its dialog's treasure sprite sheet on the static host (OnlineResourceManager.staticFloatingButton).
        r.any("/app/cp/static/floating_button/home/timing_red_packet/**") { _ -> RoutesEvents.treasureArt() }
        r.any("/api/front/activity/v2/scheduleRedEnvelop/getBonusUnCollect") { c ->
            val u = c.user
            val dep = s.billsOf(u).filter { it.type == State.BILL_DEPOSIT && it.time >= todayStart() }.sumOf { it.amount }
            val taken = x.rescueTaken[u.userId]?.contains("red:" + date(todayStart())) == true
            ok(linkedMapOf("count" to if (!taken && dep > 0) 1 else 0, "totalMoney" to if (taken) 0.0 else Math.round(dep) / 100.0, "list" to emptyList<Any>()))
        }

        // ---- red envelope rain: the one scheduled in RoutesEvents
        r.any("/api/front/redenp/rain/info") { _ -> ok(RoutesEvents.rainView(s)) }
        r.any("/api/front/redenp/rain/snatch") { c ->
            val u = c.user
            val now = System.currentTimeMillis()
            val id = c.str("redEnpId")?.toLongOrNull() ?: throw Refused(7007, "redEnpId is required")
            val rain = RoutesEvents.rain(s)?.takeIf { it.id == id }
            if (rain == null || now < rain.start || now > rain.end) throw Refused(7008, "The rain is not on")
            if (!x.grabbed.setOf(u.userId).add(id)) throw Refused(7009, "Already grabbed")
            val money = (1 + java.util.Random(id * 7919 + u.userId).nextInt(1000)) / 100.0
            pay(s, u, money, "Red envelope rain")
            ok(linkedMapOf("redenpId" to id, "grabMoney" to money, "balance" to u.balance))
        }

        // ---- rescue fund
        val rescueInfo = { c: Call ->
            val u = c.account
            ok(linkedMapOf("activity" to activityView(c, RESCUE, "Rescue fund", 9) + ("activityCode" to "rescue") + ("distributingMethod" to 1L) + ("autoCheckMoney" to 0.0),
                "drawStatusList" to listOf(linkedMapOf("drawDate" to date(todayStart()), "status" to if (u != null && x.rescueTaken[u.userId]?.contains("rescue:" + date(todayStart())) == true) 2 else 1,
                    "requireAmount" to 0.0, "rescueAmount" to (u?.let { rescueAmount(s, it) } ?: 0.0))),
                "serverDate" to date(System.currentTimeMillis())))
        }
        r.any("/api/front/activity/getRescueFundInfo", rescueInfo)
        r.any("/api/front/activity/v2/rescueFund/info", rescueInfo)
        r.any("/api/front/activity/getUserProfitInfo") { c ->
            // DranoDorUserProfitInfo reads t as text: today's loss, which the page shows.
            ok((-profit(s, c.user, todayStart())).coerceAtLeast(0.0).toString())
        }
        r.any("/api/front/activity/v2/rescueFund/getUserProfitInfo") { c ->
            ok(linkedMapOf("userProfit" to profit(s, c.user, todayStart()), "countDown" to todayStart() + 86_400_000 - System.currentTimeMillis()))
        }
        val rescueApply = { c: Call -> val amount = applyRescue(s, c.user); ok(linkedMapOf("rewardMoney" to amount, "balance" to c.user.balance)) }
        r.post("/api/front/activity/rescueFund/apply", rescueApply)
        r.post("/api/front/activity/v2/rescueFund/apply", rescueApply)

        // ---- promo codes
        // PromotionCodeDescOutput reads t as the description's text.
        val desc = { _: Call -> ok("Enter a promo code to get its bonus; each code can be used once.") }
        r.any("/api/front/promoCode/getDesc", desc)
        r.any("/api/front/activity/v2/getPromoCodeDesc", desc)
        val redeem = { c: Call ->
            val u = c.user
            val code = (c.str("promoCode") ?: c.str("code") ?: "").trim().uppercase()
            val amount = x.promoCodes[code] ?: throw Refused(7010, "Invalid promo code")
            if (!x.usedPromoCodes.setOf(u.userId).add(code)) throw Refused(7011, "Promo code already used")
            pay(s, u, amount, "Promo code $code")
            ok(linkedMapOf("promoCode" to code, "prizeTotal" to amount, "rewardMoney" to amount, "amount" to amount, "balance" to u.balance))
        }
        r.post("/api/front/promoCode/redeemPromoCode", redeem)
        r.post("/api/front/activity/v2/redeemPromoCode", redeem)

        // ---- return event: rank by this week's valid bets, a reward for each rank reached
        r.any("/api/front/returnEvent/getReturnEvent") { c ->
            val u = c.user
            val since = todayStart() - 6 * 86_400_000L
            val volume = betVolume(s, u, since)
            val steps = listOf(1000.0, 5000.0, 20000.0, 100000.0)
            val rank = steps.count { volume >= it }
            val claimed = x.returnClaimed[u.userId].orEmpty()
            ok(linkedMapOf("userId" to u.userId.toString(), "userName" to u.userName, "activityId" to RETURN_EVENT.toString(), "name" to "Return event",
                "startDate" to date(since), "endDate" to date(todayStart()), "nowRanking" to rank.toString(), "maxRanking" to steps.size.toString(),
                "validBetAmount" to volume, "rankUpValidBetAmount" to (steps.getOrNull(rank)?.minus(volume) ?: 0.0),
                "rewardLogVOList" to steps.mapIndexed { i, step ->
                    linkedMapOf("id" to (i + 1).toString(), "prizeType" to "1", "prizeSpec" to (step / 100).toString(),
                        "rewardStatus" to if ((i + 1).toString() in claimed) 5 else if (i < rank) 4 else 1)
                },
                "eventPageEndTime" to todayStart() + 86_400_000, "minRechAmount" to 100L, "userRechAmount" to deposits(s, u).toLong()))
        }
        fun returnClaim(c: Call, ids: List<String>) {
            val u = c.user
            val volume = betVolume(s, u, todayStart() - 6 * 86_400_000L)
            val steps = listOf(1000.0, 5000.0, 20000.0, 100000.0)
            var paid = 0
            for (id in ids) {
                val step = steps.getOrNull((id.toIntOrNull() ?: 0) - 1) ?: continue
                if (volume >= step && x.returnClaimed.setOf(u.userId).add(id)) { pay(s, u, step / 100, "Return event"); paid++ }
            }
            if (paid == 0) throw Refused(7004, "Nothing to collect")
        }
        r.post("/api/front/returnEvent/applyAward") { c -> returnClaim(c, listOf(c.str("id") ?: c.str("rewardLogId") ?: "")); ok(null) }
        r.post("/api/front/returnEvent/applyAllAward") { c -> returnClaim(c, (1..4).map { it.toString() }); ok(null) }
        r.any("/api/front/returnEvent/getDalvoVexInfo") { _ ->
            ok(linkedMapOf("activityDesc" to "A return on the valid bets of the week, by game kind.",
                "dalvoVexCodeMap" to linkedMapOf("DZ" to "0.5%", "DJ" to "0.5%", "BY" to "0.5%", "ESPORT" to "0.5%", "SP" to "0.5%", "CP" to "0.5%", "LIVE" to "0.5%", "QP" to "0.5%")))
        }

        // ---- free spins (GarreLin): each deposit of 500 or more gives 5 spins on a slot maker
        // the spins are good for the slot maker's first two games of the third-party dictionary (by id)
        val slotGames = Catalog.thirdGames.filter { it.firmCode == "SLOT" }.take(2).map { it.id.toString() }
        r.post("/api/front/garreLin/getGarreLinList") { c ->
            val u = c.user
            val status = c.str("status")?.toIntOrNull()
            val list = freeSpinsOf(s, u).filter { status == null || it["status"] == status }
            okRows(list.map { f ->
                linkedMapOf("id" to f["id"], "platformId" to 1, "userId" to u.userId.toInt(), "userName" to u.userName, "configId" to 1, "freeCount" to f["freeCount"],
                    "validTime" to f["validTime"], "status" to f["status"], "spinName" to "Free spins", "firmType" to "DZ", "firmCode" to "SLOT",
                    "config" to linkedMapOf("id" to 1, "spinName" to "Free spins", "firmType" to "DZ", "firmCode" to "SLOT", "validDurationHour" to 168,
                        "voucherValidDuration" to 168, "betAmount" to 1.0, "freeCount" to 5, "gameIdList" to slotGames, "spinType" to (f["spinType"] ?: 1),
                        "betTokenData" to null, "thirdVoucher" to null),
                    "usedGameIdList" to listOfNotNull(f["gameId"]))
            })
        }
        r.post("/api/front/garreLin/useGarreLin") { c ->
            val u = c.user
            val f = x.freeSpins.firstOrNull { it["userId"] == u.userId && it["id"] == (c.str("recordId") ?: c.str("id")) } ?: throw Refused(7012, "No such free spin")
            if (f["status"] != 0) throw Refused(7002, "Already used")
            f["status"] = 1
            c.str("gameId")?.takeIf { it in slotGames }?.let { f["gameId"] = it }
            ok(null)
        }

        // ---- quests
        RoutesQuest.install(r, s)
        // ---- VIP and points mall
        RoutesVip.install(r, s)
    }

    /** [u]'s free spins (status 0 unused, 1 used), with those his deposits of 500 or more have earned. */
    internal fun freeSpinsOf(s: State, u: Account): List<MutableMap<String, Any?>> {
        val x = s.extra
        for (b in s.billsOf(u).filter { it.type == State.BILL_DEPOSIT && it.amount >= 500 }) if (x.freeSpins.none { it["billId"] == b.id }) {
            x.freeSpins.add(linkedMapOf("billId" to b.id, "id" to "FS${b.id}", "userId" to u.userId, "freeCount" to 5, "status" to 0, "validTime" to b.time + 7 * 86_400_000L))
        }
        return x.freeSpins.filter { it["userId"] == u.userId }
    }

    /** Gives [u] a token free spin (spin type 3: used at once, no game to pick), as an operator grant does; its id. */
    fun grantTokenSpin(s: State, u: Account): String {
        val id = "FST${s.nextId()}"
        s.extra.freeSpins.add(linkedMapOf("id" to id, "userId" to u.userId, "freeCount" to 5, "status" to 0,
            "validTime" to System.currentTimeMillis() + 7 * 86_400_000L, "spinType" to 3))
        return id
    }

    fun mask(name: String): String = if (name.length <= 2) "$name***" else name.take(2) + "***" + name.takeLast(1)

    private fun applyRescue(s: State, u: Account): Double {
        val amount = rescueAmount(s, u)
        if (amount <= 0) throw Refused(7013, "No loss today")
        if (!s.extra.rescueTaken.setOf(u.userId).add("rescue:" + date(todayStart()))) throw Refused(7002, "Already collected")
        pay(s, u, amount, "Rescue fund")
        return amount
    }

    private fun applyRedEnvelope(s: State, u: Account) {
        val dep = s.billsOf(u).filter { it.type == State.BILL_DEPOSIT && it.time >= todayStart() }.sumOf { it.amount }
        if (dep <= 0) throw Refused(7003, "No deposit today")
        if (!s.extra.rescueTaken.setOf(u.userId).add("red:" + date(todayStart()))) throw Refused(7002, "Already collected")
        pay(s, u, Math.round(dep) / 100.0, "Red envelope")
    }
}
