/*
 * Checks input rules that depend on the country theme, plus name spacing, a symbol filter and
 * numeric cleanup.
 */
package core2

import android.text.SpannableStringBuilder
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import app.core.AppGlobals
import app.util.InputValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputValidatorTest {

    /**
     * Sets the globals the validator reads: the application context and the theme, ph or vi.
     */
    private fun country(theme: String) {
        AppGlobals.context = RuntimeEnvironment.getApplication()
        AppGlobals.countryTheme = theme
    }

    @Test
    fun philippineMobileNumbersStartWithNineOrZeroNine() {
        country("ph")
        // checkPhone gives null for an accepted number, a message otherwise: ten digits from 9 or
        // eleven from 09 pass, a start of 08 fails.
        assertNull(InputValidator.checkPhone("9171234567"))
        assertNull(InputValidator.checkPhone("09171234567"))
        assertNotNull(InputValidator.checkPhone("0817123456"))
    }

    @Test
    fun vietnameseNumbersTakeALeadingZeroOnlyAtTenDigits() {
        country("vi")
        assertNull(InputValidator.checkPhone("912345678"))
        // Nine digits pass without a leading zero; the same length with one fails.
        assertNotNull(InputValidator.checkPhone("091234567"))
    }

    @Test
    fun nameWithDigitsIsRejected() {
        country("ph")
        // A double space between words is accepted; the digit in Juan 2 makes it fail.
        assertNull(InputValidator.instance.isNameValid("Juan  Dela Cruz"))
        assertNotNull(InputValidator.instance.isNameValid("Juan 2"))
    }

    @Test
    fun fullNameKeepsSingleSpacesBetweenWords() {
        assertEquals("Nguyen Van A", InputValidator.formatFullName("  Nguyen \t Van   A "))
    }

    @Test
    fun specialCharFilterDropsSymbolsFromTyping() {
        val edit = EditText(RuntimeEnvironment.getApplication())
        edit.filters = arrayOf(InputValidator.specialCharFilter)
        // setText runs through the filters, so #, < and > go while letters and spaces stay.
        edit.text = SpannableStringBuilder("ref#12 <ok>")
        assertEquals("ref12 ok", edit.text.toString())
    }

    @Test
    fun numericTextKeepsItsSignAndPoint() {
        // Commas, the space and the currency sign go; the minus, the point and the trailing zero
        // stay.
        assertEquals("-1234.50", InputValidator.stripNonNumeric("-1,234.50 ₱"))
    }
}
