/*
 * Returns the GameCateViewModel kept in the hosting activity's store and built by the given
 * factory, so every fragment of that activity gets the same instance.
 */
package app.googleauth

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GameCateViewModel

class ProfileViewModelLazy(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) {
    fun createProfileViewModel(owner: Fragment): ViewModel {
        // requireActivity throws if the fragment is not attached to an activity.
        val store = fragment.requireActivity()
        return ViewModelProvider(store, factory).get(GameCateViewModel::class.java)
    }
}
