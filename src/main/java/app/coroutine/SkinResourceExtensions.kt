package app.coroutine

import android.view.View
import android.widget.TextView

/** The colour resource of that name (the skin's suffixed names) as the view's background. */
fun View.setBackgroundColorResource(colorResName: String?) = ResourceUtils.setBackgroundColorRes(this, colorResName)

/** The drawable resource of that name as the view's background. */
fun View.setBackgroundDrawableResource(drawableResName: String?) = ResourceUtils.setBackgroundDrawableRes(this, drawableResName)

/** The colour resource of that name as the text colour. */
fun TextView.setTextColorResource(colorResName: String?) = ResourceUtils.setTextColorRes(this, colorResName)
