package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * The draw result of one turn of a game: its name, the turn number and the result lines. The
 * caller sets what to show with [setResultArgs] before showing it (one instance can be shown again
 * with new arguments).
 */
class SolmeViaResultDialog : DialogFragment() {

    /** A result just drawn in the game (GAME_RESULT) or one looked up in the history (RECORD_RESULT). */
    enum class ResultType { GAME_RESULT, RECORD_RESULT }

    private var gameId: Long? = null
    private var turnNum: String = ""
    private var results: List<*> = emptyList<Any>()
    private var showLabel2 = false

    var resultType: ResultType = ResultType.GAME_RESULT
        private set

    fun setResultArgs(gameId: Long?, turnNum: String, results: List<*>, resultType: ResultType, showLabel2: Boolean) {
        this.gameId = gameId
        this.turnNum = turnNum
        this.results = results
        this.resultType = resultType
        this.showLabel2 = showLabel2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        resultDialogView(requireContext(), gameId, turnNum, results, showLabel2) { dismiss() }
}
