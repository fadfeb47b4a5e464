/*
 * Wraps a fragment-removal step as a function value that can be passed to a commit helper.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

/**
 * 在 defaultCommit 的交易中移除指定的 fragment.
 */
class CommitAddAction(private val fragment: Fragment) :
    (FragmentTransaction) -> Unit {
    override fun invoke(tx: FragmentTransaction) {
        tx.remove(fragment)
    }
}
