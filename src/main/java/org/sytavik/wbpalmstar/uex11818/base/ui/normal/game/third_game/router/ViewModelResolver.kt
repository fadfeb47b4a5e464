/*
 * A function object that builds a ThirdGameRouterBinding activity binding through
 * ViewBindingHelper, using the owner and mode captured at construction.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.router

import binding.ThirdGameRouterBinding
import bindingcore.LayoutBinding
import fragment.BindingMode
import fragment.ViewBindingHelper
import host.StoreOwner

class ViewModelResolver(private val owner: StoreOwner, private val mode: BindingMode) : (StoreOwner) -> LayoutBinding {

    /**
     * The StoreOwner argument is ignored; the owner given to the constructor is used instead.
     */
    override fun invoke(it: StoreOwner): LayoutBinding {
        return ViewBindingHelper.createActivityBinding(owner, ThirdGameRouterBinding::class.java, mode)
    }
}
