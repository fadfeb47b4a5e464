package app.json

import java.lang.reflect.Type

/**
 * JSON text to an object of the given (generic) type with the app's parser (JsonProvider's Moshi,
 * whose types the callers pass); blank or unparseable text gives null.
 */
object GsonParser {
    fun <T> fromJson(json: String?, type: Type): T? {
        if (json.isNullOrBlank()) return null
        return runCatching { JsonProvider.defaultParser().adapter<T>(type).fromJson(json) }.getOrNull()
    }
}
