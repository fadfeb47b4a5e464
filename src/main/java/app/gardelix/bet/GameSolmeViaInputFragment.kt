package app.gardelix.bet

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.AppViewModelFactory
import app.viewmodel.EventViewModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.databinding.FragmentBetInputBinding

/**
 * The bet page's typed input: numbers separated by spaces, commas or semicolons. Each number as
 * wide as the sub play's digits (two for VNMG, 01 to 45, and for the LX/LT plays) goes into
 * GardeLixManager.inputBetEntity once; anything else is left out. Every change has the bet page
 * count the bets again.
 */
class GameSolmeViaInputFragment : Fragment() {

    private var binding: FragmentBetInputBinding? = null

    private val gameBetViewModel: EventViewModel by lazy {
        ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[EventViewModel::class.java]
    }

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = reload()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentBetInputBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.etBetInput?.addTextChangedListener(watcher)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun isValid(entry: String): Boolean {
        if (entry.isEmpty() || !entry.all { it.isDigit() }) return false
        return when (GardeLixManager.gameType) {
            GardeLixManager.GameType.VNMG -> entry.length == 2 && entry.toInt() in 1..45
            GardeLixManager.GameType.NON_VNMG_LXLT -> entry.length == 2
            GardeLixManager.GameType.NORMAL -> {
                val digits = GameConfigManager.nowGameData.second?.digits ?: 0
                entry.length == if (digits > 0) digits else 2
            }
        }
    }

    /** Reads the typed text into the input bets again and has the bet page count them. */
    fun reload() {
        val text = binding?.etBetInput?.text?.toString().orEmpty()
        val set = GardeLixManager.inputBetEntity.inputBetSet
        set.clear()
        text.split(' ', ',', ';', '\n').map { it.trim() }.filter(::isValid).forEach { set.add(it) }
        gameBetViewModel.emitFlag(false)
    }

    /** Drops the typed numbers and has the bet page count them again. */
    fun clearSelection() {
        GardeLixManager.inputBetEntity.inputBetSet.clear()
        binding?.etBetInput?.run {
            removeTextChangedListener(watcher)
            setText("")
            addTextChangedListener(watcher)
        }
        gameBetViewModel.emitFlag(false)
    }
}
