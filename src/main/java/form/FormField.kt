package form

/**
 * An input field of a form that checks its text against rules: a rule's condition returns true
 * when the text fails it, and the field then shows that rule's message.
 */
interface FormField {
    fun addValidationRule(condition: (String) -> Boolean, errorMessage: String)
}
