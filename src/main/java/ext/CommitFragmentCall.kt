package ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.coroutine.TransactionOptions

/** [commitFragment] with the manager as the first argument and the transaction handed to [block]. */
fun commitFragment(
    fragmentManager: FragmentManager,
    target: Fragment,
    tag: String,
    addToBackStack: Boolean,
    transactionOptions: TransactionOptions?,
    block: (FragmentTransaction) -> Unit,
) = fragmentManager.commitFragment(target, tag, addToBackStack, transactionOptions) { block(this) }
