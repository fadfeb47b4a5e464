/*
 * Wraps an add-with-tag step as a function value, so the fragment can later be found by that tag.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

/**
 * 在 defaultCommit 的交易中以指定 tag 加入 fragment.
 */
class CommitReplaceAction(
    @IdRes private val containerId: Int,
    private val fragment: Fragment,
    private val tag: String
) : (FragmentTransaction) -> Unit {
    override fun invoke(tx: FragmentTransaction) {
        // add does not remove a fragment already in the container, despite the class name.
        tx.add(containerId, fragment, tag)
    }
}
