package helper

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput.ChaseData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput.ChaseSelectData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number.advanced.ChaseNumberTypeAdvancedFragment.BetType

/**
 * The advanced chase's plan: for each turn (by its id), the multiple the turn needs for the rule
 * of [BetType], given what one turn wins ([build]'s winAmount) and costs (betAmount) at
 * multiple 1. A turn that wins pays its multiple of the win; the money spent is this turn's and
 * every earlier turn's. Each turn takes the lowest multiple (at least 1) that keeps the rule:
 * - MINIMUM_PROFIT: the profit is at least value percent of the money spent;
 * - MINIMUM_PROFIT_AMOUNT: the profit is at least value;
 * - NOT_EXCEED_AMOUNT: the win pays back the money spent, while the money spent stays within
 *   value (the turns after the money runs out get no entry);
 * - DEFAULT: multiple 1.
 * A profit rule that no multiple can keep (a win no bigger than the money it needs) gives the turn
 * multiple 0, and the money spent does not grow. Each entry is selected and carries the turn's
 * money (betAmount), its profit and its profit rate in percent (profit_range).
 */
class BetMapBuilder {

    fun build(chases: List<ChaseData>, winAmount: Long, betAmount: Long, value: Long, type: BetType): Map<Int, ChaseSelectData> {
        val map = linkedMapOf<Int, ChaseSelectData>()
        var spent = 0L
        for (chase in chases) {
            val multiple = when (type) {
                BetType.DEFAULT -> 1L
                // m * win - (spent + m * bet) >= value% * (spent + m * bet)
                BetType.MINIMUM_PROFIT -> lowest(spent * (100 + value), 100 * winAmount - betAmount * (100 + value))
                // m * win - (spent + m * bet) >= value
                BetType.MINIMUM_PROFIT_AMOUNT -> lowest(spent + value, winAmount - betAmount)
                // m * win >= spent + m * bet, within the money
                BetType.NOT_EXCEED_AMOUNT -> lowest(spent, winAmount - betAmount).takeIf { spent + it * betAmount <= value } ?: break
            }
            val cost = multiple * betAmount
            spent += cost
            val profit = multiple * winAmount - spent
            map[chase.id ?: 0] = ChaseSelectData().apply {
                isSelect = true
                this.multiple = multiple
                turnNum = chase.turnNum
                remark = chase.remark
                this.betAmount = cost
                this.profit = profit
                profit_range = if (spent > 0) profit * 100.0 / spent else 0.0
            }
        }
        return map
    }

    /** The lowest multiple m >= 1 with m * [per] >= [needed]; 0 when [per] is not positive. */
    private fun lowest(needed: Long, per: Long): Long =
        if (per <= 0) 0L else maxOf(1L, (needed + per - 1) / per)
}
