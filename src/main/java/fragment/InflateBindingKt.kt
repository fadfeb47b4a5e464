package fragment

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import d6.a_2

/** The fragment's binding of [viewBindingClass], typed as that class (see ViewBindingHelper). */
@Suppress("UNCHECKED_CAST")
fun <T : a_2> inflateBinding(
    fragment: Fragment,
    viewBindingClass: Class<T>,
    container: ViewGroup?,
    attachToRoot: Boolean,
    mode: BindingMode
): T = ViewBindingHelper.createFragmentBinding(fragment, viewBindingClass, container, attachToRoot, mode) as T
