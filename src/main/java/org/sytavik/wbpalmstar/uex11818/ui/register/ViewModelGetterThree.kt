package org.sytavik.wbpalmstar.uex11818.ui.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import g.j_2
import app.viewmodel.CaptchaViewModel

/**
 * The argument is ignored. Returns owner's stored CaptchaViewModel, or builds it with factory on
 * first use.
 */
internal class ViewModelGetterThree(
    private val owner: j_2,
    private val factory: ViewModelProvider.Factory,
) : (j_2) -> ViewModel {

    override fun invoke(it: j_2): ViewModel {
        return createViewModel(it)
    }

    fun createViewModel(it: j_2): ViewModel {
        return ViewModelProvider(
            owner, factory,
        ).get(CaptchaViewModel::class.java)
    }
}
