/*
 * Resolves the HomeMenuViewModel for a fragment from a ViewModelProvider built with the supplied
 * factory.
 */
package org.sytavik.wbpalmstar.uex11818.ui.home.startPage.homemenu

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.livegame.HomeMenuViewModel

class HomeMenuViewModelFactory internal constructor(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : (Fragment) -> HomeMenuViewModel {
    override fun invoke(it: Fragment): HomeMenuViewModel {
        // The view model is scoped to the host activity, so fragments in the same activity share
        // one instance; requireActivity throws if the fragment is not attached.
        return ViewModelProvider(fragment.requireActivity(), factory).get(HomeMenuViewModel::class.java)
    }
}
