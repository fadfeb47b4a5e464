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
 * The bet page's fast picks: every number of one range ("00 - 99", "100 - 199", ... as the range
 * dialog offers them), ten a row; a tap picks or drops the whole number
 * (GardeLixManager.fastBetSet) and has the bet page count the bets again.
 */
class GameSolmeViaFastFragment : Fragment() {

    private var binding: FragmentBetBoardBinding? = null

    private val gameBetViewModel: EventViewModel by lazy {
        ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[EventViewModel::class.java]
    }

    /** The range shown; the sub play's first range until another is picked. */
    private var range: String? = null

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

    /** The first range of the current sub play: "01 - 45" for VNMG, else 0 to 99 in its digits. */
    private fun firstRange(): String {
        if (GardeLixManager.gameType == GardeLixManager.GameType.VNMG) return "01 - 45"
        val digits = GameConfigManager.nowGameData.second?.digits ?: 0
        val width = if (GardeLixManager.gameType == GardeLixManager.GameType.NON_VNMG_LXLT || digits < 2) 2 else digits
        return String.format("%0${width}d - %0${width}d", 0, 99)
    }

    /** Shows the numbers of [item] ("first - last", each as wide as it is written). */
    fun showRange(item: String) {
        range = item
        rebuild()
    }

    /** Builds the numbers of the range again, showing the picks kept. */
    fun rebuild() {
        val board = binding?.llBoard ?: return
        val bounds = (range ?: firstRange()).split('-').map { it.trim() }
        val first = bounds.getOrNull(0)?.toIntOrNull() ?: 0
        val last = bounds.getOrNull(1)?.toIntOrNull() ?: first
        val width = bounds.getOrNull(0)?.length ?: 2
        board.removeAllViews()
        cells.clear()
        var row: LinearLayout? = null
        for ((index, value) in (first..last).withIndex()) {
            if (index % 10 == 0) {
                row = LinearLayout(board.context).apply { orientation = LinearLayout.HORIZONTAL }
                board.addView(row)
            }
            val number = String.format("%0${width}d", value)
            val cell = TextView(board.context).apply {
                text = number
                gravity = Gravity.CENTER
                setPadding(0, 16, 0, 16)
                setOnClickListener { onNumberClick(number) }
            }
            row?.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            cells[number] = cell
        }
        showPicks()
    }

    private fun onNumberClick(number: String) {
        val picks = GardeLixManager.fastBetSet
        if (!picks.remove(number)) picks.add(number)
        showPicks()
        gameBetViewModel.emitFlag(false)
    }

    /** Drops every pick and has the bet page count them again, as a pick does. */
    fun clearSelection() {
        GardeLixManager.fastBetSet.clear()
        showPicks()
        gameBetViewModel.emitFlag(false)
    }

    private fun showPicks() {
        cells.forEach { (number, cell) ->
            val picked = number in GardeLixManager.fastBetSet
            cell.isSelected = picked
            cell.setBackgroundColor(ContextCompat.getColor(cell.context, if (picked) R.color.bet_cell_selected else R.color.bet_cell_normal))
        }
    }
}
