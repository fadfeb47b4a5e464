/*
 * Builds and commits fragment transactions in a fixed order: options, caller block, reordering
 * flag, optional back-stack entry under the tag, then commit; a second helper pops the parent
 * manager's back stack.
 */
package app.coroutine

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun FragmentManager.commitTransaction(
    target: Fragment,
    tag: String,
    addToBackStack: Boolean,
    transactionOptions: TransactionOptions?,
    block: FragmentTransaction.() -> Unit,
) {
    val transaction = beginTransaction()
    transactionOptions?.applyTo(transaction)
    block.invoke(transaction)
    transaction.setReorderingAllowed(true)
    if (addToBackStack) transaction.addToBackStack(tag)
    transaction.commit()
}

fun Fragment.popBackStackTo(name: String?, flag: Int) {
    parentFragmentManager.popBackStack(name, flag)
}
