package delegate

import androidx.activity.ComponentActivity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A value of activity [A] (its binding, a view model) made on first read from the activity and
 * kept for the activity's life, typed by the activity it belongs to.
 */
class LifecycleLazy<in A : ComponentActivity, out T>(private val initializer: (A) -> T) : ReadOnlyProperty<A, T> {

    private object Unset

    private var value: Any? = Unset

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: A, property: KProperty<*>): T {
        if (value === Unset) value = initializer(thisRef)
        return value as T
    }
}
