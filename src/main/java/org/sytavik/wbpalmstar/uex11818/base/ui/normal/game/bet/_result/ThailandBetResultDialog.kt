/*
 * Builds a draw-result dialog whose game id and turn number travel in its argument Bundle through
 * newInstance, while the result lines and result type sit in plain fields set before showing.
 * onCreateView reads the arguments and passes everything to resultDialogView with the result label
 * off.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * The draw result of one turn of a Thai game: the game (by id) and turn number come in its
 * arguments, the result lines are set before it is shown.
 */
class ThailandBetResultDialog : DialogFragment() {

    /**
     * Both setBetList and setBetResultList overwrite this list, so the later call wins; unlike the
     * id and turn, it is not kept in the arguments.
     */
    private var results: List<*> = emptyList<Any>()

    var resultType: SolmeViaResultDialog.ResultType = SolmeViaResultDialog.ResultType.GAME_RESULT
        private set

    fun setResultType(resultType: SolmeViaResultDialog.ResultType) {
        this.resultType = resultType
    }

    fun setBetList(results: List<String>) {
        this.results = results
    }

    fun setBetResultList(results: List<*>) {
        this.results = results
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // The key is checked first because getLong gives 0 for a missing key, so an absent id
        // becomes null rather than id 0.
        val gameId = if (args.containsKey(KEY_GAME_ID)) args.getLong(KEY_GAME_ID) else null
        return resultDialogView(requireContext(), gameId, args.getString(KEY_TURN_NUM).orEmpty(), results, false) { dismiss() }
    }

    companion object {
        private const val KEY_GAME_ID = "gameId"
        private const val KEY_TURN_NUM = "turnNum"

        fun newInstance(gameId: Long?, turnNum: String): ThailandBetResultDialog = ThailandBetResultDialog().apply {
            arguments = Bundle().apply {
                // A null id writes no key at all.
                gameId?.let { putLong(KEY_GAME_ID, it) }
                putString(KEY_TURN_NUM, turnNum)
            }
        }
    }
}
