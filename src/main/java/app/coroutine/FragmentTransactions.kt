package app.coroutine

import androidx.fragment.app.Fragment
import androidx.fragment.app.k0_2
import androidx.fragment.app.u0_2

fun k0_2.commitTransaction(
    target: Fragment,
    tag: String,
    addToBackStack: Boolean,
    transactionOptions: TransactionOptions?,
    block: (u0_2) -> Unit,
) {
    val transaction = r()
    block.invoke(transaction)
    transaction.x(true)
    // The tag is used only when the transaction goes onto the back stack.
    if (addToBackStack) transaction.g(tag)
    transaction.h()
}

fun Fragment.popBackStackTo(name: String?, flag: Int) {
    parentFragmentManager.l1(name, flag)
}
