/*
 * Ignores owner and returns the ReturnEventViewModel held by the constructor fragment's activity,
 * the same instance DateRangeViewModelProvider yields there; requireActivity throws when detached.
 */
package app.returnevent

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ReturnEventViewModelProvider(private val fragment: Fragment) : (Fragment) -> ReturnEventViewModel {
    override fun invoke(owner: Fragment): ReturnEventViewModel {
        return fragment.requireActivity().let {
            ViewModelProvider(it)[ReturnEventViewModel::class.java]
        }
    }
}
