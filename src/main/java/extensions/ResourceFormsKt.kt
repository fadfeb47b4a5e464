package extensions

import android.content.Context
import android.view.View
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils

/** The colour of the resource named [resName] in [context], or null (MoneyGetCommissionNewActivity's form). */
fun getColorResource(context: Context, resName: String): Int? = context.getColorResource(resName)

/** The id of the resource of [defType] named [resName] in [context]'s package, or 0. */
fun getResourceId(context: Context, defType: String, resName: String?): Int = ResourceUtils.getResourceId(context, defType, resName)

/** Sets the width and height given (see ViewLayoutUtils.setSize). */
fun View.setSize(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)
