package parser

import com.google.gson.Gson
import java.lang.reflect.Type

/** JSON text to objects of a given (generic) type with Gson; blank or unparseable text gives null. */
object GsonParser {
    private val gson = Gson()

    @JvmStatic
    fun fromJson(json: String?, type: Type): Any? {
        if (json.isNullOrBlank()) return null
        return runCatching { gson.fromJson<Any?>(json, type) }.getOrNull()
    }

    @JvmStatic
    fun <T> parseList(json: String?, type: Type): List<T>? {
        @Suppress("UNCHECKED_CAST")
        return fromJson(json, type) as List<T>?
    }
}
