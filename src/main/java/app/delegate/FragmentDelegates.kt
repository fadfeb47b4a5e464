package app.delegate

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/** A fragment's view model of type [VM], made by [factory] on first use and kept for the fragment. */
inline fun <reified VM : ViewModel> Fragment.appViewModel(factory: ViewModelProvider.Factory): Lazy<VM> =
    lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this, factory)[VM::class.java] }

/** A fragment's binding of type [VB], inflated (VB.inflate(LayoutInflater)) on first use; onCreateView returns its root. */
inline fun <reified VB : ViewBinding> Fragment.viewBinding(): Lazy<VB> =
    lazy(LazyThreadSafetyMode.NONE) {
        VB::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB
    }
