/*
 * Stages the replacement of a container's fragments with one tagged fragment, on the transaction
 * passed in.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class ReplaceFragmentOnCommit2(
    private val containerId: Int,
    private val fragment: Fragment,
    private val tag: String
) : Function1<FragmentTransaction, Unit> {
    override fun invoke(transaction: FragmentTransaction) {
        // Unlike ReplaceFragmentOnCommit, this one requires a non-null tag.
        transaction.replace(
            containerId,
            fragment,
            tag
        )
    }
}
