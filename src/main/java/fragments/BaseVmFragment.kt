package fragments

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseActivity
import base.BaseFragment
import java.lang.reflect.ParameterizedType

/**
 * A fragment with one view model of its own, of the type its subclass names as [VM]; the view
 * model is made on first use (it needs no arguments) and lives as long as the fragment.
 */
abstract class BaseVmFragment<VM : ViewModel> : BaseFragment() {

    private var viewModel: VM? = null

    /** The fragment's view model ([VM] of the subclass's declaration). */
    @Suppress("UNCHECKED_CAST")
    fun getSettleViewModel(): VM {
        viewModel?.let { return it }
        val type = generateSequence<Class<*>>(javaClass) { it.superclass }
            .map { it.genericSuperclass }
            .filterIsInstance<ParameterizedType>()
            .first { (it.rawType as Class<*>) == BaseVmFragment::class.java }
        val vmClass = type.actualTypeArguments[0] as Class<VM>
        return ViewModelProvider(this).get(vmClass).also { viewModel = it }
    }

    /** Shows [message] in the host activity's error dialog, or as a toast on any other host. */
    fun showErrorMessage(message: String?) {
        val host = activity
        if (host is BaseActivity) {
            host.showErrorMessage(message)
        } else if (host != null && !message.isNullOrEmpty()) {
            Toast.makeText(host, message, Toast.LENGTH_SHORT).show()
        }
    }

    /** Closes the soft keyboard if it is open for this fragment's window. */
    fun hideKeyboard() {
        val token = view?.windowToken ?: return
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(token, 0)
    }
}
