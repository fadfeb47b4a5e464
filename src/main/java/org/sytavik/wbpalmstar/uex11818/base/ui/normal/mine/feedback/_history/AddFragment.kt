package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.feedback._history

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class AddFragment(private val fragment: Fragment) : (FragmentTransaction) -> Unit {

    /**
     * Holds one fragment so the step can be passed wherever a (FragmentTransaction) -> Unit is expected.
     */
    fun applyTo(transaction: FragmentTransaction) {
        transaction.show(fragment)
    }

    override fun invoke(p1: FragmentTransaction) {
        applyTo(p1)
    }
}
