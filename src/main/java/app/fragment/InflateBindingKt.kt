package app.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import delegate.ViewBindingProperty
import fragment.BindingMode
import fragment.ViewBindingHelper

/** The fragment's binding of [T], made in [mode] with no parent and not attached. */
inline fun <reified T : ViewBinding> Fragment.inflateBinding(mode: BindingMode): ViewBindingProperty<Fragment, T> =
    ViewBindingProperty { ViewBindingHelper.createFragmentBinding(this, T::class.java, null, false, mode) }
