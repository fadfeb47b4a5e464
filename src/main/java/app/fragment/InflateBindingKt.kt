package app.fragment

import androidx.fragment.app.Fragment
import d6.a_2
import delegate.ViewBindingProperty
import fragment.BindingMode
import fragment.ViewBindingHelper

/** The fragment's binding of [T], made in [mode] with no parent and not attached. */
inline fun <reified T : a_2> Fragment.inflateBinding(mode: BindingMode): ViewBindingProperty<Fragment, T> =
    ViewBindingProperty { ViewBindingHelper.createFragmentBinding(this, T::class.java, null, false, mode) }
