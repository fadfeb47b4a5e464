/*
 * Holds filter chip text that switches to weight 510 when selected and back to 400 otherwise.
 */
package app.garrelin

import android.content.Context
import android.widget.TextView
import app.chat.textWeight

class SelectableTextView(context: Context): TextView(context) {

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        textWeight(if (selected) 510 else 400)
    }
}
