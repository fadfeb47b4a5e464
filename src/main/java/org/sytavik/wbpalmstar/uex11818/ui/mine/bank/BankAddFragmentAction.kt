/*
 * Each invoke queues the captured fragment into containerId under tag, the same way
 * AddFragmentAction does, and the change takes effect only when the caller commits the
 * transaction.
 */
package org.sytavik.wbpalmstar.uex11818.ui.mine.bank

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class BankAddFragmentAction(
    private val containerId: Int,
    private val fragment: Fragment,
    private val tag: String,
) : (FragmentTransaction) -> Unit {

    private fun addFragment(transaction: FragmentTransaction) {
        transaction.add(containerId, fragment, tag)
    }

    override fun invoke(transaction: FragmentTransaction) {
        addFragment(transaction)
    }
}
