package ext

import android.content.Context
import app.coroutine.ResourceUtils

/** The colour of the resource of that name (a skin colour), or null when there is none. */
fun Context.getColorRes(name: String?): Int? = ResourceUtils.getColorResource(this, name)
