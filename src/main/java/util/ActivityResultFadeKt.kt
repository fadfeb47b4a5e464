package util

import android.app.Activity

/** Starts [target] for a result with the fade-in/fade-out transition. */
fun Activity.startActivityForResultWithFade(target: Class<*>, requestCode: Int) =
    app.util.startActivityForResultWithFade(this, target, requestCode)
