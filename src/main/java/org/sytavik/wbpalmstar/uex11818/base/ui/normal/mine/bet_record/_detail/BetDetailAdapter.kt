package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_record._detail

import app.listener.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutputData
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.settled_up_today.GameTodayWinAdapter

/**
 * The day's bets of one game: GameTodayWinAdapter's bet rows and footer. A tapped bet that won
 * hands its prizes to the listener (a bet without prizes has no win info to show).
 */
class BetDetailAdapter : GameTodayWinAdapter() {

    fun setOnItemClickListener(listener: ChipClickListener<List<SubSelectBetMarble>>) =
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(select: BetSettledOutputData) {
                select.winPrizes?.takeIf { it.isNotEmpty() }?.let { listener.onSelect(it) }
            }
        })
}
