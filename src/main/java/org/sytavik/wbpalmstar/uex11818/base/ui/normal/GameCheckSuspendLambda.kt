/*
 * Decides, once the game info flow finishes, whether to open a game right away or show a tip
 * dialog first. Its signature matches a kotlinx Flow completion action, where the throwable is
 * null when the flow ends normally.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import android.os.Bundle
import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput

// Runs when the game info flow completes: opens the game when its category is configured,
// otherwise shows a dialog whose button opens the game anyway
internal class GameCheckSuspendLambda(
    private val game: NavGameInfoOutput.Game,
    private val activity: BaseMainActivity,
    private val bundle: Bundle
) : suspend (FlowCollector<*>, Throwable?) -> Unit {

    override suspend fun invoke(collector: FlowCollector<*>, throwable: Throwable?) {
        // Both conditions must hold to skip the dialog: a flow error, a missing entry or an empty
        // map for game.cateCode in realCateInfo sends control to the dialog.
        if (throwable == null &&
            !(GameConfigManager.realCateInfo[game.cateCode] as Map<*, *>?).isNullOrEmpty()
        ) {
            activity.navToGame(bundle)
        } else {
            activity.showErrorDialogWithButton(
                activity.getString(R.string.dialog_tip),
                activity.getString(R.string.dialog_confirm)
            ) { onRetryClicked(activity, bundle, it) }
        }
    }

    companion object {
        /**
         * Ignores the clicked view and opens the game with the same bundle, so both branches end
         * in navToGame.
         */
        fun onRetryClicked(activity: BaseMainActivity, bundle: Bundle, view: View) {
            activity.navToGame(bundle)
        }
    }
}
