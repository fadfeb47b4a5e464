package org.sytavik.wbpalmstar.uex11818.ui.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import g.j_2
import app.viewmodel.RechargeViewModel2

/**
 * The argument is ignored. The same RechargeViewModel2 instance comes back for the same owner, and
 * factory is used only on first creation.
 */
internal class ViewModelGetterTwo(
    private val owner: j_2,
    private val factory: ViewModelProvider.Factory,
) : (j_2) -> ViewModel {

    override fun invoke(it: j_2): ViewModel {
        return createViewModel(it)
    }

    fun createViewModel(it: j_2): ViewModel {
        return ViewModelProvider(
            owner, factory,
        ).get(RechargeViewModel2::class.java)
    }
}
