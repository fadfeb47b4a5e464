/*
 * Returns the NoticeViewModel held by the constructor's activity, creating it through the given
 * factory on the first request; the invoke argument is ignored.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity
import app.viewmodel.NoticeViewModel

internal class NoticeViewModelProvider(
    private val activity: ComponentActivity,
    private val factory: ViewModelProvider.Factory
) : Function1<ComponentActivity, NoticeViewModel> {
    override operator fun invoke(it: ComponentActivity): NoticeViewModel {
        return ViewModelProvider(activity, factory).get(NoticeViewModel::class.java)
    }
}
