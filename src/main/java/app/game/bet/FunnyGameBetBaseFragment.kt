package app.game.bet

import androidx.fragment.app.Fragment

/**
 * Base of the funny game's bet pages. NavFunnyGameActivity keeps at most one of them attached:
 * on each refresh it destroys and removes every instance of this class before adding a new page,
 * so the pages are built fresh (by reflection, from NavRoutes) and need a public no-arg
 * constructor.
 */
open class FunnyGameBetBaseFragment : Fragment() {
    /** Set by the loading action while a refresh waits; the countdown's end clears it. */
    var isRefreshPending = false

    /** Whether the current turn takes bets (the game-change check runs only then). */
    var isBetOpen = false

    /** Fetches the turn's time again; a page with a countdown overrides it. */
    open fun refreshTimeAction() {}

    /** Resets the page when the selected game changed; a page with a game selector overrides it. */
    open fun checkGameChangedAction() {}
}
