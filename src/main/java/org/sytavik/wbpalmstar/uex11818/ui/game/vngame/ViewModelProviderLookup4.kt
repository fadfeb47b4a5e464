/*
 * Fetches LiveGameViewModel from the stored owner and ignores the argument passed to invoke.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import component.StoreOwner
import app.livegame.LiveGameViewModel

class ViewModelProviderLookup4(private val owner: StoreOwner,) :
    Function1<StoreOwner, ViewModel> {
    override fun invoke(it: StoreOwner): ViewModel {
        // No factory is passed, so the instance is created through the owner's default factory.
        return ViewModelProvider(owner).get(LiveGameViewModel::class.java)
    }
}
