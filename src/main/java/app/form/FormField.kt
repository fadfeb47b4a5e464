package app.form

/**
 * An input field of a form that checks its text against rules: a rule's condition returns true
 * when the text fails it, and the field shows that rule's message.
 */
interface FormField {
    fun addValidation(condition: (text: String) -> Boolean, errorMessage: String)
}
