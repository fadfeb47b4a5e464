/*
 * Hides the keyboard for the window that holds the fragment's view.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.commission

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

/** Puts the keyboard away from the fragment's view. */
fun Fragment.hideSoftInput() {
    // With no view, for example before onCreateView, nothing happens.
    val view = view ?: return
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}
