package delegate

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import app.viewmodel.RechargeViewModel2

// The view models the deposit forms read, made on first read.

/** The activity's main view model (loading veil, page visibility), shared by its fragments. */
fun Fragment.mainViewModel(): Lazy<MainViewModel> =
    lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(requireActivity())[MainViewModel::class.java] }

/** This fragment's own user view model (uploads), made by [factory]. */
fun Fragment.userViewModel(factory: ViewModelProvider.Factory): Lazy<UserViewModel> =
    lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this, factory)[UserViewModel::class.java] }

/**
 * The deposit screen's view model (the chosen configs, the submit taps, the deposit activities), made
 * by [factory] and shared with the fiat page that drives the forms.
 */
fun Fragment.financeViewModel(factory: ViewModelProvider.Factory): Lazy<RechargeViewModel2> =
    lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(requireActivity(), factory)[RechargeViewModel2::class.java] }
