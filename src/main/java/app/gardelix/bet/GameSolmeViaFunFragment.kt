/*
 * Draws two fixed bet categories as rows of tappable cells and keeps the picks in
 * GardeLixManager.funBetMap, outside the fragment, so they outlive rebuilds and the view itself.
 * rebuild wipes the board and the cell index and makes them again, then showPicks colours each
 * cell from the map. Every change emits false on the activity-wide EventViewModel so the bet page
 * recounts. Before onCreateView or after onDestroyView the binding is null, so rebuild draws
 * nothing.
 */
package app.gardelix.bet

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.AppViewModelFactory
import app.viewmodel.EventViewModel
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.FunPlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.databinding.FragmentBetBoardBinding

/**
 * The bet page's fun bets on the last two digits: big/small/odd/even (GDL2S) and their sum
 * (GDL2STGT, 0 to 18). A tap picks or drops a bet under its category's shown name
 * (GardeLixManager.funBetMap, names as FunPlayManager turns them back into codes) and has the bet
 * page count the bets again.
 */
class GameSolmeViaFunFragment : Fragment() {

    private var binding: FragmentBetBoardBinding? = null

    /**
     * Scoped to the activity, so the bet page hearing emitFlag gets this same instance.
     */
    private val gameBetViewModel: EventViewModel by lazy {
        ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[EventViewModel::class.java]
    }

    /**
     * Keyed by (category's shown name, bet's shown name), the same pair funBetMap stores, so
     * showPicks can match a cell to its pick.
     */
    private val cells = mutableMapOf<Pair<String, String>, TextView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentBetBoardBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rebuild()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        cells.clear()
    }

    /** Builds both categories again in the current game's names, showing the picks kept. */
    fun rebuild() {
        val board = binding?.llBoard ?: return
        // The last game's category chooses the names; if it changes, picks kept under old names
        // match no cell.
        val gameCateCode = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.cateCode
        board.removeAllViews()
        cells.clear()
        val groups = listOf(
            "GDL2S" to listOf("LON", "NHO", "LE", "CHAN").map { FunPlayManager.getPlayName(it, gameCateCode).orEmpty() },
            "GDL2STGT" to (0..18).map { it.toString() },
        )
        groups.forEach { (cateCode, names) ->
            val cateName = FunPlayManager.getCateName(cateCode, gameCateCode).orEmpty()
            board.addView(TextView(board.context).apply { text = cateName })
            // Six cells a row: the 19 sums give rows of 6, 6, 6 and 1, and the four GDL2S bets
            // fill one row, each cell weighted equally.
            names.chunked(6).forEach { chunk ->
                val row = LinearLayout(board.context).apply { orientation = LinearLayout.HORIZONTAL }
                chunk.forEach { name ->
                    val cell = TextView(board.context).apply {
                        text = name
                        gravity = Gravity.CENTER
                        setPadding(0, 16, 0, 16)
                        setOnClickListener { onBetClick(cateName, name) }
                    }
                    row.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    cells[cateName to name] = cell
                }
                board.addView(row)
            }
        }
        showPicks()
    }

    private fun onBetClick(cateName: String, name: String) {
        // Toggles: remove is false when the name was absent, so it is added instead.
        val picks = GardeLixManager.funBetMap.getOrPut(cateName) { linkedSetOf() }
        if (!picks.remove(name)) picks.add(name)
        // Drops an emptied category, so the map holds only categories with at least one pick.
        if (picks.isEmpty()) GardeLixManager.funBetMap.remove(cateName)
        showPicks()
        gameBetViewModel.emitFlag(false)
    }

    /** Drops every pick and has the bet page count them again, as a pick does. */
    fun clearSelection() {
        GardeLixManager.funBetMap.clear()
        showPicks()
        gameBetViewModel.emitFlag(false)
    }

    private fun showPicks() {
        cells.forEach { (key, cell) ->
            val picked = GardeLixManager.funBetMap[key.first]?.contains(key.second) == true
            cell.isSelected = picked
            cell.setBackgroundColor(ContextCompat.getColor(cell.context, if (picked) R.color.bet_cell_selected else R.color.bet_cell_normal))
        }
    }
}
