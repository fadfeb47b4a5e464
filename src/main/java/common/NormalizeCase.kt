package common

import java.util.Locale

/**
 * The text in lower case (locale-independent), the spelling the app's firm codes are compared in:
 * "AceWinFish" gives "acewinfish".
 */
fun String.normalizeCase(): String = lowercase(Locale.ROOT)
