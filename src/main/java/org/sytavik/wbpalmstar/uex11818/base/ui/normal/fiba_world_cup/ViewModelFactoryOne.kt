/*
 * Builds a WorldCupFragmentBinding through ViewBindingHelper in the given binding mode.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup

import binding.LayoutBinding

import fragment.BindingMode
import fragment.ViewBindingHelper

import component.StoreOwner

import app.binding.WorldCupFragmentBinding

class ViewModelFactoryOne(private val storeOwner: StoreOwner, private val mode: BindingMode): (StoreOwner) -> LayoutBinding {
    override fun invoke(p1: StoreOwner): LayoutBinding {
        // The argument serves only as the receiver; the binding is created from the constructor's
        // storeOwner.
        return p1.createViewModel()
    }

    private fun StoreOwner.createViewModel(): LayoutBinding {
        return ViewBindingHelper.createActivityBinding(
            storeOwner, WorldCupFragmentBinding::class.java, mode
        )
    }
}
