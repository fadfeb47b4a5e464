// Stand-in for com.bigkoo:pickerview (Android-PickerView, not served by Maven Central): the
// listener told the picked date and time.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
