package app.delegate

import kotlin.reflect.KProperty

/** A read-write property delegate whose value is kept outside the owner (PrefsDelegate: the preferences). */
interface PropertyDelegate {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Any?
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?)
}
