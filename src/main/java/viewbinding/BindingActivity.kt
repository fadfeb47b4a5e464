package viewbinding

import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding
import delegate.ActivityBindingDelegate
import fragment.BindingMode
import fragment.ViewBindingHelper

/** The activity's view binding of type [T], made as [mode] says on first read and kept. */
inline fun <reified T : ViewBinding> ComponentActivity.bindingActivity(mode: BindingMode): ActivityBindingDelegate<T> =
    ActivityBindingDelegate { ViewBindingHelper.createBinding(it, T::class.java, mode) }
