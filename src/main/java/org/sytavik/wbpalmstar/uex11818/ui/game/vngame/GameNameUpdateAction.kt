/*
 * Refreshes the header for the current game: it starts loading in the top-info fragment, then
 * writes the game's name on the game list view. The sixth container must hold a TopInfoFragment,
 * or the cast throws.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import org.sytavik.wbpalmstar.uex11818.ui.game.live.top_info.TopInfoFragment

class GameNameUpdateAction(
    private val activity: NavGardeLixActivity,
) : () -> Unit {
    override fun invoke() {
        (NavGardeLixActivity.getBindingOf(activity).sixthFragmentContainer.fragment as TopInfoFragment)
            .startLoading()
        // A null current game or a null name gives an empty label.
        NavGardeLixActivity.getBindingOf(activity).gameListView.setGameName(
            NavGardeLixActivity.getCurrentGameOf(activity)?.name.orEmpty()
        )
    }
}
