/*
 * Returns the GameCateViewModel scoped to the captured fragment's host activity, so fragments of
 * one activity share an instance; requireActivity throws when the fragment is detached.
 */
package menu

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GameCateViewModel

class MainViewModelProvider(private val fragment: Fragment) : (Fragment) -> GameCateViewModel {
    override fun invoke(it: Fragment): GameCateViewModel {
        val activity = fragment.requireActivity()
        return ViewModelProvider(activity)[GameCateViewModel::class.java]
    }
}
