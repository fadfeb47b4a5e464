package fragment

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/** The fragment's binding of [viewBindingClass], typed as that class (see ViewBindingHelper). */
@Suppress("UNCHECKED_CAST")
fun <T : ViewBinding> inflateBinding(
    fragment: Fragment,
    viewBindingClass: Class<T>,
    container: ViewGroup?,
    attachToRoot: Boolean,
    mode: BindingMode
): T = ViewBindingHelper.createFragmentBinding(fragment, viewBindingClass, container, attachToRoot, mode) as T
