package app.binding

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.viewmodel.AppViewModelFactory
import by.kirich1409.viewbindingdelegate.CreateMethod
import fragment.BindingMode
import kotlin.properties.ReadOnlyProperty

/**
 * The activity's binding of the property's type, made on first read: INFLATE inflates the layout,
 * BIND binds the view already set as the content.
 */
inline fun <reified T : ViewBinding> ComponentActivity.viewBinding(
    mode: BindingMode = BindingMode.BIND,
): ReadOnlyProperty<ComponentActivity, T> =
    px.ViewBindingProperty { activity: ComponentActivity -> qx.c_2.d(activity, T::class.java, CreateMethod.valueOf(mode.name)) }

/** A view model of the activity's store, made on first read by [factory] (the app's by default). */
inline fun <reified VM : ViewModel> ComponentActivity.viewModel(
    factory: ViewModelProvider.Factory = AppViewModelFactory.getInstance(),
): Lazy<VM> = lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this, factory)[VM::class.java] }
