package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import androidx.lifecycle.ViewModelProvider
import g.j_2
import app.viewmodel.ZenvoDexViewModel

class ZenvoDexViewModelProvider(
    private val activity: j_2,
    private val factory: ViewModelProvider.Factory
) : Function1<j_2, ZenvoDexViewModel> {
    override fun invoke(it: j_2): ZenvoDexViewModel {
        // Owner is the captured activity; the passed-in value is ignored, so one instance is
        // shared.
        return ViewModelProvider(activity, factory).get(ZenvoDexViewModel::class.java)
    }
}
