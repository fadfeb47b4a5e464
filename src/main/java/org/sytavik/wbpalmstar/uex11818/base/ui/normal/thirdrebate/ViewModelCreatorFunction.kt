/*
 * Function object that returns the ThirdRebateViewModel from a ViewModelProvider built on the
 * stored owner and factory.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.thirdrebate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import g.StoreOwner
import app.rebate.ThirdRebateViewModel

class ViewModelCreatorFunction(val storeOwner: StoreOwner, val factory: ViewModelProvider.Factory):
    Function1<StoreOwner, ViewModel> {

    /**
     * The argument is not used; the owner given to the constructor is always used.
     */
    override fun invoke(p: StoreOwner): ViewModel {
        return ViewModelProvider(storeOwner, factory).get(ThirdRebateViewModel::class.java)
    }
}
