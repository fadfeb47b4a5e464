/*
 * Fetches the TaskViewModel kept in the stored owner's ViewModelStore, building it with the given
 * factory only the first time; later calls get that same instance.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import activity.StoreOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.TaskViewModel

internal class TaskViewModelFactory(
    private val storeOwner: StoreOwner,
    private val factory: ViewModelProvider.Factory
) : (StoreOwner) -> ViewModel {
    override fun invoke(it: StoreOwner) = ViewModelProvider(
        owner = storeOwner,
        factory = factory
    )[TaskViewModel::class.java]
}
