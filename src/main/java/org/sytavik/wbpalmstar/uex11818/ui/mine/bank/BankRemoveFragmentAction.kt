/*
 * Applies one queued removal of the captured fragment to whatever FragmentTransaction it is
 * invoked with; the fragment leaves its container only when that transaction commits.
 */
package org.sytavik.wbpalmstar.uex11818.ui.mine.bank

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class BankRemoveFragmentAction(
    private val fragment: Fragment
) : (FragmentTransaction) -> Unit {

    private fun removeFragment(transaction: FragmentTransaction) {
        transaction.remove(fragment)
    }

    override fun invoke(transaction: FragmentTransaction) {
        removeFragment(transaction)
    }
}
