/*
 * Returns the activity-scoped HomeViewModel2, so fragments in the same activity get the same
 * instance.
 */
package app.home2

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.HomeViewModel2

class FactoryViewModelInitializer(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) {
    /**
     * The factory is consulted only on first request; later calls return the stored instance.
     */
    fun provideViewModel(it: Fragment) =
        ViewModelProvider(fragment.requireActivity(), factory)[HomeViewModel2::class.java]
}
