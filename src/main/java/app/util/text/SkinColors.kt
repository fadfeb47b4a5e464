/*
 * Returns the resource id of the colour named skinPrimary plus the current skin style from system
 * settings.
 */
package app.util.text

import app.coroutine.ResourceUtils
import app.core.AppGlobals
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager

object SkinColors {

    @JvmStatic
    fun getPrimaryColor(): Int {

        return ResourceUtils.getResourceId(AppGlobals.instance.context, "color", "skinPrimary" + SystemSettingsManager.getSkinStyle())

    }

}
