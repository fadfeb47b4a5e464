package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dalnora.GameListAdapter
import app.viewmodel.AppViewModelFactory
import chip.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeViewModelV2

/**
 * The lottery games of the game list screen, two to a row, the last played one marked. A tap
 * reports the game to the listener; the listener also hears once the list is filled.
 */
class GardeLixListV2Fragment : Fragment() {

    interface OnGameClickListener {
        fun onLoaded()
        fun onGameClick(game: NavGameInfoOutput.Game?)
    }

    private val gameAdapter = GameListAdapter()
    private var listener: OnGameClickListener? = null
    private var loaded = false

    /** A listener set after the list was filled hears onLoaded at once. */
    fun setOnGameClickListener(listener: OnGameClickListener?) {
        this.listener = listener
        if (loaded) listener?.onLoaded()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = GridLayoutManager(inflater.context, 2)
            adapter = gameAdapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val homeViewModel = ViewModelProvider(requireActivity(), AppViewModelFactory.get())[HomeViewModelV2::class.java]
        // The games of every lottery category, each once, in the categories' order.
        val games = homeViewModel.buildGameCates(true).flatMap { it.games }.distinctBy { it.code }
        gameAdapter.setGames(games, GameConfigManager.getLastGameCode())
        gameAdapter.setListener(object : ChipClickListener {
            override fun onChipClick(item: Any) {
                listener?.onGameClick(item as? NavGameInfoOutput.Game)
            }
        })
        loaded = true
        listener?.onLoaded()
    }
}
