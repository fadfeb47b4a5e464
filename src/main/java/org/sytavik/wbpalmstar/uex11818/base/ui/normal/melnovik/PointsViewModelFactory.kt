package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import activity.StoreOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.brivotia.MelnoVikViewModel

internal class PointsViewModelFactory(
    private val storeOwner: StoreOwner,
    private val factory: ViewModelProvider.Factory
) : (StoreOwner) -> ViewModel {
    /**
     * The passed owner is ignored. This returns the stored MelnoVikViewModel, creating one only
     * if absent.
     */
    override fun invoke(it: StoreOwner) = ViewModelProvider(
        owner = storeOwner,
        factory = factory
    )[MelnoVikViewModel::class.java]
}
