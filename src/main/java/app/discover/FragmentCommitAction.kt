/*
 * Adds a replace of the fragment in the container view by the stored fragment and tag; committing
 * remains with the caller.
 */
package app.discover

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class FragmentCommitAction(
    private val containerId: Int,
    private val fragment: Fragment,
    private val tag: String
) {
    fun commitFragment(transaction: FragmentTransaction) {
        transaction.replace(containerId, fragment, tag)
    }
}
