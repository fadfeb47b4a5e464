package delegates

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** A dialog's view model, made by [initializer] on first read (once the dialog's context is there) and kept. */
class DialogViewModelDelegate<out T>(initializer: () -> T) : ReadOnlyProperty<Any?, T> {
    private val value by lazy(initializer)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value
}
