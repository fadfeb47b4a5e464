/*
 * Backs a delegated property with one SharedPreferences entry keyed by name and stored as a JSON
 * string. getValue and setValue route through read and write, and both use classOfT for the JSON
 * type; the preferences file is opened lazily on first access.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import app.core.AppGlobals
import app.delegate.PropertyDelegate
import app.json.fromJson
import app.json.toJson
import kotlin.reflect.KProperty

// Property delegate that keeps its value as JSON in the "pref_static_value" preferences
class PrefsDelegate(
    val name: String,
    val classOfT: Class<*>,
    val context: Context = AppGlobals.instance.context
) : PropertyDelegate {
    val prefs: Lazy<SharedPreferences> = lazy {
        context.getSharedPreferences("pref_static_value", Context.MODE_PRIVATE)
    }

    val pref: SharedPreferences get() = prefs.value

    /**
     * A missing key reads as an empty string before fromJson.
     */
    fun <T> read(key: String, c: Class<T>): T? = pref.getString(key, "")?.fromJson(c)

    /**
     * commit writes synchronously and returns success; a null value stores null, which
     * SharedPreferences treats as removing the key.
     */
    fun write(key: String, value: Any?): Boolean = pref.edit().putString(
        key,
        value?.toJson(classOfT)
    ).commit()

    @Suppress("UNCHECKED_CAST")
    override operator fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        return read(name, classOfT as Class<Any>)
    }

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        write(name, value)
    }
}
