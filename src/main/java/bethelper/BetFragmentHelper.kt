package bethelper

import androidx.fragment.app.Fragment
import app.gardelix.bet.GameSolmeViaFastFragment
import app.gardelix.bet.GameSolmeViaFunFragment
import app.gardelix.bet.GameSolmeViaInputFragment
import app.gardelix.bet.GameSolmeViaNumberFragment

/**
 * Hands the bet page's events on to the picking page it shows (numbers, typed input, fast picks or
 * fun bets); another fragment in the container is left alone.
 */
object BetFragmentHelper {

    /** The picks were dropped: the page shows none picked. */
    fun onClearBet(fragment: Fragment) = when (fragment) {
        is GameSolmeViaNumberFragment -> fragment.clearSelection()
        is GameSolmeViaFastFragment -> fragment.clearSelection()
        is GameSolmeViaInputFragment -> fragment.clearSelection()
        is GameSolmeViaFunFragment -> fragment.clearSelection()
        else -> Unit
    }

    /** A range was picked in the range dialog (the fast page shows its numbers). */
    fun onBetTypeSelected(fragment: Fragment, selectedItem: String) {
        if (fragment is GameSolmeViaFastFragment) fragment.showRange(selectedItem)
    }

    /** The bet was placed: the page's picks go. */
    fun onBetSuccess(fragment: Fragment) = onClearBet(fragment)

    /** The hot/cold analysis came: the page shows it beside its numbers. */
    fun onAnalysisResult(fragment: Fragment) = onRefresh(fragment)

    /** The play or its config changed: the page builds itself again. */
    fun onRefresh(fragment: Fragment) = when (fragment) {
        is GameSolmeViaNumberFragment -> fragment.rebuild()
        is GameSolmeViaFastFragment -> fragment.rebuild()
        is GameSolmeViaInputFragment -> fragment.reload()
        is GameSolmeViaFunFragment -> fragment.rebuild()
        else -> Unit
    }
}
