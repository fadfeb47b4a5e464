package delegate

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A property delegate computed on first read from the object that holds the property (a
 * fragment's view model or binding), then kept. Not for use before the holder can answer the
 * initializer (e.g. a fragment before attach).
 */
class LazyValue<in R, out T>(private val initializer: (R) -> T) : ReadOnlyProperty<R, T> {

    private object Unset

    private var value: Any? = Unset

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: R, property: KProperty<*>): T {
        if (value === Unset) value = initializer(thisRef)
        return value as T
    }
}
