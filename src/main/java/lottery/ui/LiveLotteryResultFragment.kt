/*
 * A lottery result page that extends GameVietnamLotteryResultFragment and ties it to the
 * activity-scoped LiveGameViewModel. It toggles the second label from the view model's current
 * play state and clears and refreshes that state whenever the query changes.
 */
package lottery.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import delegate.ViewBindingProperty
import ext.collectIn
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.bet_result.GameVietnamLotteryResultFragment
import app.livegame.LiveGameViewModel

class LiveLotteryResultFragment : GameVietnamLotteryResultFragment() {
    // Shared with the hosting activity
    private val liveGameViewModel: LiveGameViewModel by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity()).get(LiveGameViewModel::class.java)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        liveGameViewModel.loadingFlow.collectIn(this) {

            // The label shows only when currentPlayCate and currentPlay are both non-null, checked
            // again on each loadingFlow emission.
            setShowLabel2(
                this@LiveLotteryResultFragment.liveGameViewModel
                    .currentPlayCate != null && this@LiveLotteryResultFragment.liveGameViewModel.currentPlayCate != null && this@LiveLotteryResultFragment.liveGameViewModel.currentPlay != null
            )

        }
    }

    override fun updateQuery(userId: Long?, playName: String?, minDate: String, maxDate: String) {
        super.updateQuery(userId, playName, minDate, maxDate)
        this@LiveLotteryResultFragment.liveGameViewModel.run {
            // Runs after the parent has applied the new query; state is cleared before
            // refreshGameState is called.
            clearState()
            refreshGameState()
        }


    }
}
