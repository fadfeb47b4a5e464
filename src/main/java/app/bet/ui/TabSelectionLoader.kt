/*
 * Applies the odds statistics of the selected tab (last 20, 50 or 100) to the play items.
 */
package app.bet.ui

import app.binding.ObsanorPlayBinding

class TabSelectionLoader(private val fragment: ObsanorPlayFragment, private val binding: ObsanorPlayBinding) {

    suspend fun load() {
        val viewModel = ObsanorPlayFragment.accessTopInfoViewModel(fragment)
        // The tabs are checked in order and the first selected one wins; if none is selected,
        // nothing is applied.
        val statsFlow = when {
            binding.tab20.isSelected -> viewModel.getStats20Flow()
            binding.tab50.isSelected -> viewModel.getStats50Flow()
            binding.tab100.isSelected -> viewModel.getStats100Flow()
            else -> return
        }
        // Only the flow's current value is used, so later changes are not picked up here.
        ObsanorPlayFragment.callApplyOddsToItems(fragment, statsFlow.value)
    }
}
