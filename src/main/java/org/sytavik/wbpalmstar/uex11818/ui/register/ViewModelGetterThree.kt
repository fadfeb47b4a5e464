/*
 * Function object that gets the CaptchaViewModel scoped to the constructor's owner. The factory
 * creates it on the first request; later requests for the same owner return the stored instance.
 */
package org.sytavik.wbpalmstar.uex11818.ui.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity
import app.viewmodel.CaptchaViewModel

internal class ViewModelGetterThree(
    private val owner: ComponentActivity,
    private val factory: ViewModelProvider.Factory,
) : (ComponentActivity) -> ViewModel {

    override fun invoke(it: ComponentActivity): ViewModel {
        return createViewModel(it)
    }

    fun createViewModel(it: ComponentActivity): ViewModel {
        return ViewModelProvider(
            owner, factory,
        ).get(CaptchaViewModel::class.java)
    }
}
