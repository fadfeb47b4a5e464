package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.feedback._history

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class ReplaceFragment(private val containerId: Int, private val fragment: Fragment, private val tag: String?) : (FragmentTransaction) -> Unit {

    /**
     * Keeps container, fragment and tag so the step can be run later on any FragmentTransaction.
     */
    fun applyTo(transaction: FragmentTransaction) {
        transaction.add(containerId, fragment, tag)
    }

    override fun invoke(p1: FragmentTransaction) {
        applyTo(p1)
    }
}
