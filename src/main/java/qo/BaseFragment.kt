package qo

/** The home bar's base fragment: base.BaseFragment with a hook that redraws the login state. */
abstract class BaseFragment : base.BaseFragment() {
    open fun refreshLoginState() {}
}
