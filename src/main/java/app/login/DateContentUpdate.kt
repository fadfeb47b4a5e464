/*
 * Writes a picked birthday into the register form's birthday field as slash-separated text,
 * ordering the parts by AppGlobals.countryTheme, then sets the field's motion layout transition.
 */
package app.login

import app.core.AppGlobals

class DateContentUpdate(
    private val fragment: RegisterFragment,
    private val year: Int,
    private val month: Int,
    private val day: Int
) {
    fun update() {
        val binding = fragment.binding
        val dateInput = binding.editBirthday
        val text: String
        // "ph" uses year/month/day, every other value day/month/year
        if (AppGlobals.countryTheme == "ph") {
            val sb = StringBuilder()
            sb.append(year)
            sb.append('/')
            // Adds one, so month is taken as zero-based: month 0 is shown as 1, and no part is
            // zero-padded, so day 5 stays "5".
            sb.append(month + 1)
            sb.append('/')
            sb.append(day)
            text = sb.toString()
        } else {
            val sb = StringBuilder()
            sb.append(day)
            sb.append('/')
            sb.append(month + 1)
            sb.append('/')
            sb.append(year)
            text = sb.toString()
        }
        dateInput.setContent(text)
        dateInput.setMotionLayoutTransition(true)
    }
}
