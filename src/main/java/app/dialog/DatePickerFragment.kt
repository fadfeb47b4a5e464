/*
 * Shows a date picker limited to a window from two months ago up to now, with optional narrower
 * bounds and a preselected date given as epoch milliseconds, where -1 means unset. onCreateDialog
 * first computes the bounds, then opens on the selected date or today. It wires the confirm and
 * cancel buttons to the assignable onDateSet and onCancel callbacks, and dismisses the dialog
 * after either one.
 */
package app.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.icu.util.Calendar
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import app.constants.StringRes
import app.callback.DateSetListener

class DatePickerFragment(
    private val restricted: Boolean,
    private val minDate: Long = -1L,
    private val maxDate: Long = -1L,
    private val selectedDate: Long = -1L
) : DialogFragment() {
    /**
     * Both callbacks default to no-ops until the caller assigns them before showing the dialog.
     */
    var onDateSet: DateSetListener = DateSetListener(Companion::defaultOnDateSet)
    var onCancel: () -> Unit = Companion::defaultOnCancel

    companion object {
        private fun defaultOnDateSet(_view: DatePicker, _year: Int, _month: Int, _day: Int) {}
        private fun defaultOnCancel() {}
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val minCalendar = Calendar.getInstance()
        // The window runs from now minus two months (minCalendar) to now (maxCalendar).
        minCalendar.add(Calendar.MONTH, -2)
        val maxCalendar = Calendar.getInstance()
        // Bounds outside the last two months fall back to the edges of that range
        val max =
            if(maxDate < minCalendar.timeInMillis || maxDate > maxCalendar.timeInMillis) {
                // This branch is taken for the default maxDate of -1, which is below the window
                // start, so the upper bound becomes now.
                maxCalendar.timeInMillis
            } else {
                maxDate
            }
        // Example: a minDate three months back, or one in the future, falls outside the window, so
        // min becomes two months ago.
        val min =
            if(minDate < minCalendar.timeInMillis || minDate > maxCalendar.timeInMillis) {
                minCalendar.timeInMillis
            } else {
                minDate
            }

        // The dialog opens on today unless a selected date was given, and that date is not clamped
        // to min or max here.
        var year = maxCalendar.get(Calendar.YEAR)
        var month = maxCalendar.get(Calendar.MONTH)
        var day = maxCalendar.get(Calendar.DAY_OF_MONTH)

        if(selectedDate != -1L) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = selectedDate
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH)
            day = calendar.get(Calendar.DAY_OF_MONTH)
        }

        val dialog = DatePickerDialog(requireContext(), null, year, month, day)
        dialog.datePicker.maxDate = max
        dialog.datePicker.minDate = min

        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(StringRes.confirm), object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                onDateSet.onDateSet(dialog.datePicker, dialog.datePicker.year, dialog.datePicker.month, dialog.datePicker.dayOfMonth)
                dialog.dismiss()
            }
        })
        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(StringRes.cancel), object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                onCancel()
                dialog.dismiss()
            }
        })

        return dialog
    }
}
