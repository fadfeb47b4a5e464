/*
 * Wraps one fragment as a function that, applied to a transaction, shows that fragment.
 */
package org.sytavik.wbpalmstar.uex11818.ui.money.get

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class AddFragmentAction(private val fragment: Fragment) : (FragmentTransaction) -> Unit {
    override fun invoke(transaction: FragmentTransaction) {
        transaction.show(fragment)
    }
}
