/*
 * Function object that gets an ActivityRewardRecoveryBinding from c_2.d, using the stored activity
 * and binding mode.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import androidx.viewbinding.ViewBinding
import databinding.ActivityRewardRecoveryBinding
import androidx.activity.ComponentActivity
import fragment.c_2
import fragment.d_2

class ResolveViewModelFunction(
   private val storeOwner: ComponentActivity,
   private val bindingMode: d_2
) : (ComponentActivity) -> ViewBinding {
   /**
    * The passed activity is ignored; storeOwner and bindingMode always go to c_2.d, so calls do
    * not vary.
    */
   override fun invoke(it: ComponentActivity): ViewBinding = c_2
      .d(storeOwner, ActivityRewardRecoveryBinding::class.java, bindingMode)
}
