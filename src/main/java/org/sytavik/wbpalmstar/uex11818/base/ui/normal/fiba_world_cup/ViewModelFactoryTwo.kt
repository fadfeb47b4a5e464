/*
 * Fetches the FifaWorldCupViewModel from the constructor's store through the given factory.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import component.StoreOwner

import app.viewmodel.FifaWorldCupViewModel

class ViewModelFactoryTwo(private val storeOwner: StoreOwner, private val factory: ViewModelProvider.Factory): (StoreOwner) -> ViewModel {
    override fun invoke(p1: StoreOwner): ViewModel {
        return p1.createViewModel()
    }

    private fun StoreOwner.createViewModel(): ViewModel {
        // The store in storeOwner keeps one instance, so each call for it returns the same view
        // model.
        return ViewModelProvider(
            storeOwner, factory
        ).get(FifaWorldCupViewModel::class.java)
    }
}
