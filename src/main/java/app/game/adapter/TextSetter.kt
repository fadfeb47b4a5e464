/*
 * Sets the given text on the TextView when invoked.
 */
package app.game.adapter

import android.widget.TextView

class TextSetter(private val view: TextView, private val text: String) {
        suspend operator fun invoke() {
        view.setText(text)
    }
}
