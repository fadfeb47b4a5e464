package app.coroutine

import android.graphics.drawable.StateListDrawable
import android.widget.ImageView
import ext.launchOnView
import kotlinx.coroutines.launch

/**
 * Shows [selectedUrl]'s image while the view (or the parent it takes its state from) is selected
 * and [defaultUrl]'s otherwise; both load on the IO dispatcher once the view is attached.
 */
fun ImageView.bindWithStaticResource(selectedUrl: String, defaultUrl: String) {
    launchOnView(CoroutineContexts.handler) {
        val selected = context.loadDrawable(selectedUrl)
        val default = context.loadDrawable(defaultUrl)
        setImageDrawable(StateListDrawable().apply {
            selected?.let { addState(intArrayOf(android.R.attr.state_selected), it) }
            default?.let { addState(intArrayOf(), it) }
        })
    }
}
