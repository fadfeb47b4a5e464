package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.feedback._history

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction as u0_2

class AddFragment(private val fragment: Fragment) : (u0_2) -> Unit {

    /**
     * Holds one fragment so the step can be passed wherever a (u0_2) -> Unit is expected.
     */
    fun applyTo(transaction: u0_2) {
        transaction.show(fragment)
    }

    override fun invoke(p1: u0_2) {
        applyTo(p1)
    }
}
