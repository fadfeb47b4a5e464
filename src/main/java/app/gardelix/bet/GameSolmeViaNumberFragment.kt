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
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.databinding.FragmentBetBoardBinding

/**
 * The bet page's number board: one row of 0-9 for each digit position of the current sub play;
 * a tap picks or drops the number at that position (GardeLixManager.numberSelectedMap, positions
 * "1", "2", ... from the left) and has the bet page count the bets again.
 */
class GameSolmeViaNumberFragment : Fragment() {

    private var binding: FragmentBetBoardBinding? = null

    private val gameBetViewModel: EventViewModel by lazy {
        ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[EventViewModel::class.java]
    }

    private val cells = mutableMapOf<String, TextView>()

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

    /** The positions of the current sub play: its digits; two for VNMG, the LX/LT plays or none set. */
    private fun positionCount(): Int {
        val digits = GameConfigManager.nowGameData.second?.digits ?: 0
        return when (GardeLixManager.gameType) {
            GardeLixManager.GameType.VNMG, GardeLixManager.GameType.NON_VNMG_LXLT -> 2
            else -> if (digits > 0) digits else 2
        }
    }

    /** Every position has its (maybe empty) set of picks, and only the positions of the play. */
    private fun ensurePositions() {
        val keys = (1..positionCount()).map { it.toString() }
        val map = GardeLixManager.numberSelectedMap
        map.keys.retainAll(keys.toSet())
        keys.forEach { map.getOrPut(it) { linkedSetOf() } }
    }

    /** Builds the board again for the current sub play, showing the picks kept. */
    fun rebuild() {
        val board = binding?.llBoard ?: return
        ensurePositions()
        board.removeAllViews()
        cells.clear()
        val context = board.context
        for (position in 1..positionCount()) {
            board.addView(TextView(context).apply {
                text = getString(R.string.bet_position_format, position)
            })
            val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            for (number in 0..9) {
                val cell = TextView(context).apply {
                    text = number.toString()
                    gravity = Gravity.CENTER
                    setPadding(0, 16, 0, 16)
                    setOnClickListener { onNumberClick(position.toString(), number.toString()) }
                }
                row.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                cells["$position#$number"] = cell
            }
            board.addView(row)
        }
        showPicks()
    }

    private fun onNumberClick(position: String, number: String) {
        ensurePositions()
        val picks = GardeLixManager.numberSelectedMap.getValue(position)
        if (!picks.remove(number)) picks.add(number)
        showPicks()
        gameBetViewModel.emitFlag(false)
    }

    /** Drops every pick and has the bet page count them again, as a pick does. */
    fun clearSelection() {
        GardeLixManager.numberSelectedMap.values.forEach { it.clear() }
        showPicks()
        gameBetViewModel.emitFlag(false)
    }

    private fun showPicks() {
        cells.forEach { (key, cell) ->
            val (position, number) = key.split('#')
            val picked = GardeLixManager.numberSelectedMap[position]?.contains(number) == true
            cell.isSelected = picked
            cell.setBackgroundColor(ContextCompat.getColor(cell.context, if (picked) R.color.bet_cell_selected else R.color.bet_cell_normal))
        }
    }
}
