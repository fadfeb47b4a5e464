package extension

import ex.ExtensionUtil

/** True for a set id (a positive number); null and 0 are no id. */
val Long?.isValid: Boolean
    get() = ExtensionUtil.isValidId(this)
