package delegate

import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A custom view's view model or other value, made on first read from the view and kept for the
 * view's life.
 */
class ViewPropertyDelegate<out T>(private val initializer: (View) -> T) : ReadOnlyProperty<View, T> {
    private var value: Any? = UNSET

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: View, property: KProperty<*>): T {
        if (value === UNSET) value = initializer(thisRef)
        return value as T
    }

    private object UNSET
}
