package app.shared

/**
 * The login/register pop-up's state that its pages share through their activity (app.login's
 * ActivityScopedViewModelProvider): the pop-up's LoginViewModel, which LoginFragment and
 * RegisterFragment take from `ViewModelProvider(requireActivity())` the same way.
 */
typealias ActivityScopedViewModel = org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.view_model.LoginViewModel
