/*
 * Shows game categories in a vertical list beside a two-column grid of the chosen category's
 * games, with the last played game's category and game preselected. Categories come from the
 * activity-scoped view model, and a map from category code to games fills the grid when a category
 * chip is clicked. Picking a game stores it as the last game, sets the current game data from its
 * category config, then calls the listener's close, selection and name callbacks in that order. On
 * view destruction, the activity flag set during selection decides whether the record repository
 * is cleared.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.game_drop_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity
import databinding.LayoutVietnamGameTypeDropListBinding
import delegate.ViewBindingProperty
import delegate.getValue
import dialog.BaseDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.dalnora.GameCateAdapter
import app.dalnora.GameListAdapter
import chip.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.repository.FunnyGameRepository
import resource.setBackgroundColorRes
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeViewModelV2

class GameVietnamRecordDropListFragment : BaseDialogFragment() {

    /**
     * Every callback goes through safe calls, so without setListener a pick still updates the
     * stored game data but notifies no one.
     */
    private var listener: RouletteDialogFragment? = null

    private val cateAdapter = GameCateAdapter()
    private val gameAdapter = GameListAdapter()
    private var selectedGameCode: String = GameConfigManager.getLastGameCode()
    /**
     * Captured once when the fragment is constructed; a later pick is compared with it to set the
     * activity's isLotteryPage flag.
     */
    private val lastGameCode = GameConfigManager.getLastGameCode()

    private val homeViewModel: HomeViewModelV2 by AppViewModelFactory.get().let { factory ->
        ViewBindingProperty {
            // Scoped to the activity, so this dialog shares one view model instance with other
            // fragments of the same activity.
            ViewModelProvider(requireActivity(), factory)[HomeViewModelV2::class.java]
        }
    }


    private val binding: LayoutVietnamGameTypeDropListBinding by ViewBindingProperty {
        ViewBindingHelper.createBinding(
            this,
            LayoutVietnamGameTypeDropListBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        ) as LayoutVietnamGameTypeDropListBinding
    }

    fun setListener(listener: RouletteDialogFragment) {
        this.listener = listener
    }

    private val gameCates by lazy {
        // Built once on first access, so later changes in the view model do not reach this dialog.
        this.homeViewModel.buildGameCates(true)
    }



    private val cateMap: Map<String?, List<NavGameInfoOutput.Game>> by lazy {
        // If two categories share a code, the later one's games win; a null code is a valid key.
        gameCates.associate { it.gameCateCode to it.games }
    }

    private fun setupLists() {
        binding.rvCate.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvCate.adapter = cateAdapter

        binding.rvGame.layoutManager = GridLayoutManager(context, 2)
        binding.rvGame.adapter = gameAdapter

        cateAdapter.setData(gameCates)
        updateSelection()

        cateAdapter.setListener(object : ChipClickListener {
            override fun onChipClick(o: Any) {
                val select=o as NavGameInfoOutput.GameCate
                // An unknown code yields null games; the current code is passed so the grid keeps
                // marking the chosen game.
                gameAdapter.setGames(cateMap[select.gameCateCode], selectedGameCode)
            }
        })
        gameAdapter.setListener(object : ChipClickListener {
            override fun onChipClick(o: Any) {
                val select=o as NavGameInfoOutput.Game
                GameConfigManager.setLastGameCode(select.code)
                // Runs only when a config exists; with an empty list both values passed on are
                // null.
                GameConfigManager.getGardeLixConfigDetail(select.cateCode)?.apply {
                    val cateNameCode = this.firstOrNull()?.cateNameCode
                    val playName= this.firstOrNull()?.subPlayInfoArray?.firstOrNull()
                    GameConfigManager.setNowGameData(
                        cateNameCode,
                        playName
                    )
                }
                selectedGameCode=select.code.orEmpty()
                listener?.onClose()
                // A missing id becomes 0, and the Long is narrowed to Int.
                listener?.onGameSelected((select.id ?: 0L).toInt(), select.cateCode.orEmpty())
                listener?.onGameNameSelected(select.name ?: "")

                (this@GameVietnamRecordDropListFragment.activity as? BaseActivity)?.isLotteryPage = select.code != lastGameCode
            }
        })
    }

    /** Shows again the category and game of the last played game (the list is shown anew). */
    fun refreshData() = updateSelection()

    // Selects the category and game that match the last played game.
    private fun updateSelection() {
        var selectedCateIndex = -1
        var selectedGameIndex = -1

        // Matches by game name, not code, so the first category holding a game with that name is
        // chosen.
        val dalnoRaData= GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())
        val gameName=dalnoRaData?.name

        for ((index, cate) in gameCates.withIndex()) {
            selectedGameIndex = cate.games.indexOfFirst { it.name == gameName }
            if (selectedGameIndex != -1) {
                selectedCateIndex = index
                break
            }
        }
        // With no match, both indexes fall back to 0, so the first category shows scrolled to its
        // top.
        if (selectedCateIndex < 0) {
            selectedCateIndex = 0
        }
        if (selectedGameIndex < 0) {
            selectedGameIndex = 0
        }
        cateAdapter.setSelectedPosition(selectedCateIndex)
        binding.rvCate.scrollToPosition(selectedCateIndex)
        // Reads the position back from the adapter and uses getOrNull, so an empty category list
        // gives null games instead of throwing.
        val selectedCate = gameCates.getOrNull(cateAdapter.getSelectedPosition())
        val games = cateMap[selectedCate?.gameCateCode]
        gameAdapter.setGames(games, selectedGameCode)
        // The position is the game's index; the two-column grid finds its row itself.
        binding.rvGame.scrollToPosition(selectedGameIndex)
    }

    override fun applySkin(skinStyle: String) {
        // The resource name is built by concatenation, e.g. skinStyle "Dark" looks up
        // "skinPrimaryDark".
        binding.viewDivider.setBackgroundColorRes("skinPrimary"+skinStyle)
        // Full rebinds let every item pick up the new skin colours.
        cateAdapter.notifyDataSetChanged()
        gameAdapter.notifyDataSetChanged()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding delegate inflates the layout on first access, so inflater and container go
        // unused.
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? BaseActivity)?.let {
            // The flag is true only if the last pick differed from the game that was last played
            // when the dialog was created.
            if (it.isLotteryPage) {
                FunnyGameRepository.clearRecord()
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewClose.setOnClickListener {
            listener?.onClose()
        }
        setupLists()
    }

    interface RouletteDialogFragment {
        fun onClose()
        fun onGameSelected(id: Int, cateCode: String)
        fun onGameNameSelected(name: String)
    }
}
