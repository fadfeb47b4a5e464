package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus

/**
 * One of the game menu's totals, refreshed: today's rebate/winnings ([rewardRebate]) or the
 * unsettled bets' total ([total]). Each post carries one of them; the other stays null and the
 * menu leaves its text as it was.
 */
class GameMenuRefreshUIEvent(
    val rewardRebate: String? = null,
    val total: String? = null,
) {
    /** What the menu shows as today's winnings. */
    val todayWinMoney: String? get() = rewardRebate

    /** What the menu shows as the unsettled amount. */
    val unsettleMoney: String? get() = total
}
