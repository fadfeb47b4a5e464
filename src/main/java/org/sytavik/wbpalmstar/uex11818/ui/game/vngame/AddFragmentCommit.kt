/*
 * Function object that, when invoked with a FragmentTransaction, replaces the container's current
 * fragments with the given fragment under the given tag, leaving the commit to the caller.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class AddFragmentCommit(
    private val containerId: Int,
    private val fragment: Fragment,
    private val tag: String,
) : (FragmentTransaction) -> Unit {

    override fun invoke(transaction: FragmentTransaction) {
        transaction.replace(containerId, fragment, tag)
    }
}
