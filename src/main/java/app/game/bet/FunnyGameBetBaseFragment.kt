package app.game.bet

import androidx.fragment.app.Fragment

/**
 * Base of the funny game's bet pages. NavFunnyGameActivity keeps at most one of them attached:
 * on each refresh it destroys and removes every instance of this class before adding a new page,
 * so the pages are built fresh (by reflection, from NavRoutes) and need a public no-arg
 * constructor.
 */
open class FunnyGameBetBaseFragment : Fragment()
