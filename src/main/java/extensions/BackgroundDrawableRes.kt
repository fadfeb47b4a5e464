package extensions

import android.view.View
import app.coroutine.setBackgroundDrawableRes as setBackgroundByResName

/** Sets the drawable named [resName] as the background; a name with no drawable changes nothing. */
fun View.setBackgroundDrawableRes(resName: String) = setBackgroundByResName(resName)
