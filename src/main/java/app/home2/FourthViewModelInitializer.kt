/*
 * Gets the RouletteViewModel held by the host activity, creating it through the supplied factory
 * when absent.
 */
package app.home2

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.roulette.RouletteViewModel

class FourthViewModelInitializer(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) {
    /**
     * requireActivity throws if the fragment has been detached.
     */
    fun provideViewModel(it: Fragment) = ViewModelProvider(fragment.requireActivity(), factory)[RouletteViewModel::class.java]
}
