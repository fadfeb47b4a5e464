package resource

import android.view.View
import app.coroutine.ResourceUtils

/** The skin colour of that resource name as the view's background; an unknown name changes nothing. */
fun View.setBackgroundColorRes(colorResName: String?) = ResourceUtils.setBackgroundColorRes(this, colorResName)
