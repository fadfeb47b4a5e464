/*
 * After a 200 ms pause, shows the game list and links it to the top-info fragment in both
 * directions. Dismissing the list shows the lottery tip, and cancelling in the top-info fragment
 * dismisses the list.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import logging.Logger
import org.sytavik.wbpalmstar.uex11818.ui.game.live.top_info.TopInfoFragment

// Opens the game list on the main thread after a short delay
suspend fun NavGameRefreshCoroutine(activity: NavGardeLixActivity) {
    delay(200)
    // The view calls must run on the main thread, whatever dispatcher the caller suspends on.
    withContext(context = Dispatchers.Main) {
        NavGardeLixActivity.getBindingOf(activity).gameListView.show()
        NavGardeLixActivity.getBindingOf(activity).gameListView.setOnDismissListener {
            (NavGardeLixActivity.getBindingOf(activity).sixthFragmentContainer.fragment as TopInfoFragment)
                .showLotteryTip()
        }
        (NavGardeLixActivity.getBindingOf(activity).sixthFragmentContainer.fragment as TopInfoFragment).setOnCancel {
            // If dismiss fails, the error is logged rather than thrown out of the cancel callback.
            try {
                NavGardeLixActivity.getBindingOf(activity).gameListView.dismiss()
            } catch (e: Exception) {
                Logger.error(e.toString())
            }
        }
        Unit
    }
}
