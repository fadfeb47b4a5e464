package knockout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.ZenvoDexViewModel

class SharedKViewModelProvider(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : (Fragment) -> ViewModel {
    /**
     * Argument unused; activity scope gives every fragment of that activity the same
     * ZenvoDexViewModel.
     */
    override fun invoke(it: Fragment): ViewModel =
        ViewModelProvider(fragment.requireActivity(), factory)[ZenvoDexViewModel::class.java]
}
