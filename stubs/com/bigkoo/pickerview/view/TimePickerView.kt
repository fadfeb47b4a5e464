// Stand-in for com.bigkoo:pickerview (Android-PickerView, not served by Maven Central): the date
// and time picker shown as a dialog, made of the platform's DatePicker and TimePicker; confirm
// tells the listener the picked moment. Obfuscated member names as the app calls them:
// k = getDialogContainerLayout, j = getDialog, B = setDate, v = show.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView internal constructor(
    context: Context,
    builder: TimePickerBuilder,
    private val listener: OnTimeSelectListener,
) {
    private val calendar: Calendar = Calendar.getInstance()
    private val datePicker = DatePicker(context)
    private val timePicker = TimePicker(context).apply { setIs24HourView(true) }
    private val container = FrameLayout(context)
    private val dialog = Dialog(context)

    init {
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = builder.title })
            if (builder.type.take(3).any { it }) addView(datePicker)
            if (builder.type.drop(3).any { it }) addView(timePicker)
            addView(LinearLayout(context).apply {
                addView(Button(context).apply {
                    text = builder.cancelText
                    if (builder.cancelColor != 0) setTextColor(builder.cancelColor)
                    setOnClickListener { dialog.dismiss() }
                })
                addView(Button(context).apply {
                    text = context.getString(android.R.string.ok)
                    if (builder.submitColor != 0) setTextColor(builder.submitColor)
                    setOnClickListener {
                        calendar.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.hour, timePicker.minute, 0)
                        listener.onTimeSelect(calendar.time, it)
                        dialog.dismiss()
                    }
                })
            })
        }
        container.addView(column)
        dialog.setContentView(container)
    }

    /** The view the picker sits in. */
    fun k(): FrameLayout = container

    /** The dialog the picker shows in. */
    fun j(): Dialog = dialog

    /** Starts the picker at [date]. */
    fun B(date: Calendar?) {
        date ?: return
        calendar.timeInMillis = date.timeInMillis
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        timePicker.hour = date.get(Calendar.HOUR_OF_DAY)
        timePicker.minute = date.get(Calendar.MINUTE)
    }

    /** Shows the picker. */
    fun v() = dialog.show()
}
