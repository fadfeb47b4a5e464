/*
 * Returns the GoogleAuthViewModel scoped to the hosting activity and built by the given factory,
 * so fragments of that activity share it.
 */
package app.googleauth

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SignalViewModelLazy(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) {
    fun createSignalViewModel(owner: Fragment): ViewModel {
        // requireActivity throws if the fragment is not attached to an activity.
        val store = fragment.requireActivity()
        return ViewModelProvider(store, factory).get(GoogleAuthViewModel::class.java)
    }
}
