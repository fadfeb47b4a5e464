package fragment

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/** The activity's view binding of type [T], made on first read (see ViewBindingHelper.createActivityBinding). */
inline fun <reified T : ViewBinding> ComponentActivity.activityBinding(mode: BindingMode): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { ViewBindingHelper.createActivityBinding(this, T::class.java, mode) }

/** The activity's view model of type [VM], made by [factory] on first read. */
inline fun <reified VM : ViewModel> ComponentActivity.activityViewModels(factory: ViewModelProvider.Factory): Lazy<VM> =
    lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this, factory)[VM::class.java] }
