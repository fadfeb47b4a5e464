package util

import com.google.gson.Gson

/** Stored values to and from JSON text with Gson (the storage delegates); unparseable text gives null. */
object GsonParser {
    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String?, classOfT: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return runCatching { gson.fromJson(json, classOfT) }.getOrNull()
    }

    @JvmStatic
    fun <T> toJson(value: T, classOfT: Class<T>): String? = gson.toJson(value, classOfT)
}
