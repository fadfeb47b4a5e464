package app.coroutine

import android.content.Context
import android.widget.TextView

// Two-argument forms of the ResourceUtils lookups by resource name, as some screens call them.

/** The colour of the resource of that name, or null when there is none. */
fun getColorResource(context: Context, name: String?): Int? = ResourceUtils.getColorResource(context, name)

/** Sets [view]'s text colour to the colour resource of that name (a name that does not resolve changes nothing). */
fun setTextColorResource(view: TextView, name: String?) = ResourceUtils.setTextColorRes(view, name)
