/*
 * Packages a tagged fragment add as a function that stages it on whatever FragmentTransaction it
 * is given.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class AddFragmentOnCommit2(
    private val containerId: Int,
    private val fragment: Fragment,
    private val tag: String
) : Function1<FragmentTransaction, Unit> {
    override fun invoke(transaction: FragmentTransaction) {
        // The tag here is non-null, so the added fragment can later be looked up by that tag.
        transaction.add(
            containerId,
            fragment,
            tag
        )
    }
}
