package extensions

import android.content.Context
import app.coroutine.ResourceUtils

/** The id of the resource of [defType] named [resName] in [context]'s package, or 0 (as getResId). */
fun getResourceId(context: Context, defType: String, resName: String?): Int = ResourceUtils.getResourceId(context, defType, resName)
