package org.sytavik.wbpalmstar.uex11818.base.ui.normal.register

import android.app.Activity
import android.content.Intent

/**
 * Answers the screen that opened the account binding: RESULT_OK with "bindingSuccessReturn"
 * telling whether the account was bound (the register screen then logs in and goes home).
 */
fun Activity.setBindingSuccessReturn(success: Boolean) {
    setResult(Activity.RESULT_OK, Intent().putExtra("bindingSuccessReturn", success))
}
