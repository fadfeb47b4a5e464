package viewbinding

import androidx.activity.ComponentActivity
import d6.a_2
import delegate.ActivityBindingDelegate
import fragment.BindingMode
import fragment.ViewBindingHelper

/** The activity's view binding of type [T], made as [mode] says on first read and kept. */
inline fun <reified T : a_2> ComponentActivity.bindingActivity(mode: BindingMode): ActivityBindingDelegate<T> =
    ActivityBindingDelegate { ViewBindingHelper.createBinding(it, T::class.java, mode) }
