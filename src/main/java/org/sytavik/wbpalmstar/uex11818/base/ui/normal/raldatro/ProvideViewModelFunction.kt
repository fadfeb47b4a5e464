package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.TaskViewModel
import g.j_2

class ProvideViewModelFunction(
   private val storeOwner: j_2,
   private val factory: ViewModelProvider.Factory
) : (j_2) -> ViewModel {
   /**
    * Ignores its argument; repeated calls on one storeOwner return the same stored TaskViewModel.
    */
   override fun invoke(it: j_2): ViewModel = ViewModelProvider(storeOwner, factory)
      .get(TaskViewModel::class.java)
}
