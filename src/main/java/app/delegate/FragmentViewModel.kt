package app.delegate

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A page's view model shared with its screen (the activity's store), made on first read: the
 * deposit screen's pages read the config and lists the screen loaded.
 */
inline fun <reified VM : ViewModel> Fragment.viewModel(factory: ViewModelProvider.Factory): Lazy<VM> =
    lazy { ViewModelProvider(requireActivity(), factory).get(VM::class.java) }
