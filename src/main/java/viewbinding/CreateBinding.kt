package viewbinding

import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding
import fragment.BindingMode
import fragment.ViewBindingHelper

/** The activity's view binding of [viewBindingClass], made as [mode] says. */
fun <T : ViewBinding> createBinding(owner: ComponentActivity, viewBindingClass: Class<T>, mode: BindingMode): T =
    ViewBindingHelper.createBinding(owner, viewBindingClass, mode)
