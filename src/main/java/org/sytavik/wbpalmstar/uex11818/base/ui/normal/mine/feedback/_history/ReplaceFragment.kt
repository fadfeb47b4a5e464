package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.feedback._history

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction as u0_2

class ReplaceFragment(private val containerId: Int, private val fragment: Fragment, private val tag: String?) : (u0_2) -> Unit {

    /**
     * Keeps container, fragment and tag so the step can be run later on any u0_2.
     */
    fun applyTo(transaction: u0_2) {
        transaction.add(containerId, fragment, tag)
    }

    override fun invoke(p1: u0_2) {
        applyTo(p1)
    }
}
