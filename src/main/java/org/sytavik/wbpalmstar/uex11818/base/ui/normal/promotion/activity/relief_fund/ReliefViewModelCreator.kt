/*
 * Supplies a RescueFundViewModel from the factory and the viewModelStoreOwner given at
 * construction. Repeat calls against the same store return the same instance.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.relief_fund

import androidx.lifecycle.ViewModelProvider
import component.StoreOwner
import dranodor.RescueFundViewModel

class ReliefViewModelCreator(
    private val viewModelStoreOwner: StoreOwner,
    private val factory: ViewModelProvider.Factory,
) : Function1<StoreOwner, RescueFundViewModel> {
    override fun invoke(it: StoreOwner): RescueFundViewModel {
        return ViewModelProvider(viewModelStoreOwner, factory)[RescueFundViewModel::class.java]
    }
}
