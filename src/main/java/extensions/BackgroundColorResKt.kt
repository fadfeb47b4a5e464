package extensions

import android.view.View
import app.coroutine.ResourceUtils

/** Sets the colour resource named [colorResName] as the background colour; a name with no colour changes nothing. */
fun View.setBackgroundColorRes(colorResName: String) = ResourceUtils.setBackgroundColorRes(this, colorResName)
