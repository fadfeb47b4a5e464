package theme

import app.core.AppGlobals
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

/** The appearance (DAY or NIGHT) the app is showing, as the views read it to pick colours and art. */
object AppearanceManager {

    fun getAppearanceStyle(): AppearanceStyle = AppGlobals.instance.getAppearanceStyle()
}
