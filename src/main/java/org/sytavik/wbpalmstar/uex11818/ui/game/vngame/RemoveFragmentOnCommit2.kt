/*
 * Like RemoveFragmentOnCommit, this is a function that queues removal of its fragment on whichever
 * transaction it receives.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class RemoveFragmentOnCommit2(private val fragment: Fragment) :
    Function1<FragmentTransaction, Unit> {
    override fun invoke(transaction: FragmentTransaction) {
        transaction.remove(fragment)
    }
}
