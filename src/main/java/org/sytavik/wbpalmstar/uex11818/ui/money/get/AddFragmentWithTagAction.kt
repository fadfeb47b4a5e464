/*
 * Wraps a container id, fragment and tag as a function that, applied to a transaction, adds that
 * fragment into that container under that tag.
 */
package org.sytavik.wbpalmstar.uex11818.ui.money.get

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class AddFragmentWithTagAction(
    private val containerViewId: Int,
    private val fragment: Fragment,
    private val tag: String
) : (FragmentTransaction) -> Unit {
    override fun invoke(transaction: FragmentTransaction) {
        transaction.add(containerViewId, fragment, tag)
    }
}
