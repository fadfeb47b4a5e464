/*
 * Packages one add of a fixed fragment into a fixed container under a tag as a function over a
 * FragmentTransaction; the add is only queued until the transaction commits.
 */
package org.sytavik.wbpalmstar.uex11818.ui.mine.bank

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class AddFragmentAction(
    private val containerId: Int,
    private val fragment: Fragment,
    private val tag: String,
) : (FragmentTransaction) -> Unit {

    private fun addFragment(it: FragmentTransaction) {
        it.add(containerId, fragment, tag)
    }

    override fun invoke(it: FragmentTransaction) {
        addFragment(it)
    }
}
