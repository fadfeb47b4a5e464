package app.coroutine

import android.content.Context

/** The string resource named [name], or null when there is none. */
fun getStringResource(context: Context, name: String?): String? = ResourceUtils.getStringResource(context, name)
