/*
 * A transaction step that makes the stored fragment visible with show. It adds nothing, and the
 * caller must commit the transaction.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class AddFragmentBlock(private val fragment: Fragment) : (FragmentTransaction) -> Unit {
    override fun invoke(transaction: FragmentTransaction) = addFragment(transaction)

    private fun addFragment(transaction: FragmentTransaction) {
        transaction.show(fragment)
    }
}
