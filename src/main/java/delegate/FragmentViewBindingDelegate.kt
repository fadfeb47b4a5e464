package delegate

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

/**
 * A fragment's binding or view model, made on first read from the fragment and kept; a binding
 * only as long as the fragment's view (see [ViewBindingProperty], which does the work).
 */
class FragmentViewBindingDelegate<out T>(initializer: (Fragment) -> T) : ReadOnlyProperty<Fragment, T> by ViewBindingProperty(initializer)
