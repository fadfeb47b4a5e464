package app.binding

/** The pop-up's login form (app.login.ViewFactoryAlt, the login page's counterpart of ViewFactory's RegisterBinding): LoginFragment's binding. */
typealias LoginFormBinding = org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentLoginBinding
