/*
 * Shows a non-cancelable, full-window dialog whose only content is a loading view, and passes the
 * stack trace from the fragment arguments to handleStackTrace when that view is tapped.
 * onCreateView stores the view in loadingView; showMessage waits on a background coroutine until
 * that field is set, then applies the message on the main thread. onStart sizes the window and
 * borrows the dim amount from another open dialog fragment.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import g.r_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import app.coroutine.extraCoroutineContext
import app.coroutine.handleStackTrace

class StackTraceDialogFragment : DialogFragment() {
    // Dialog that ignores the back button.
    class FullScreenDialog(context: Context, theme: Int) : r_2(context, theme) {
        override fun onBackPressed() = Unit
    }

    private var loadingView: AbstractInputLayout? = null

    /**
     * Read from the arguments once, on first access.
     */
    val stackTrace: List<String> by lazy { loadStackTrace() }

    fun copyStackTrace(view: View) {
        handleStackTrace(stackTrace)
    }

    /**
     * A missing bundle or key gives an empty list.
     */
    private fun loadStackTrace(): List<String> = arguments?.getStringArrayList(KEY_STACK_TRACE) ?: emptyList()

    // Waits until the loading view exists, then shows the message on it.
    fun showMessage(message: String) {
        lifecycleScope.launch(Dispatchers.Default + extraCoroutineContext()) {
            // Checks every 50 ms; loadingView is set only in onCreateView.
            while (loadingView == null) {
                delay(50L)
            }
            withContext(Dispatchers.Main) {
                loadingView?.setErrorMessage(message)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FullScreenDialog(requireContext(), theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // A result of 0 selects LoadingStateView; otherwise a countryTheme of "ph" selects
        // LoadingView and any other value selects LoadingView2.
        val loadingView = when (ResourceUtils.getResourceId(context, "drawable", "anim_loading")) {
            0 -> LoadingStateView(context)
            else -> when (AppGlobals.countryTheme) {
                "ph" -> LoadingView(context)
                else -> LoadingView2(context)
            }
        }
        this.loadingView = loadingView
        loadingView.setOnClickListener(::copyStackTrace)
        return loadingView
    }

    override fun onStart() {
        super.onStart()
        // -1 is MATCH_PARENT for both width and height.
        dialog?.window?.setLayout(-1, -1)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Use the dim amount of the topmost other dialog fragment, if any.
        val lastDialogFragment = parentFragmentManager.fragments
            .lastOrNull { it is DialogFragment && it !is StackTraceDialogFragment }
            as? DialogFragment
        // With no other dialog fragment, or no window on it, the dim amount is 0, so nothing is
        // dimmed.
        val dimAmount = lastDialogFragment?.dialog?.window?.attributes?.dimAmount ?: 0f
        dialog?.window?.setDimAmount(dimAmount)
        isCancelable = false
    }

    companion object {
        private const val KEY_STACK_TRACE = "key_stack_trace"
    }
}
