package activity

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.LifecycleOwner

/** A back callback that runs [onBack]; d() runs it as a back press would. */
class BackCallback(enabled: Boolean, private val onBack: OnBackPressedCallback.() -> Unit) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() = onBack()

    /** Runs the callback's back handling now, enabled or not. */
    fun d() = handleOnBackPressed()
}

/** Registers a back callback (for [owner]'s lifecycle, when given) that runs [onBack]. */
fun OnBackPressedDispatcher.addCallback(owner: LifecycleOwner?, enabled: Boolean = true, onBack: OnBackPressedCallback.() -> Unit): BackCallback {
    val callback = BackCallback(enabled, onBack)
    if (owner != null) addCallback(owner, callback) else addCallback(callback)
    return callback
}
