/*
 * Transaction step that only shows an existing fragment, used when the manager already holds one
 * under the tag; it adds nothing.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

internal class AddFragmentAction(private val fragment: Fragment) :
    Function1<FragmentTransaction, Unit> {
    override operator fun invoke(fragmentTransaction: FragmentTransaction) {
        fragmentTransaction.show(fragment)
    }
}
