/*
 * Supplies the YuebaoViewModel from the host activity's ViewModelStore, so all fragments in one
 * activity share a single instance.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.YuebaoViewModel

class YuebaoViewModelProvider(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : (Fragment) -> ViewModel {
    override fun invoke(it: Fragment) = createViewModel(it)

    private fun createViewModel(it: Fragment): ViewModel {
        // Uses the fragment given at construction. requireActivity throws IllegalStateException
        // when that fragment is not attached.
        return ViewModelProvider(fragment.requireActivity(), factory)[YuebaoViewModel::class.java]
    }
}
