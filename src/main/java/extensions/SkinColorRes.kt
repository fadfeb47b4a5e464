package extensions

import android.content.Context
import android.widget.TextView
import app.coroutine.getColorResource as colorByName
import app.coroutine.setTextColorRes as setTextColorByName

/** The colour of the resource named [resName], or null (see app.coroutine.getColorResource). */
fun Context.getColorResource(resName: String): Int? = colorByName(resName)

/** Sets the text colour to the colour resource named [resName] (see app.coroutine.setTextColorRes). */
fun TextView.setTextColorRes(resName: String) = setTextColorByName(resName)

/** The skin colour named [resName], or null, as the mission dialogs name it (see [getColorResource]). */
fun Context.getSkinColor(resName: String): Int? = getColorResource(resName)

/** Sets the text colour to the skin colour named [resName] (see [setTextColorRes]). */
fun TextView.setSkinTextColor(resName: String) = setTextColorRes(resName)
