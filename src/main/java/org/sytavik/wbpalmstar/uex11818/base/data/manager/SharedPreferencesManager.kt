package org.sytavik.wbpalmstar.uex11818.base.data.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value store (one SharedPreferences file). Values are kept with their own type:
 * String, Int, Long, Float, Boolean.
 */
class SharedPreferencesManager(context: Context) {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /** The stored value, or default when the key is missing or holds another type. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T {
        val value = preferences.all[key] ?: return default
        return if (default == null || default!!::class.javaObjectType.isInstance(value)) value as T else default
    }

    /** The stored text, or null. */
    fun get(key: String): String? = preferences.all[key] as? String

    /** The stored value of type T, or null when missing or of another type. */
    @JvmName("getOrNull")
    inline fun <reified T> get(key: String): T? = getAll()[key] as? T

    fun getAll(): Map<String, *> = preferences.all

    /** Writes at once (commit). */
    fun put(key: String, value: Any?) {
        preferences.edit().putValue(key, value).commit()
    }

    /** Writes in the background (apply). */
    fun putByAsync(key: String, value: Any?) {
        preferences.edit().putValue(key, value).apply()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).commit()
    }

    private fun SharedPreferences.Editor.putValue(key: String, value: Any?): SharedPreferences.Editor = when (value) {
        null -> remove(key)
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Float -> putFloat(key, value)
        is Double -> putFloat(key, value.toFloat())
        is Boolean -> putBoolean(key, value)
        else -> putString(key, value.toString())
    }

    companion object {
        const val FILE_NAME = "app_preferences"
    }
}
