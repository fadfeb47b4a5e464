package delegate

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** A fragment's binding or view model, made from the fragment on first read and kept. */
class FragmentLazyProperty<out T>(private val initializer: (Fragment) -> T) : ReadOnlyProperty<Fragment, T> {
    private var value: Any? = UNSET

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        if (value === UNSET) value = initializer(thisRef)
        return value as T
    }

    private object UNSET
}
