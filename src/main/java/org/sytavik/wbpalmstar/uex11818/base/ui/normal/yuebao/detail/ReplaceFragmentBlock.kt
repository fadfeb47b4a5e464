/*
 * A transaction step that adds the stored fragment to the container view under its tag. Because it
 * calls add, fragments already in that container stay in place.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class ReplaceFragmentBlock(private val containerId: Int, private val fragment: Fragment, private val tag: String) :
    (FragmentTransaction) -> Unit {
    override fun invoke(transaction: FragmentTransaction) = replaceFragment(transaction)

    private fun replaceFragment(transaction: FragmentTransaction) {
        transaction.add(containerId, fragment, tag)
    }
}
