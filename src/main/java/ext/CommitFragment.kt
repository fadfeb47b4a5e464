package ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.coroutine.TransactionOptions

/**
 * Runs [block] on a new transaction of this manager for [target] under [tag] and commits it
 * (see app.coroutine.commitFragment).
 */
fun FragmentManager.commitFragment(
    target: Fragment,
    tag: String,
    addToBackStack: Boolean,
    transactionOptions: TransactionOptions?,
    block: FragmentTransaction.() -> Unit,
) = app.coroutine.commitFragment(this, target, tag, addToBackStack, transactionOptions, block)
