/*
 * A transaction step that removes the stored fragment. The change takes effect only after the
 * caller commits the transaction.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class RemoveFragmentBlock(private val fragment: Fragment) : (FragmentTransaction) -> Unit {
    override fun invoke(transaction: FragmentTransaction) = removeFragment(transaction)

    private fun removeFragment(transaction: FragmentTransaction) {
        transaction.remove(fragment)
    }
}
