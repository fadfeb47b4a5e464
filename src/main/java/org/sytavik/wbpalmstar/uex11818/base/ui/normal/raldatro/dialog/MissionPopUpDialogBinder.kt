/*
 * Builds the view binding for the mission pop-up as a function object, so it can be passed
 * wherever a Fragment-to-ViewBinding factory is expected.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.dialog

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.binding.MissionPopUpBinding

class MissionPopUpDialogBinder(
    private val fragment: Fragment,
    private val container: ViewGroup,
    private val attachToParent: Boolean,
    private val mode: BindingMode
) :
    (Fragment) -> ViewBinding {
    /**
     * The p1 argument is ignored; every setting comes from the constructor.
     */
    override fun invoke(p1: Fragment): ViewBinding {
        return ViewBindingHelper.createFragmentBinding(
            fragment,
            MissionPopUpBinding::class.java,
            container,
            attachToParent,
            mode
        )
    }
}
