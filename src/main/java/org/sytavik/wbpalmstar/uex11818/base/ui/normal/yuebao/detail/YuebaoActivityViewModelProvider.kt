/*
 * Supplies the YuebaoViewModel scoped to the stored owner and factory. Repeated calls for the same
 * owner return one instance while its store lives.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import host.StoreOwner
import app.viewmodel.YuebaoViewModel

class YuebaoActivityViewModelProvider(private val activity: StoreOwner, private val factory: ViewModelProvider.Factory) :
    (StoreOwner) -> ViewModel {
    override fun invoke(it: StoreOwner) = createViewModel(it)

    private fun createViewModel(it: StoreOwner): ViewModel {
        // This ViewModelProvider constructor needs StoreOwner to be a ViewModelStoreOwner. The
        // stored activity is the owner that is used.
        return ViewModelProvider(activity, factory)[YuebaoViewModel::class.java]
    }
}
