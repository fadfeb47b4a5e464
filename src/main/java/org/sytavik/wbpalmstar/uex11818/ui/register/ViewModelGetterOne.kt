package org.sytavik.wbpalmstar.uex11818.ui.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import g.j_2
import app.viewmodel.AccountViewModel

/**
 * The argument is ignored. ViewModelProvider returns the AccountViewModel already stored for
 * owner, or creates one through factory on first use.
 */
class ViewModelGetterOne(
    private val owner: j_2,
    private val factory: ViewModelProvider.Factory,
) : (j_2) -> ViewModel {

    override fun invoke(it: j_2): ViewModel {
        return createViewModel(it)
    }

    fun createViewModel(it: j_2): ViewModel {
        return ViewModelProvider(
            owner, factory
        ).get(AccountViewModel::class.java)
    }
}
