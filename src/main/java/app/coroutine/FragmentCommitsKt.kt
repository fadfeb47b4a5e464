package app.coroutine

import androidx.annotation.AnimRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

// The other spellings of commitTransaction that screens use to add or show a fragment: the
// block runs on a new transaction, which is then committed (put on the back stack under the tag
// when asked).

/** Enter and exit animations for a fragment transaction (0 = none). */
data class TransactionOptions(
    @AnimRes val enter: Int = 0,
    @AnimRes val exit: Int = 0,
) {
    fun applyTo(transaction: FragmentTransaction) {
        if (enter != 0 || exit != 0) transaction.setCustomAnimations(enter, exit)
    }
}

@JvmName("defaultCommitOn")
fun FragmentManager.defaultCommit(
    target: Fragment,
    tag: String,
    addToBackStack: Boolean,
    transactionOptions: TransactionOptions?,
    block: FragmentTransaction.() -> Unit,
) = commitTransaction(target, tag, addToBackStack, transactionOptions, block)

fun defaultCommit(
    fragmentManager: FragmentManager,
    target: Fragment,
    tag: String,
    addToBackStack: Boolean,
    transactionOptions: TransactionOptions?,
    block: FragmentTransaction.() -> Unit,
) = fragmentManager.commitTransaction(target, tag, addToBackStack, transactionOptions, block)

fun commitFragment(
    fragmentManager: FragmentManager,
    target: Fragment,
    tag: String,
    addToBackStack: Boolean,
    transactionOptions: TransactionOptions?,
    block: FragmentTransaction.() -> Unit,
) = fragmentManager.commitTransaction(target, tag, addToBackStack, transactionOptions, block)

fun commitTransaction(
    fragmentManager: FragmentManager,
    target: Fragment,
    tag: String,
    addToBackStack: Boolean,
    transactionOptions: TransactionOptions?,
    block: FragmentTransaction.() -> Unit,
) = fragmentManager.commitTransaction(target, tag, addToBackStack, transactionOptions, block)

object FragmentTransactions {
    @JvmStatic
    fun commit(
        fragmentManager: FragmentManager,
        target: Fragment,
        tag: String,
        addToBackStack: Boolean,
        transactionOptions: TransactionOptions?,
        block: FragmentTransaction.() -> Unit,
    ) = fragmentManager.commitTransaction(target, tag, addToBackStack, transactionOptions, block)

    /** The same commit under the name the deposit and free-spin screens call. */
    @JvmStatic
    fun defaultCommit(
        fragmentManager: FragmentManager,
        target: Fragment,
        tag: String,
        addToBackStack: Boolean,
        transactionOptions: TransactionOptions?,
        block: FragmentTransaction.() -> Unit,
    ) = fragmentManager.commitTransaction(target, tag, addToBackStack, transactionOptions, block)
}
