package app.coroutine

import android.view.View

/** Sets the view's bottom padding to [height] pixels; the other sides keep theirs. */
fun View.setBottomPadding(height: Int) = setPadding(paddingLeft, paddingTop, paddingRight, height)
