/*
 * Serves as a fragment-to-ViewModel function that returns the GameCateViewModel scoped to the
 * constructor fragment's activity, ignoring the fragment passed to invoke.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.invitefriend

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GameCateViewModel

class GameCateViewModelProvider(private val fragment: Fragment) : (Fragment) -> ViewModel {
    override fun invoke(it: Fragment): ViewModel {
        return ViewModelProvider(fragment.requireActivity()).get(GameCateViewModel::class.java)
    }
}
