package validator

/**
 * The password rules of the member forms, checked in order: the length (6 to 16), the characters
 * allowed (letters and digits only), then the mix (at least one letter and one digit).
 */
object EmailValidator {
    fun firstRule() = Regex("^.{6,16}$")

    fun secondRule() = Regex("^[A-Za-z0-9]+$")

    fun thirdRule() = Regex("^(?=.*[A-Za-z])(?=.*[0-9]).+$")
}
