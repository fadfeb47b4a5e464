/*
 * Returns the BetViewModel in the fragment's own scope, which the given factory creates on the
 * first request and which is reused afterwards.
 */
package app.game.bet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import at.BetViewModel

/**
 * Fragment 作用域的 ViewModel 提供函数
 */
private class FragmentViewModelProvider(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : (Fragment) -> ViewModel {
    override fun invoke(it: Fragment): ViewModel {
        return ViewModelProvider(fragment, factory).get(BetViewModel::class.java)
    }
}
