package org.sytavik.wbpalmstar.uex11818.base.data.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own key-value store: every instance reads and writes the same preferences file, so
 * values written through one instance are seen by all others and survive a restart.
 */
class SharedPreferencesManager(context: Context) {

    val sp: SharedPreferences =
        context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /** The stored string, or null when nothing is stored under [key]. */
    fun get(key: String): String? = sp.getString(key, null)

    /** The stored value as T, or null when nothing of that type is stored under [key]. */
    inline fun <reified T> get(key: String): T? {
        if (!sp.contains(key)) return null
        return sp.all[key] as? T
    }

    /** The stored value, or [default] when nothing is stored under [key]. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T = when (default) {
        is String -> sp.getString(key, default)
        is Boolean -> sp.getBoolean(key, default)
        is Int -> sp.getInt(key, default)
        is Long -> sp.getLong(key, default)
        is Float -> sp.getFloat(key, default)
        else -> sp.all[key] ?: default
    } as T

    /** Writes at once (commit), so a read right after, or after a restart, sees the value. */
    fun put(key: String, value: Any?) {
        sp.edit().putValue(key, value).commit()
    }

    /** Updates memory at once and writes to disk in the background (apply). */
    fun putByAsync(key: String, value: Any?) {
        sp.edit().putValue(key, value).apply()
    }

    fun remove(key: String) {
        sp.edit().remove(key).commit()
    }

    private fun SharedPreferences.Editor.putValue(key: String, value: Any?): SharedPreferences.Editor =
        when (value) {
            null -> remove(key)
            is String -> putString(key, value)
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is Double -> putFloat(key, value.toFloat())
            else -> putString(key, value.toString())
        }

    companion object {
        const val SP_NAME = "app_preferences"
    }
}
