/*
 * Backs a nullable property with a JSON string stored under the given key in one private
 * preferences file. Reads parse the stored string with GsonParser, and writes serialize the value
 * and commit it synchronously. Every delegate uses the same file, so only distinct keys keep
 * properties apart.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.storage

import android.content.Context
import android.content.SharedPreferences
import app.core.AppGlobals
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import util.GsonParser

class SharedPreferencesDelegate<T>(
    val name: String,
    private val classOfT: Class<T>,
    private val context: Context = AppGlobals.context
) : ReadWriteProperty<Any?, T?> {

    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("pref_static_value", Context.MODE_PRIVATE)
    }

    private fun getPreferences(name: String, clazz: Class<T>): T? {
        // A missing key yields the text "{}", so the parser is always handed a string.
        val json = preferences.getString(name, "{}")
        return json?.run { GsonParser.fromJson(this, clazz) }
    }

    private fun putPreference(name: String, value: T?): Boolean {
        val json = value?.run { GsonParser.toJson(this, classOfT) }
        // A null value leaves json null, which removes the key, so the next read falls back to
        // "{}".
        return preferences.edit().putString(name, json).commit()
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? =
        getPreferences(name, classOfT)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        putPreference(name, value)
    }

}
