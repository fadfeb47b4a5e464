package dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
}
