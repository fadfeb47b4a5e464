/*
 * Returns the activity-scoped GameCateViewModel, so fragments hosted in the same activity share
 * one instance.
 */
package app.game.bet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GameCateViewModel

/**
 * Activity 作用域的 ViewModel 提供函数
 */
private class ActivityViewModelProvider(
    private val fragment: Fragment
) : (Fragment) -> ViewModel {
    override fun invoke(it: Fragment): ViewModel {
        // Throws IllegalStateException when the fragment is not attached to an activity.
        val activity = fragment.requireActivity()
        return ViewModelProvider(activity).get(GameCateViewModel::class.java)
    }
}
