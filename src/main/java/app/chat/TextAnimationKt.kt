/*
 * Adds a text watcher to a TextView that replays a fade-in after each change of its text.
 */
package app.chat

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/** Each new text of the view fades in over [duration] ms. */
fun TextView.applyTextAnimation(duration: Long) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Alpha drops to 0 first, so every change starts hidden. A change during a running fade
        // starts it again from 0.
        override fun afterTextChanged(s: Editable?) {
            alpha = 0f
            animate().alpha(1f).setDuration(duration).start()
        }
    })
}
