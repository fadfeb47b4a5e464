package app.coroutine

import android.view.View

/** The skin's drawable named [drawableResName] as the view's background. */
fun View.setBackgroundDrawableRes(drawableResName: String?) = ResourceUtils.setBackgroundDrawableRes(this, drawableResName)
