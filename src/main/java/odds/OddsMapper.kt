package odds

import app.core.AppGlobals
import org.sytavik.wbpalmstar.uex11818.R

/** The game screens' colours: [selectedColor] marks the chosen tab (the results panel's tabs). */
object OddsMapper {
    val selectedColor: Int get() = AppGlobals.context.getColor(R.color.obsanor_tab_selected)
}
