/*
 * Returns the GameCateViewModel held by the fragment's host activity with the default factory, so
 * fragments of one activity share it; requireActivity throws when the fragment is detached.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GameCateViewModel

class AgentMemberFragmentViewModelProvider(private val fragment: Fragment) :
    Function1<Fragment, GameCateViewModel> {
    override operator fun invoke(it: Fragment): GameCateViewModel {
        return ViewModelProvider(fragment.requireActivity()).get(
            GameCateViewModel::class.java
        )
    }
}
