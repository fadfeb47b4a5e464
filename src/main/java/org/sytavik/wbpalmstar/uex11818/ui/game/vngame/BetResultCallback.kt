/*
 * Passes the bet result fragment's shown and dismissed events on to the activity. Each reaction
 * runs in a coroutine on the fragment's lifecycle scope, using the app's launch context.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import android.view.View
import androidx.lifecycle.lifecycleScope
import coroutine.AppDispatchers
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.GameSolmeViaResultFragment

class BetResultCallback(
    private val fragment: GameSolmeViaResultFragment,
    private val activity: NavGardeLixActivity,
) : GameSolmeViaResultFragment.BetResultListener {
    override fun onBetResultShown() {
        // Because the coroutine runs in the fragment's lifecycleScope, it is cancelled if the
        // fragment is destroyed before it runs.
        fragment.lifecycleScope.launch(context = AppDispatchers.launchContext()) {
            NavGardeLixActivity.getBindingOf(activity).seventhFragmentContainer.visibility = View.VISIBLE
        }
    }

    override fun onBetResultDismissed() {
        fragment.lifecycleScope.launch(context = AppDispatchers.launchContext()) {
            // The activity, not this callback, decides what closing the bet result means.
            activity.onBetResultClosed()
        }
    }
}
