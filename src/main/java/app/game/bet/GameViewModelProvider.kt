/*
 * Fetches the fragment-scoped GameFunnyProcessViewModel through the supplied factory; repeat calls
 * on the same fragment return the same instance until the fragment's store is cleared.
 */
package app.game.bet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GameFunnyProcessViewModel

/**
 * 主 ViewModel 的提供函数
 */
private class GameViewModelProvider(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : (Fragment) -> ViewModel {
    override fun invoke(it: Fragment): ViewModel {
        return ViewModelProvider(fragment, factory).get(GameFunnyProcessViewModel::class.java)
    }
}
