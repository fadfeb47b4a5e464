package dialog

import android.graphics.Color
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.inputmethod.InputMethodManager
import android.view.Window
import androidx.fragment.app.DialogFragment
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager

/**
 * The base of the dialog fragments (and of a few plain fragments built on DialogFragment) that
 * make their own view. Like the activities, it re-applies the current skin every time it resumes.
 */
abstract class BaseDialogFragment : DialogFragment() {

    override fun onResume() {
        super.onResume()
        onSkinChanged(SystemSettingsManager.getSkinStyle())
    }

    /** Called with the current skin style on every resume; hands it to [applySkin]. */
    open fun onSkinChanged(skinStyle: String) {
        applySkin(skinStyle)
    }

    /** Colours, backgrounds and images that follow the skin; the style is read when the call is made. */
    open fun applySkin(skinStyle: String = SystemSettingsManager.getSkinStyle()) {}

    /**
     * The dialogs draw their own card: the window gets no title and a transparent background.
     * Called from onCreateView, before the window shows its content.
     */
    fun applyDialogWindowStyle() {
        dialog?.window?.let { window ->
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /** Closes the soft keyboard if it is open for this fragment's (or its dialog's) window. */
    fun hideKeyboard() {
        val token = (dialog?.window?.decorView ?: view)?.windowToken ?: return
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(token, 0)
    }

    /** Shows [message] in a plain message box over the activity, under [title] when there is one. */
    fun showMessageWithTitle(title: String?, message: String?) {
        val context = activity ?: return
        android.app.AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
