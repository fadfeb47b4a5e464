package app.game.adapter

import androidx.recyclerview.widget.RecyclerView
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame
import org.sytavik.wbpalmstar.uex11818.vndf2.databinding.FragmentHomeDetailHotBinding

// The parts of the hot tab that its helper files (GameClickRef*, prepareGameList, reloadGames)
// name: the click on a game, the loading state and the list the lottery draws go into.

/** A click on a game of the tab's lists opens that game. */
internal fun GameListFragment.onGameClick(game: BaseGame) = openGame(game)

/** Tells the home menu whether the tab is loading (its loading events). */
internal fun GameListFragment.setLoading(loading: Boolean) = homeMenuViewModel.postLoadingState(loading)

/** The tab's lottery row, the list that today's last draws go into. */
internal val FragmentHomeDetailHotBinding.recyclerView: RecyclerView
    get() = rvLottery
