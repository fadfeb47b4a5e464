package ext

import android.view.View
import app.coroutine.setBackgroundColorRes as setBackgroundColorByName

/** Sets the background to the colour resource named [resName] (see app.coroutine.setBackgroundColorRes). */
fun View.setBackgroundColorRes(resName: String) = setBackgroundColorByName(resName)
