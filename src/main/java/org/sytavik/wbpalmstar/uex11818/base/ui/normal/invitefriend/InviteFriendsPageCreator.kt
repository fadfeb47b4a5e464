/*
 * Serves as a fragment-to-binding function that builds a FriendsOverviewBinding through
 * ViewBindingHelper, using the fragment, parent group, attach flag and binding mode fixed at
 * construction.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.invitefriend

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.FriendsOverviewBinding
import androidx.viewbinding.ViewBinding
import fragment.BindingMode
import fragment.ViewBindingHelper

class InviteFriendsPageCreator(
    private val fragment: Fragment,
    private val group: ViewGroup,
    private val attachToParent: Boolean,
    private val mode: BindingMode,
) : (Fragment) -> ViewBinding {
    /**
     * The invoke argument is not used, so the constructor fragment is always the one bound.
     */
    override fun invoke(it: Fragment): ViewBinding {
        return ViewBindingHelper.createFragmentBinding(
            fragment,
            FriendsOverviewBinding::class.java,
            group,
            attachToParent,
            mode
        )
    }
}
