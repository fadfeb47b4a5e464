// Stand-in for the view-binding property delegate library (by.kirich1409 viewbindingpropertydelegate
// style; the served 1.5.6 has no such members: its fragment delegate needs the view's lifecycle, which
// these screens' onCreateView reads before it exists) under its obfuscated and readable names: ViewBindingProperty,
// FragmentProperty and ActivityPropertyDelegate compute their value from the owner on first read and
// keep it (a fragment's view binding until the fragment's view is destroyed); a_2 is the activity
// binding delegate built from a binding factory; viewBinding makes a fragment's or activity's
// binding of the property's type (CreateMethod INFLATE or BIND); viewModel gets a view model from the
// host activity's store with a factory.
package px

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.CreateMethod
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

open class ViewBindingProperty<in R : Any, out T>(private val initializer: (R) -> T) : ReadOnlyProperty<R, T> {
    private var value: Any? = Unset
    private var watching = false

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: R, property: KProperty<*>): T {
        if (value === Unset) {
            val created = initializer(thisRef)
            value = created
            if (created is ViewBinding && thisRef is Fragment && !watching) {
                watching = true
                // A fragment's view binding lives as long as the fragment's view.
                thisRef.viewLifecycleOwnerLiveData.observe(thisRef) { owner -> if (owner == null) value = Unset }
            }
        }
        return value as T
    }

    private object Unset
}

class FragmentProperty<in R : Fragment, out T>(initializer: (R) -> T) : ViewBindingProperty<R, T>(initializer)

class ActivityPropertyDelegate<in R : ComponentActivity, out T>(initializer: (R) -> T) : ViewBindingProperty<R, T>(initializer)

/** The activity binding delegate: the factory's binding, read as the property's binding type. */
class a_2(private val factory: (ComponentActivity) -> ViewBinding) {
    private var binding: ViewBinding? = null

    @Suppress("UNCHECKED_CAST")
    operator fun <T : ViewBinding> getValue(thisRef: ComponentActivity, property: KProperty<*>): T =
        (binding ?: factory(thisRef).also { binding = it }) as T
}

inline fun <reified T : ViewBinding> Fragment.viewBinding(
    container: ViewGroup? = null,
    attachToRoot: Boolean = false,
    mode: CreateMethod = CreateMethod.BIND
): ViewBindingProperty<Fragment, T> =
    ViewBindingProperty { fragment: Fragment -> qx.c_2.fragment(fragment, T::class.java, container, attachToRoot, mode) }

inline fun <reified T : ViewBinding> Fragment.viewBinding(mode: CreateMethod): ViewBindingProperty<Fragment, T> =
    viewBinding(null, false, mode)

inline fun <reified T : ViewBinding> ComponentActivity.viewBinding(mode: CreateMethod = CreateMethod.BIND): ViewBindingProperty<ComponentActivity, T> =
    ViewBindingProperty { activity: ComponentActivity -> qx.c_2.d(activity, T::class.java, mode) }

// The host activity's store: DepositReceiveDialog's claim outlives the dialog, and its result reaches
// YuebaoTopInfoFragment through the activity's YuebaoViewModel.
inline fun <reified VM : ViewModel> Fragment.viewModel(factory: ViewModelProvider.Factory): Lazy<VM> =
    lazy { ViewModelProvider(requireActivity(), factory).get(VM::class.java) }
