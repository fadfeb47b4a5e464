/*
 * Replaces the adapter's lottery items and today games, then clears the loading state two seconds
 * later.
 */
package app.game.adapter

import kotlinx.coroutines.delay
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData

internal suspend fun GameListFragment.reloadGames(
    adapter: GameListAdapter,
    lastLotteryList: List<LastLotteryOutputData>,
    todayGameList: List<NavGameInfoOutput.Game>
) {
    adapter.items.clear()
    adapter.items.addAll(lastLotteryList)
    adapter.setTodayGames(todayGameList)

    // If the coroutine is cancelled during this delay, setLoading(false) never runs.
    delay(2000L)
    setLoading(false)
}
