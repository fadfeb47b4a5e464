/*
 * A function object that, applied to a FragmentTransaction, queues a show of the one fragment it
 * holds.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

internal class FragmentAddAction(
    private val fragment: Fragment
) : (FragmentTransaction) -> Unit {
    override fun invoke(transaction: FragmentTransaction) {
        transaction.show(fragment)
    }
}
