package app.coroutine

import com.google.gson.Gson
import com.squareup.moshi.Moshi

// Top-level forms of JsonUtils: blank or malformed JSON gives null rather than throwing.

fun <T> fromJson(json: String?, moshi: Moshi, clazz: Class<T>): T? = JsonUtils.fromJson(json, moshi, clazz)

fun <T> fromJson(json: String?, gson: Gson, clazz: Class<T>): T? = JsonUtils.fromJson(json, gson, clazz)

@JvmName("stringFromJson")
fun <T> String.fromJson(moshi: Moshi, clazz: Class<T>): T? = JsonUtils.fromJson(this, moshi, clazz)

/** The JSON text of this value as [clazz]; null when the adapter fails. */
fun <T> T.toJson(moshi: Moshi, clazz: Class<T>): String? = runCatching { JsonUtils.toJson(this, moshi, clazz) }.getOrNull()
