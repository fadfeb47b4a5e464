/*
 * Shows a date picker for entering a birth date, where the newest selectable date, which is also
 * the starting date, is today minus 18 years, or minus 21 when the country theme is "ph". The
 * caller assigns onDateSet and onCancel before showing it. Confirm passes the picker's current
 * fields to onDateSet, cancel calls onCancel, and each then dismisses the dialog.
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
import app.core.AppGlobals
import app.callback.DateSetListener

class AgeDatePickerFragment : DialogFragment() {
    /**
     * Both callbacks default to no-ops, so an unassigned callback just closes the dialog without
     * reporting anything.
     */
    var onDateSet: DateSetListener = DateSetListener(Companion::defaultOnDateSet)
    var onCancel: () -> Unit = Companion::defaultOnCancel

    companion object {
        private fun defaultOnDateSet(_view: DatePicker, _year: Int, _month: Int, _day: Int) {}
        private fun defaultOnCancel() {}
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        // Latest selectable date: 21 years ago for "ph", otherwise 18 years ago
        calendar.add(Calendar.YEAR, if(AppGlobals.instance.countryTheme == "ph") -21 else -18)
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // No listener is passed here because the custom positive button below reports the chosen
        // date itself.
        val dialog = DatePickerDialog(requireContext(), null, year, month, day)
        dialog.datePicker.maxDate = calendar.timeInMillis

        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(StringRes.confirm), object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                // The month is the picker's zero-based value, the same numbering as
                // Calendar.MONTH.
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
