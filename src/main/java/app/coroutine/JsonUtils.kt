package app.coroutine

import com.google.gson.Gson
import com.squareup.moshi.Moshi

/**
 * JSON text to objects and back with the app's Moshi (or a Gson where a caller hands one in).
 * Blank or unparseable text gives null instead of an exception.
 */
object JsonUtils {

    @JvmStatic
    fun <T> fromJson(json: String?, moshi: Moshi, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return runCatching { moshi.adapter(clazz).fromJson(json) }.getOrNull()
    }

    @JvmStatic
    fun <T> fromJson(json: String?, gson: Gson, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return runCatching { gson.fromJson(json, clazz) }.getOrNull()
    }

    @JvmStatic
    fun <T> parse(json: String?, moshi: Moshi, clazz: Class<T>): T? = fromJson(json, moshi, clazz)

    /** The JSON text of [value]; null gives "null". */
    @JvmStatic
    fun <T> toJson(value: T?, moshi: Moshi, clazz: Class<T>): String = moshi.adapter(clazz).toJson(value)
}
