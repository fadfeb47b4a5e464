package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import androidx.viewbinding.ViewBinding
import databinding.ActivityRewardRecoveryBinding
import g.j_2
import fragment.c_2
import fragment.d_2

class ResolveViewModelFunction(
   private val storeOwner: j_2,
   private val bindingMode: d_2
) : (j_2) -> ViewBinding {
   /**
    * The argument is ignored; the storeOwner from construction is always used.
    */
   override fun invoke(it: j_2): ViewBinding = c_2
      .d(storeOwner, ActivityRewardRecoveryBinding::class.java, bindingMode)
}
