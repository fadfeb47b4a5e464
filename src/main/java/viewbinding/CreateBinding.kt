package viewbinding

import androidx.activity.ComponentActivity
import d6.a_2
import fragment.BindingMode
import fragment.ViewBindingHelper

/** The activity's view binding of [viewBindingClass], made as [mode] says. */
fun <T : a_2> createBinding(owner: ComponentActivity, viewBindingClass: Class<T>, mode: BindingMode): T =
    ViewBindingHelper.createBinding(owner, viewBindingClass, mode)
