package util

import android.view.View

/** Hides [view] (View.hide). */
fun hide(view: View) = view.hide()

/** Shows [view] (View.show). */
fun show(view: View) = view.show()
