/*
 * Returns the FifaWorldCupViewModel scoped to the constructor fragment's activity, created by the
 * factory if absent; the invoke argument is ignored.
 */
package knockout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.FifaWorldCupViewModel

class SharedTaskViewModelProvider(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : (Fragment) -> ViewModel {
    override fun invoke(it: Fragment): ViewModel =
        ViewModelProvider(fragment.requireActivity(), factory)[FifaWorldCupViewModel::class.java]
}
