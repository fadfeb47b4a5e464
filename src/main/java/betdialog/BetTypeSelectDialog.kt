package betdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.databinding.DialogBetTypeSelectBinding
import kotlin.math.pow

/**
 * The number range the fast page picks from ("00 - 99", "100 - 199", ...): the ranges of the
 * current sub play's digits, one of them selected (the first until the user picks another).
 */
class BetTypeSelectDialog : DialogFragment() {

    interface OnSelectListener {
        fun onSelect(selectedItem: String)
    }

    private var listener: OnSelectListener? = null

    private val items = mutableListOf<String>()

    /** The range picked last; the first range after [loadItems] or [reset]; null without ranges. */
    var selectedItem: String? = null
        private set

    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }

    /**
     * Builds the ranges of the current sub play (GameConfigManager.nowGameData): 10^(digits - 2)
     * ranges of a hundred numbers each ("000 - 099", "100 - 199", ... for three digits); VNMG and
     * the LX/LT plays have the one range of two digits (VNMG "01 - 45").
     */
    fun loadItems() {
        items.clear()
        val digits = GameConfigManager.nowGameData.second?.digits ?: 0
        val maxDigits = when (GardeLixManager.gameType) {
            GardeLixManager.GameType.VNMG, GardeLixManager.GameType.NON_VNMG_LXLT -> 2
            else -> digits
        }
        val count = 10.0.pow((maxDigits - 2).coerceAtLeast(0).toDouble()).toInt()
        for (i in 0 until count) {
            items += when {
                GardeLixManager.gameType == GardeLixManager.GameType.VNMG -> "01 - 45"
                count == 1 -> "00 - 99"
                else -> String.format("%0${maxDigits}d - %0${maxDigits}d", i * 100, i * 100 + 99)
            }
        }
        selectedItem = items.firstOrNull()
    }

    /** Back to the first range. */
    fun reset() {
        selectedItem = items.firstOrNull()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogBetTypeSelectBinding.inflate(inflater, container, false)
        items.forEach { item ->
            val row = TextView(requireContext()).apply {
                text = item
                isSelected = item == selectedItem
                setPadding(24, 24, 24, 24)
                setOnClickListener {
                    selectedItem = item
                    listener?.onSelect(item)
                    dismiss()
                }
            }
            binding.llItems.addView(row)
        }
        return binding.root
    }
}
