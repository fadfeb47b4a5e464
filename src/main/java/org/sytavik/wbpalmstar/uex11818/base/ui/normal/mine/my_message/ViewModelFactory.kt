/*
 * Gets a NoticeViewModel from a ViewModelProvider built with the stored owner and factory, as a
 * function value.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message

import androidx.lifecycle.ViewModelProvider

/**
 * 透過 ViewModelProvider 取得 NoticeViewModel.
 */
class ViewModelFactory(
    private val owner: g.StoreOwner,
    private val factory: ViewModelProvider.Factory
) : (g.StoreOwner) -> androidx.lifecycle.ViewModel {
    /**
     * The invoke argument is ignored; the constructor's owner decides which store the view model
     * belongs to.
     */
    override fun invoke(it: g.StoreOwner): androidx.lifecycle.ViewModel =
        androidx.lifecycle.ViewModelProvider(
            owner,
            factory
        )[app.viewmodel.NoticeViewModel::class.java]
}
