/*
 * A function object that builds an AppContext view binding through ViewBindingHelper, using the
 * activity and binding mode supplied at construction.
 */
package org.sytavik.wbpalmstar.uex11818.ui.chat

import binding.AppContext
import androidx.viewbinding.ViewBinding
import fragment.BindingMode
import fragment.ViewBindingHelper
import androidx.activity.ComponentActivity

// 定義 lambda 類別，接受一個擁有者參數並傳回一個綁定實例
// 註釋：將綁定的建立委派給 ViewBindingHelper，以創建 AppContext 實例
class ServiceLookup(
    private val storeOwner: ComponentActivity,
    private val bindingMode: BindingMode,
) : (ComponentActivity) -> ViewBinding {
    /**
     * The activity passed in is not used; the binding is always created for storeOwner.
     */
    override fun invoke(it: ComponentActivity): ViewBinding {
        return ViewBindingHelper.createActivityBinding(
            storeOwner,
            AppContext::class.java,
            bindingMode
        )
    }
}
