/*
 * Builds a SharedPreferencesDelegate for a key, taking the class from the reified type.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.storage

inline fun <reified T : Any> sharedpreferences(
    name: String
): SharedPreferencesDelegate<T> = SharedPreferencesDelegate(name, T::class.java)
