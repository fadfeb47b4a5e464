/*
 * Forwards each chip-selection change from a ChipSelector to the fragment's view model through
 * setSelectedChips.
 */
package app.game.bet

import rs.ChipSelector

/**
 * ChipSelector 的 onSelectorChipsChanged 回调处理器
 */
private class SelectorChipListener(
    private val fragment: FunnyGameBetBaseFragment
) : ChipSelector.Listener {
    override fun onSelectorChipsChanged(selectorChipList: MutableList<Int>) {
        with(fragment) {
            viewModel.setSelectedChips(selectorChipList)
        }
    }
}
