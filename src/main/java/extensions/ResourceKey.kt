package extensions

/**
 * This code as the key of a resource file name: lower case, with every character that a file
 * name of the resource server does not take (anything but a-z, 0-9 and '_') made '_'.
 */
fun String.toResourceKey(): String = lowercase().replace(Regex("[^a-z0-9_]"), "_")
