package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.binding.TaldaTorViewBinding
import fragment.BindingMode
import fragment.ViewBindingHelper

class ViewBindingCreator(
private val fragment: Fragment,
private val container: ViewGroup?,
private val attachToParent: Boolean,
private val mode: BindingMode
) : Function1<Fragment, ViewBinding> {
/**
 * Inflates TaldaTorViewBinding through the helper, passing container, attachToParent and mode
 * along. It uses the constructor's fragment, not the argument.
 */
override operator fun invoke(it: Fragment): ViewBinding {
return ViewBindingHelper.createFragmentBinding(
fragment,
TaldaTorViewBinding::class.java,
container,
attachToParent,
mode
)
}
}
