package ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.coroutine.TransactionOptions

/**
 * Runs [block] on a new transaction of [fragmentManager] for [target] under [tag] and commits it
 * (see app.coroutine.defaultCommit).
 */
fun defaultCommit(
    fragmentManager: FragmentManager,
    target: Fragment,
    tag: String,
    addToBackStack: Boolean,
    transactionOptions: TransactionOptions?,
    block: FragmentTransaction.() -> Unit,
) = app.coroutine.defaultCommit(fragmentManager, target, tag, addToBackStack, transactionOptions, block)
