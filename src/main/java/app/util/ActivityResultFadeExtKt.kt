package app.util

import android.app.Activity

/** Starts [target] for a result with the fade transition (the invitation codes' add button). */
@JvmName("startActivityForResultWithFadeFrom")
fun Activity.startActivityForResultWithFade(target: Class<*>, requestCode: Int) =
    startActivityForResultWithFade(this, target, requestCode)
