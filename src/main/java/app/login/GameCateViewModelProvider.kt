/*
 * Supplies GameCateViewModel as a (Fragment) -> ViewModel function, scoped to the host activity so
 * fragments of one activity share it.
 */
package app.login

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GameCateViewModel

class GameCateViewModelProvider(private val fragment: Fragment) : (Fragment) -> ViewModel {
    /**
     * Uses the default factory; requireActivity throws if the fragment is not attached.
     */
    fun createViewModel(it: Fragment): ViewModel =
        ViewModelProvider(fragment.requireActivity()).get(GameCateViewModel::class.java)

    override fun invoke(p1: Fragment): ViewModel = createViewModel(p1)
}
