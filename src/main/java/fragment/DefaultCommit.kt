package fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Runs [block] on a new transaction and commits it, allowing state loss. [addToBackStack] puts the
 * transaction on the back stack under [backStackName]. Nothing is done when [fragment] is already
 * being removed.
 */
fun FragmentManager.defaultCommit(
    fragment: Fragment,
    tag: String?,
    addToBackStack: Boolean,
    backStackName: String?,
    block: FragmentTransaction.() -> Unit,
) {
    if (fragment.isRemoving) return
    val transaction = beginTransaction()
    transaction.block()
    if (addToBackStack) transaction.addToBackStack(backStackName ?: tag)
    transaction.commitAllowingStateLoss()
}
