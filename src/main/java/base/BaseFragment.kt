package base

import androidx.fragment.app.Fragment
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager

/**
 * The base of the fragments that make their own view. Like the activities, it re-applies the
 * current skin every time it resumes, so a skin switched on another screen shows on return.
 */
abstract class BaseFragment : Fragment() {

    override fun onResume() {
        super.onResume()
        onSkinChanged(SystemSettingsManager.getSkinStyle())
    }

    /** Called with the current skin style on every resume; hands it to [applySkin] and [onSkinStyleChanged]. */
    open fun onSkinChanged(skinStyle: String) {
        applySkin(skinStyle)
        onSkinStyleChanged(skinStyle)
    }

    /** Colours, backgrounds and images that follow the skin; the style is read when the call is made. */
    open fun applySkin(skinStyle: String = SystemSettingsManager.getSkinStyle()) {}

    open fun onSkinStyleChanged(skinStyle: String) {}
}
