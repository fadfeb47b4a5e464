package op

/** The app's skin-aware base fragment (base.BaseFragment), as the promotion instructions name it. */
typealias BaseFragment = base.BaseFragment
