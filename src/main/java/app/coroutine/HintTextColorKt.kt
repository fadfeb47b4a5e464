package app.coroutine

import android.widget.TextView

/** The skin colour of that name as the hint's colour (nothing when there is none). */
fun TextView.setHintTextColorRes(colorResName: String) {
    ResourceUtils.getColorResource(context, colorResName)?.let { setHintTextColor(it) }
}
