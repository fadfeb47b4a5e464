// Stands in for the e-mail validator the app calls under an obfuscated name (a_2.a() = the
// instance, k = isValid, as commons-validator's EmailValidator): an address is valid when it
// matches Android's android.util.Patterns.EMAIL_ADDRESS.
package xo

import android.util.Patterns

class a_2 private constructor() {
    fun k(email: String?): Boolean = email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    companion object {
        private val instance = a_2()
        @JvmStatic fun a(): a_2 = instance
    }
}
