/*
 * A text view showing the doubling chase's rule string, padded on all sides.
 */
package views

import android.content.Context
import android.widget.TextView
import org.sytavik.wbpalmstar.uex11818.R

/** The doubling chase's rule (GameSolmeViaChaseRuleActivity), as text. */
class ChaseBetNumberRuleView(context: Context) : TextView(context) {
    init {
        setText(R.string.chase_rule_doubling)
        // 16 dp in pixels, truncated: 32 at density 2.
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }
}
