/*
 * Builds the my-message view binding for a stored owner in a chosen mode, as a function value.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message

import app.binding.MyMessageBinding

class MyMessageBindingFactory(
    private val owner: g.StoreOwner,
    private val mode: fragment.BindingMode
) : (g.StoreOwner) -> androidx.viewbinding.ViewBinding {
    /**
     * The binding is built for the owner given to the constructor; the argument passed in is not
     * used.
     */
    override fun invoke(it: g.StoreOwner): androidx.viewbinding.ViewBinding =
        fragment.ViewBindingHelper.createActivityBinding(
            owner,
            MyMessageBinding::class.java,
            mode
        )
}
