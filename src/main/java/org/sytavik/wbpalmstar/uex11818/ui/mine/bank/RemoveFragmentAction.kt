/*
 * Queues removal of one captured fragment on the transaction it receives, matching
 * BankRemoveFragmentAction; nothing changes on screen until that transaction is committed.
 */
package org.sytavik.wbpalmstar.uex11818.ui.mine.bank

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class RemoveFragmentAction(private val fragment: Fragment) : (FragmentTransaction) -> Unit {

    private fun removeFragment(it: FragmentTransaction) {
        it.remove(fragment)
    }

    override fun invoke(it: FragmentTransaction) {
        removeFragment(it)
    }
}
