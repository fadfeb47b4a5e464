/*
 * Function object that returns the TaskViewModel scoped to a stored activity, built by the given
 * factory on first request.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.TaskViewModel
import androidx.activity.ComponentActivity

class ProvideViewModelFunction(
   private val storeOwner: ComponentActivity,
   private val factory: ViewModelProvider.Factory
) : (ComponentActivity) -> ViewModel {
   /**
    * The argument is ignored and storeOwner is used, so repeated calls return one instance.
    */
   override fun invoke(it: ComponentActivity): ViewModel = ViewModelProvider(storeOwner, factory)
      .get(TaskViewModel::class.java)
}
