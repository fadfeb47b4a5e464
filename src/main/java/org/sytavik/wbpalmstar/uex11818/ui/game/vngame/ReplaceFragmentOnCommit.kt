/*
 * Stages the replacement of whatever fragments a container holds with one fragment, on a
 * transaction the caller commits.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class ReplaceFragmentOnCommit(
    private val containerId: Int,
    private val fragment: Fragment,
    private val tag: String?
) : Function1<FragmentTransaction, Unit> {
    override fun invoke(transaction: FragmentTransaction) {
        // The tag may be null, which leaves the fragment untagged.
        transaction.replace(
            containerId,
            fragment,
            tag
        )
    }
}
