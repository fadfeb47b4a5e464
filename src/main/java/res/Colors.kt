/*
 * Each getter returns a colour resource id, not a resolved colour, so a caller still has to
 * resolve it through a Context before painting.
 */
package res

import org.sytavik.wbpalmstar.uex11818.R

/** Colours of the draw result list (SolmeViaResultAdapter). */
object Colors {
    val accent: Int get() = R.color.navfrag_result_accent
    val headerText: Int get() = R.color.navfrag_result_header_text
    val rowText: Int get() = R.color.navfrag_result_row_text
    val rowBackground: Int get() = R.color.navfrag_result_row_background
    val highlight: Int get() = R.color.navfrag_result_highlight
}
