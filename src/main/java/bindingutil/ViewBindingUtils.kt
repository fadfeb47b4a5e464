package bindingutil

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import androidx.viewbinding.ViewBinding

/** How a binding is made: by inflating its layout or from the view there is. */
enum class CreateMethod { BIND, INFLATE }

/** A fragment's view binding of a class, made as [ViewBindingHelper] makes it. */
object ViewBindingUtils {
    fun <T : ViewBinding> createBinding(fragment: Fragment, viewBindingClass: Class<T>, container: ViewGroup?, attachToRoot: Boolean, method: CreateMethod): T =
        ViewBindingHelper.createBinding(fragment, viewBindingClass, container, attachToRoot, if (method == CreateMethod.BIND) BindingMode.BIND else BindingMode.INFLATE)
}
