/*
 * Returns the ZenvoDexViewModel held by the constructor's activity, creating it through the given
 * factory on the first request; the invoke argument is ignored.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity
import app.viewmodel.ZenvoDexViewModel

class ZenvoDexViewModelProvider(
    private val activity: ComponentActivity,
    private val factory: ViewModelProvider.Factory
) : Function1<ComponentActivity, ZenvoDexViewModel> {
    override fun invoke(it: ComponentActivity): ZenvoDexViewModel {
        return ViewModelProvider(activity, factory).get(ZenvoDexViewModel::class.java)
    }
}
