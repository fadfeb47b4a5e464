package app.json

import java.lang.reflect.Type

/** JSON text to an object of the given (generic) type with Gson; blank or unparseable text gives null. */
object GsonParser {
    @Suppress("UNCHECKED_CAST")
    fun <T> fromJson(json: String?, type: Type): T? = parser.GsonParser.fromJson(json, type) as T?
}
