/*
 * Returns the activity-scoped GameCateViewModel; no factory is passed, so the provider's default
 * factory builds it.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GameCateViewModel

internal class GameCateViewModelFactory(
    private val fragment: Fragment,
) : (Fragment) -> ViewModel {

    override fun invoke(target: Fragment): ViewModel {
        // The target argument is ignored, and requireActivity throws if the fragment is not
        // attached.
        return ViewModelProvider(fragment.requireActivity()).get(GameCateViewModel::class.java)
    }
}
