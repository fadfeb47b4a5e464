/*
 * Checks the rules the phone and one-time-code setups add to a form field, with a field that keeps
 * them in the order added.
 */
package core3

import app.core.AppGlobals
import app.form.FormField
import app.input.PhoneInputHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PhoneInputHelperTest {

    /** Reports the first rule the text fails, as the form's fields do. */
    private class Field : FormField {
        val rules = mutableListOf<Pair<(String) -> Boolean, String>>()
        override fun addValidation(condition: (text: String) -> Boolean, errorMessage: String) {
            rules += condition to errorMessage
        }
        /**
         * A condition that holds means failure; the first such rule's message is returned, or null
         * when none holds.
         */
        fun check(text: String): String? = rules.firstOrNull { it.first(text) }?.second
    }

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun phoneFieldAsksForTheNumberThenChecksTheCountry() {
        AppGlobals.context = context
        AppGlobals.countryTheme = "ph"
        val field = Field().also { PhoneInputHelper.setupPhoneInput(it, context) }
        // Empty text meets the first rule, so firstOrNull stops before the country rule.
        assertEquals("Please enter your phone number", field.check(""))
        // In the ph theme a start of 08 fails the country rule.
        assertEquals("Please enter a valid phone number", field.check("0817123456"))
        assertNull(field.check("09171234567"))
    }

    @Test
    fun oneTimeCodeIsFourDigits() {
        val field = Field().also { PhoneInputHelper.setupOtpInput(it, context) }
        // A letter among the four characters fails.
        assertEquals("The one-time code is 4 digits", field.check("12a4"))
        assertNull(field.check("1234"))
    }
}
