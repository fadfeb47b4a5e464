package app.ext

/** True when the text is there and holds more than white space. */
fun String?.isNotNullOrBlank(): Boolean = !isNullOrBlank()
