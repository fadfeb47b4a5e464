/*
 * Retrieves the GameCategoryViewModel from the host activity's store, using the factory only when
 * the store lacks one.
 */
package app.home2

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GameCategoryViewModel

class SecondaryViewModelInitializer(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) {
    /**
     * requireActivity throws when the fragment is not attached to an activity.
     */
    fun provideViewModel(it: Fragment) = ViewModelProvider(fragment.requireActivity(), factory)[GameCategoryViewModel::class.java]
}
