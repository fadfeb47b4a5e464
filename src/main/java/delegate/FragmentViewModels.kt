package delegate

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.viewmodel.AppViewModelFactory

/**
 * A view model of the fragment's activity (so the activity's fragments share it), made on first
 * read by the app's factory unless another factory or owner is given.
 */
inline fun <reified VM : ViewModel> Fragment.viewModel(
    factory: ViewModelProvider.Factory = AppViewModelFactory.instance,
    noinline ownerProducer: () -> ViewModelStoreOwner = { requireActivity() },
): Lazy<VM> = lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(ownerProducer(), factory)[VM::class.java] }
