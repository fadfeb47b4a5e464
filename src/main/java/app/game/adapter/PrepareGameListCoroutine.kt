/*
 * Filters the fetched today-open list down to playable games and passes the matching lottery and
 * game lists to reloadGames on the main thread.
 */
package app.game.adapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.TodayOpenGameData
import org.sytavik.wbpalmstar.uex11818.base.network.result.open_game.OpenGameListOutput

internal suspend fun GameListFragment.prepareGameList(
    data: OpenGameListOutput?
) {
    // Returns without changes when the list has no GameListAdapter.
    val adapter = binding.recyclerView.adapter as? GameListAdapter ?: return

    // Only entries with open 1, sysOpen other than 0 (null passes) and a non-empty openNum are
    // kept, so both mapped lists below have the same length and order.
    val tg: List<TodayOpenGameData>? = data?.t?.todayOpenGameList?.filter {
        (it.game?.open ?: 0) == 1
                && it.game?.sysOpen != 0
                && !it.lastLottery?.openNum.isNullOrEmpty()
    }

    val lastLotteryList = tg?.mapNotNull { it.lastLottery } ?: emptyList()

    val todayGameList = tg?.mapNotNull { it.game } ?: emptyList()

    withContext(Dispatchers.Main) {
        reloadGames(adapter, lastLotteryList, todayGameList)
    }
}
