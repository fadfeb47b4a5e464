// Stand-in for com.bigkoo:pickerview (Android-PickerView, not served by Maven Central): the date
// and time picker's builder under the obfuscated member names the app calls (i = setTitleText,
// e = setCancelText, h = setSubmitColor, d = setCancelColor, b = isCyclic, f = setContentTextSize,
// c = isDialog).
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    internal var title: String? = null
    internal var cancelText: String? = null
    internal var submitColor = 0
    internal var cancelColor = 0
    internal var labels: List<String> = emptyList()
    internal var type = booleanArrayOf(true, true, true, true, true, true)

    fun i(text: String?) = apply { title = text }
    fun e(text: String?) = apply { cancelText = text }
    fun h(color: Int) = apply { submitColor = color }
    fun d(color: Int) = apply { cancelColor = color }
    fun setLabel(year: String, month: String, day: String, hour: String, minute: String, second: String) =
        apply { labels = listOf(year, month, day, hour, minute, second) }
    fun b(cyclic: Boolean) = this
    fun f(textSize: Int) = this
    fun setType(type: BooleanArray) = apply { this.type = type }
    fun c(isDialog: Boolean) = this

    fun build(): TimePickerView = TimePickerView(context, this, listener)
}
