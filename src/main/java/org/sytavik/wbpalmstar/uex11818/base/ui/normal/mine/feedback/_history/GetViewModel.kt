/*
 * Wraps the lookup of FeedbackViewModel as a function of StoreOwner. ViewModelProvider returns the
 * instance already held for the constructor's storeOwner, or uses factory to create one on the
 * first request.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.feedback._history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.FeedbackViewModel
import activity.StoreOwner

class GetViewModel(private val storeOwner: StoreOwner, private val factory: ViewModelProvider.Factory) : (StoreOwner) -> ViewModel {

    fun getViewModel(owner: StoreOwner): ViewModel {
        return ViewModelProvider(storeOwner, factory).get(FeedbackViewModel::class.java)
    }

    override fun invoke(p1: StoreOwner): ViewModel {
        return getViewModel(p1)
    }
}
