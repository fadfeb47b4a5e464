package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import androidx.lifecycle.ViewModelProvider
import g.j_2
import app.viewmodel.NoticeViewModel

internal class NoticeViewModelProvider(
    private val activity: j_2,
    private val factory: ViewModelProvider.Factory
) : Function1<j_2, NoticeViewModel> {
    override operator fun invoke(it: j_2): NoticeViewModel {
        // The captured activity is the owner, not the argument, so calls return one shared
        // instance.
        return ViewModelProvider(activity, factory).get(NoticeViewModel::class.java)
    }
}
