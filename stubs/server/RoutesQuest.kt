// Part of the stand-in for the app's platform server (see StubServer.kt): quests (QuestInfoData:
// a basic first-deposit quest and a daily bet quest; status 0 not joined, 1 in progress, 2 done;
// deliverStatus 1 claimable, 3 claimed; rewards paid through the ledger), VIP (level and growth
// from the deposits, weekly and monthly awards from the bets) and the points mall (points from
// bets, products redeemed for them).
package server

object RoutesQuest {
    internal class Quest(val id: Long, val name: String, val type: String, val target: Double, val reward: Double, val progress: (State, Account) -> Double)

    internal fun quests(): List<Quest> = listOf(
        Quest(RoutesPromo.FIRST_DEPOSIT_QUEST, "First deposit", "basic", 100.0, 10.0) { s, u -> RoutesPromo.deposits(s, u) },
        Quest(RoutesPromo.BET_QUEST, "Bet 1000 today", "daily", 1000.0, 8.0) { s, u ->
            val now = System.currentTimeMillis(); RoutesPromo.betVolume(s, u, now - (now + 7 * 3_600_000L) % 86_400_000L)
        },
    )

    private fun key(q: Quest): String = if (q.type == "daily") "${q.id}:" + RoutesPromo.date(System.currentTimeMillis()) else q.id.toString()

    internal fun view(s: State, u: Account?, q: Quest): Map<String, Any?> {
        val x = s.extra
        val joined = u != null && (q.type == "basic" || x.questJoined[u.userId]?.contains(q.id) == true)
        val progress = if (u != null && joined) q.progress(s, u) else 0.0
        val done = progress >= q.target
        val claimed = u != null && x.questClaimed[u.userId]?.contains(key(q)) == true
        return linkedMapOf(
            "conditionSubType" to "1", "conditionType" to if (q.type == "basic") "RECHARGE" else "BET", "conditionValue" to q.target.toString(),
            "deliverStatus" to if (claimed) 3L else if (done) 1L else 0L, "deviceType" to "", "endDate" to null, "expiredDate" to null,
            "introduction" to q.name, "limitedGame" to emptyList<Any>(), "progressValue" to progress.toString(), "questId" to q.id, "questName" to q.name,
            "questType" to q.type, "recordId" to null, "redirectType" to 1L, "rewardId" to q.id, "rewardType" to 1L, "rewardValue" to q.reward,
            "showIntroduction" to 1, "sort" to q.id.toInt(), "startDate" to null, "status" to if (!joined) 0L else if (done) 2L else 1L, "timeType" to 1,
            "questLabel" to q.type, "recordIdV2" to q.id.toString(), "rewardIdV2" to q.id.toString(),
            "isRead" to (u != null && x.questRead[u.userId]?.contains(q.id) == true),
        )
    }

    private fun info(s: State, u: Account?): Map<String, Any?> {
        val views = quests().map { it to view(s, u, it) }
        val claimable = views.filter { it.second["deliverStatus"] == 1L }
        return linkedMapOf(
            "basic" to views.filter { it.first.type == "basic" }.map { it.second },
            "daily" to views.filter { it.first.type == "daily" }.map { it.second },
            "weekly" to emptyList<Any>(), "monthly" to emptyList<Any>(), "limitedTime" to emptyList<Any>(),
            "rewards" to claimable.map { (q, v) ->
                linkedMapOf("questId" to q.id, "questName" to q.name, "rewardId" to q.id, "recordId" to q.id, "rewardType" to 1L, "rewardValue" to q.reward,
                    "deliverStatus" to 1L, "expiredDate" to null, "showIntroduction" to 1, "introduction" to q.name, "questLabel" to v["questLabel"],
                    "recordIdV2" to q.id.toString(), "rewardIdV2" to q.id.toString())
            },
            "labels" to listOf(linkedMapOf("questLabel" to "basic", "sort" to 1), linkedMapOf("questLabel" to "daily", "sort" to 2)),
            "rewardCount" to claimable.size,
            "unReadCount" to views.count { it.second["isRead"] == false },
            "unfinished" to views.count { it.second["status"] != 2L },
            "isBlocked" to false,
        )
    }

    private fun claim(s: State, u: Account, id: String): Boolean {
        val q = quests().firstOrNull { it.id.toString() == id } ?: return false
        if (view(s, u, q)["deliverStatus"] != 1L) return false
        if (!s.extra.questClaimed.setOf(u.userId).add(key(q))) return false
        s.post(u, q.reward, State.BILL_REWARD, q.name)
        return true
    }

    fun install(r: Router, s: State) {
        r.any("/api/front/quest/info") { c -> ok(info(s, c.user)) }
        r.any("/api/front/quest/guest/info") { _ -> ok(info(s, null)) }
        r.any("/api/front/quest/check") { c -> val i = info(s, c.user); ok(linkedMapOf("rewardCount" to i["rewardCount"], "unReadCount" to i["unReadCount"])) }
        r.post("/api/front/quest/join") { c ->
            val u = c.user
            val id = c.str("questId")?.toLongOrNull() ?: throw Refused(8001, "questId is required")
            val q = quests().firstOrNull { it.id == id } ?: throw Refused(8002, "No such quest")
            s.extra.questJoined.setOf(u.userId).add(id)
            ok(view(s, u, q))
        }
        r.post("/api/front/quest/claimReward") { c ->
            val id = c.str("rewardIdV2") ?: c.str("rewardId") ?: c.str("recordId") ?: c.str("questId") ?: throw Refused(8001, "rewardId is required")
            if (!claim(s, c.user, id)) throw Refused(8003, "Nothing to claim")
            ok(null)
        }
        r.post("/api/front/quest/claimAllReward") { c ->
            val u = c.user
            @Suppress("UNCHECKED_CAST")
            fun ids(k: String) = (c.body[k] as? List<Any?>)?.map { if (it is Double) it.toLong().toString() else it.toString() }.orEmpty()
            val v1 = ids("rewardIds") + ids("recordIds"); val v2 = ids("rewardIdsV2") + ids("recordIdsV2")
            val all = if (v1.isEmpty() && v2.isEmpty()) quests().map { it.id.toString() } else v1 + v2
            val ok1 = all.filter { claim(s, u, it) }
            ok(linkedMapOf("successRewardIds" to ok1.filter { it in v1 || v2.isEmpty() }, "failedRewardIds" to v1.filter { it !in ok1 },
                "successV2RewardIds" to ok1.filter { it in v2 }, "failedV2RewardIds" to v2.filter { it !in ok1 }))
        }
        r.post("/api/front/quest/info/read") { c ->
            @Suppress("UNCHECKED_CAST")
            val ids = ((c.body["questIds"] ?: c.body["ids"]) as? List<Any?>)?.mapNotNull { (it as? Double)?.toLong() ?: it.toString().toLongOrNull() }
                ?: quests().map { it.id }
            s.extra.questRead.setOf(c.user.userId).addAll(ids)
            ok(null)
        }
    }
}

object RoutesVip {
    private val PRODUCTS = listOf(
        Triple(1, "Bonus 10", 100), Triple(2, "Bonus 50", 450), Triple(3, "Free spins", 200), Triple(4, "Phone case", 150),
    )

    /** A product's type: 1 bonus, 2 item (sent by post to the order's receiver), 3 free spins. */
    private fun typeOf(id: Int) = when (id) { 3 -> 3; 4 -> 2; else -> 1 }

    fun install(r: Router, s: State) {
        val x = s.extra
        val vipInfo = { c: Call ->
            val u = c.user
            val level = RoutesPromo.vipLevel(s, u)
            u.vipLevel = level
            val deposits = RoutesPromo.deposits(s, u)
            ok(linkedMapOf(
                // As the VIP page reads it: vipGrowth is the user's growth, accumulativeVipGrowth the growth their level
                // took, and each level's levelUpgradeRequireValue what it takes from the level before.
                "vipLevel" to level, "growth" to deposits.toLong(), "vipGrowth" to deposits.toLong(),
                "accumulativeVipGrowth" to RoutesPromo.VIP_STEPS[level].toLong(), "validBet" to RoutesPromo.betVolume(s, u), "relegationSwitch" to if (x.vipRelegation) "1" else "0",
                "promotionTurnoverRatio" to "1", "weeklyTurnoverRatio" to "2", "monthlyTurnoverRatio" to "3",
                "vipPrivilegeList" to RoutesPromo.VIP_STEPS.mapIndexed { i, step ->
                    linkedMapOf("vipId" to i.toString(), "vipLevel" to i, "vipName" to "VIP$i", "status" to "1", "growth" to step.toLong(),
                        "levelUpgradeRequireValue" to (step - RoutesPromo.VIP_STEPS[maxOf(i - 1, 0)]).toLong().toString(),
                        "promotionAward" to i * 10.0, "weeklyAward" to i * 2.0, "monthlyAward" to i * 8.0, "withdrawTimes" to 3 + i, "withdrawLimit" to 10000.0 * (i + 1),
                        "relegationRequireValue" to (step / 2).toLong().toString())
                },
                "zenvoDexAdditionList" to emptyList<Any>(),
            ))
        }
        r.any("/api/front/vip/queryVipInfo", vipInfo)
        r.any("/api/front/vip/queryConfig", vipInfo)
        r.any("/api/front/vip/queryVipAward") { c ->
            val u = c.user
            val level = RoutesPromo.vipLevel(s, u)
            val taken = x.vipTaken[u.userId].orEmpty()
            fun line(type: Int, lvl: Int, amount: Double, key: String) = linkedMapOf(
                "achieveGrowth" to RoutesPromo.VIP_STEPS[lvl].toInt(), "amount" to amount.toInt(), "currentGrowth" to RoutesPromo.deposits(s, u).toInt(),
                "id" to type * 100 + lvl, "current" to (lvl == level), "operator" to "", "platformId" to 1, "remark" to key,
                "reviewTime" to null, "statDate" to RoutesPromo.date(System.currentTimeMillis()), "status" to if (key in taken) 2 else 1, "type" to type,
                "updateTime" to null, "userId" to u.userId.toInt(), "userName" to u.userName, "vipLevel" to lvl)
            val week = RoutesPromo.betVolume(s, u, System.currentTimeMillis() - 7 * 86_400_000L)
            val month = RoutesPromo.betVolume(s, u, System.currentTimeMillis() - 30 * 86_400_000L)
            ok(linkedMapOf(
                "promotionAwardList" to (1..level).map { line(1, it, it * 10.0, "1:$it") },
                "weeklyAwardRecord" to if (level > 0 && week > 0) listOf(line(2, level, level * 2.0, "2:" + (System.currentTimeMillis() / (7 * 86_400_000L)))) else emptyList(),
                "monthlyAwardRecord" to if (level > 0 && month > 0) listOf(line(3, level, level * 8.0, "3:" + (System.currentTimeMillis() / (30 * 86_400_000L)))) else emptyList(),
            ))
        }
        r.post("/api/front/vip/applyAward") { c ->
            val u = c.user
            val id = (c.str("awardId") ?: c.str("id"))?.toIntOrNull() ?: throw Refused(8101, "id is required")
            val type = id / 100; val lvl = id % 100
            if (lvl < 1 || lvl > RoutesPromo.vipLevel(s, u)) throw Refused(8102, "Level not reached")
            val key = when (type) {
                1 -> "1:$lvl"; 2 -> "2:" + (System.currentTimeMillis() / (7 * 86_400_000L)); 3 -> "3:" + (System.currentTimeMillis() / (30 * 86_400_000L))
                else -> throw Refused(8101, "No such award")
            }
            if (!x.vipTaken.setOf(u.userId).add(key)) throw Refused(7002, "Already collected")
            s.post(u, lvl * when (type) { 1 -> 10.0; 2 -> 2.0; else -> 8.0 }, State.BILL_REWARD, "VIP award")
            ok(null)
        }

        // ---- points mall
        // The index as ProductIndex reads it: the member's points, the products with their price in
        // points (realPoints, points before any discount), type (1 bonus, 2 item, 3 free spins), category ids
        // and stock, the categories, and the latest redemptions.
        val index = { c: Call ->
            val u = c.account
            ok(linkedMapOf("points" to (u?.let { RoutesPromo.points(s, it) } ?: 0), "blocked" to 0,
                // The earning rule RoutesPromo.points follows: a point for each 10 of valid bets, none for recharges.
                "pointRule" to linkedMapOf("rechMoney" to "0", "rechPoint" to "0", "rechStatus" to 0, "validBet" to "10", "validBetPoint" to "1",
                    "validBetStatus" to 1, "clearTime" to "12-31", "protectPeriod" to "30"),
                "products" to PRODUCTS.map { (id, name, price) ->
                    linkedMapOf("id" to id, "name" to name, "desc" to name, "type" to typeOf(id), "cateId" to when (id) { 3 -> "2"; 4 -> "3"; else -> "1" },
                        "price" to price, "points" to price.toString(), "realPoints" to price.toString(), "discount" to 0, "isOnSale" to false,
                        "stock" to 999, "isLimitPurchase" to false, "isStart" to true,
                        "imgList" to if (typeOf(id) == 2) listOf(linkedMapOf("path" to "/mall/product_$id.png", "sort" to 1)) else emptyList<Any>()) +
                        // Free spins: five on the SLOT maker's games, as the free-spin list gives them.
                        if (typeOf(id) == 3) mapOf("garreLinFirmCode" to "SLOT", "garreLinFirmName" to "SLOT", "garreLinUseCount" to 5) else emptyMap()
                },
                "limitProducts" to emptyList<Any>(), "images" to emptyList<Any>(),
                "productCateVO" to listOf(linkedMapOf("id" to 1, "name" to "Bonus"), linkedMapOf("id" to 2, "name" to "Free spins"), linkedMapOf("id" to 3, "name" to "Gifts")),
                "redeemNotifies" to x.redeems.takeLast(5).reversed().map {
                    linkedMapOf("account" to s.accounts[it["userId"] as Long]?.userName, "productName" to it["productName"], "addTime" to it["addTime"])
                }))
        }
        r.any("/api/front/product/index") { c -> c.user; index(c) }
        r.any("/api/front/product/guest/index", index)
        r.post("/api/front/product/redeem") { c ->
            val u = c.user
            val id = c.str("productId")?.toIntOrNull() ?: c.str("id")?.toIntOrNull() ?: throw Refused(8201, "productId is required")
            val (pid, name, price) = PRODUCTS.firstOrNull { it.first == id } ?: throw Refused(8202, "No such product")
            val count = c.int("count", 1).coerceAtLeast(1)
            synchronized(x.redeems) {
                if (RoutesPromo.points(s, u) < price * count) throw Refused(8203, "Not enough points")
                val order = linkedMapOf<String, Any?>("userId" to u.userId, "addTime" to System.currentTimeMillis(), "count" to count, "courier" to "",
                    "courierOrder" to "", "customerAddress" to (c.str("customerAddress") ?: ""), "customerName" to (c.str("customerName") ?: u.fullName),
                    "customerPhone" to (c.str("customerPhone") ?: u.phone), "discount" to 100, "id" to s.nextId().toInt(), "points" to price, "price" to price,
                    "productId" to pid, "productName" to name, "productType" to typeOf(pid), "status" to 1, "totalPoints" to price * count, "imageUrl" to "",
                    "orderNo" to "P${s.nextId()}", "remark" to "")
                // What the order gives is kept before the order itself, which is what spends the points.
                if (typeOf(pid) == 3) x.freeSpins.add(linkedMapOf("id" to "FSM${s.nextId()}", "userId" to u.userId, "freeCount" to 5 * count, "status" to 0,
                    "validTime" to System.currentTimeMillis() + 7 * 86_400_000L, "spinType" to 1))
                if (typeOf(pid) == 1) s.post(u, if (pid == 1) 10.0 * count else 50.0 * count, State.BILL_REWARD, "Points mall: $name")
                x.redeems.add(order)
            }
            ok(null)
        }
        r.post("/api/front/product/redeemList") { c ->
            val list = x.redeems.filter { it["userId"] == c.user.userId }.sortedByDescending { it["addTime"] as Long }
            okRows(c.page(list).map { it - "userId" }, list.size)
        }
        r.post("/api/front/point/pointBill") { c ->
            val u = c.user
            // Points in from each bet (one per 10), out for each mall order.
            val lines = s.betsOf(u).filter { it.status != 3 && it.money >= 10 }.map {
                linkedMapOf<String, Any?>("id" to it.id, "points" to (it.money / 10).toInt(), "type" to 1, "typeName" to "Bet", "reason" to "Bet", "remark" to it.orderNo, "addTime" to it.time, "createTime" to RoutesPromo.time(it.time))
            } + x.redeems.filter { it["userId"] == u.userId }.map {
                linkedMapOf<String, Any?>("id" to it["id"], "points" to -(it["totalPoints"] as Int), "type" to 2, "typeName" to "Redeem", "reason" to "Redeem: ${it["productName"]}", "remark" to it["productName"], "addTime" to it["addTime"], "createTime" to RoutesPromo.time(it["addTime"] as Long))
            }
            val sorted = lines.sortedByDescending { it["addTime"] as Long }
            okRows(c.page(sorted), sorted.size, extra = mapOf("t" to linkedMapOf("points" to RoutesPromo.points(s, u))))
        }
    }
}
