package utils

/** The text in lower case (root locale, so the result does not depend on the device language); null stays null. */
fun String?.safeLowercase(): String? = this?.lowercase()
