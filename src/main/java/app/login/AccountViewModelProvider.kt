/*
 * Supplies an AccountViewModel as a (Fragment) -> ViewModel function, scoped to the fragment given
 * to the constructor and built through the given factory.
 */
package app.login

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.AccountViewModel

class AccountViewModelProvider(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : (Fragment) -> ViewModel {
    /**
     * The result comes from the constructor's fragment, not from the argument.
     */
    fun createViewModel(it: Fragment): ViewModel =
        ViewModelProvider(fragment, factory).get(AccountViewModel::class.java)

    override fun invoke(p1: Fragment): ViewModel = createViewModel(p1)
}
