package skin

import android.view.View
import app.coroutine.ResourceUtils

/** The background from the drawable named [resName], when there is one. */
fun View.setBackgroundDrawableRes(resName: String) = ResourceUtils.setBackgroundDrawableRes(this, resName)
