package app.util

import com.google.gson.Gson
import com.google.gson.JsonParseException

/** Parses json into clazz with gson; null when the text is not valid JSON for it. */
fun <T> parseJson(json: String, gson: Gson, clazz: Class<T>): T? =
    try {
        gson.fromJson(json, clazz)
    } catch (e: JsonParseException) {
        null
    }
