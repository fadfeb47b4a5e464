/*
 * Base for view-binding fragments that calls switchSkin with the stored skin style on each resume;
 * the default does nothing, and exceptions from overrides are printed, not rethrown.
 */
package app.base

import androidx.viewbinding.ViewBinding
import fragment.BaseBindingFragment
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager

abstract class SkinAwareActivity<T : ViewBinding> : BaseBindingFragment<T>() {

    override fun onResume() {
        super.onResume()
        run {
            try {
                switchSkin()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    open fun switchSkin(skinStyle: String = SystemSettingsManager.getSkinStyle()) = Unit
}
