/*
 * Applied to a FragmentTransaction, queues adding the held fragment to the containerId view under
 * tag; nothing happens until the transaction is committed.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

internal class FragmentAddWithTagAction(
    private val containerId: Int,
    private val fragment: Fragment,
    private val tag: String
) : (FragmentTransaction) -> Unit {
    override fun invoke(transaction: FragmentTransaction) {
        transaction.add(containerId, fragment, tag)
    }
}
