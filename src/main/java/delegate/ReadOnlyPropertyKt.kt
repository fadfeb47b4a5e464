package delegate

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The read of a ReadOnlyProperty delegate as an extension. The delegate classes here already
 * have it as a member; importing this one lets the compiler type a delegate that is made inside
 * another call, as in `by factory.let { f -> ActivityBindingDelegate { ... } }`, which it cannot
 * infer from the member alone.
 */
operator fun <R, T> ReadOnlyProperty<R, T>.getValue(thisRef: R, property: KProperty<*>): T =
    getValue(thisRef, property)
