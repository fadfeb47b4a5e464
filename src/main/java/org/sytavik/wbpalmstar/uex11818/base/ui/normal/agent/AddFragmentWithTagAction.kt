/*
 * Transaction step that adds a new fragment to the given container under fmTag, so a later
 * findFragmentByTag with the same tag can find and reuse it.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

internal class AddFragmentWithTagAction(
    private val containerId: Int,
    private val fragment: Fragment,
    private val fmTag: String
) :
    Function1<FragmentTransaction, Unit> {
    override operator fun invoke(fragmentTransaction: FragmentTransaction) {
        fragmentTransaction.add(containerId, fragment, fmTag)
    }
}
