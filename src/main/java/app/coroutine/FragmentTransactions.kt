package app.coroutine

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager as k0_2
import androidx.fragment.app.FragmentTransaction as u0_2

fun k0_2.commitTransaction(
    target: Fragment,
    tag: String,
    addToBackStack: Boolean,
    transactionOptions: TransactionOptions?,
    block: (u0_2) -> Unit,
) {
    val transaction = beginTransaction()
    block.invoke(transaction)
    transaction.setReorderingAllowed(true)
    // The tag is used only when the transaction goes onto the back stack.
    if (addToBackStack) transaction.addToBackStack(tag)
    transaction.commit()
}

fun Fragment.popBackStackTo(name: String?, flag: Int) {
    parentFragmentManager.popBackStack(name, flag)
}
