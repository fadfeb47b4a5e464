package delegate

import androidx.activity.ComponentActivity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * An activity's binding or view model, made on first read from the activity and kept for the
 * activity's life. The activity still hands a binding's root to setContentView itself.
 */
class ActivityBindingDelegate<out T>(private val initializer: (ComponentActivity) -> T) :
    ReadOnlyProperty<ComponentActivity, T> {

    private object Unset

    private var value: Any? = Unset

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: ComponentActivity, property: KProperty<*>): T {
        if (value === Unset) value = initializer(thisRef)
        return value as T
    }
}
