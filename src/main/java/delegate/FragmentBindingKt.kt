package delegate

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.CreateMethod
import fragment.BindingMode
import kotlin.properties.ReadOnlyProperty

/**
 * The fragment's binding of the property's type, made on first read: INFLATE inflates the layout
 * (into [container] when [attachToRoot]), BIND binds the fragment's view. It is kept until the
 * fragment's view is destroyed.
 */
inline fun <reified T : ViewBinding> Fragment.viewBinding(
    container: ViewGroup? = null,
    attachToRoot: Boolean = false,
    mode: BindingMode = BindingMode.BIND,
): ReadOnlyProperty<Fragment, T> =
    px.ViewBindingProperty { fragment: Fragment ->
        qx.c_2.fragment(fragment, T::class.java, container, attachToRoot, CreateMethod.valueOf(mode.name))
    }

/** A view model of this fragment's own store, made on first read by [factory]. */
inline fun <reified VM : ViewModel> Fragment.viewModels(factory: ViewModelProvider.Factory): Lazy<VM> =
    lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this, factory)[VM::class.java] }
