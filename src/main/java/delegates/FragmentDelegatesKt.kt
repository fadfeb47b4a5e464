package delegates

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.viewmodel.AppViewModelFactory
import by.kirich1409.viewbindingdelegate.CreateMethod
import px.ViewBindingProperty
import px.viewBinding

/**
 * The host activity's view model of type [VM], made by the app's shared factory on first read, so
 * the activity and its fragments share one instance (the bet state of a game screen).
 */
inline fun <reified VM : ViewModel> Fragment.betViewModelAs(): Lazy<VM> =
    lazy { ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[VM::class.java] }

/** The host activity's view model of type [VM] (the user's / top bar's state), as [betViewModelAs]. */
inline fun <reified VM : ViewModel> Fragment.userViewModelAs(): Lazy<VM> =
    lazy { ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[VM::class.java] }

/** A binding of [T] inflated from the fragment's layout inflater, not attached to a parent. */
inline fun <reified T : ViewBinding> Fragment.childViewBinding(): ViewBindingProperty<Fragment, T> =
    viewBinding<T>(CreateMethod.INFLATE)
