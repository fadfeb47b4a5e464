package delegate

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A property delegate that makes its value on first read from the object that holds the property
 * (a binding or a view model of a fragment, dialog or activity), then keeps it.
 *
 * A view binding made for a fragment lives only as long as that fragment's view: it is dropped
 * when the view is destroyed, so the next read, once the view is made again, makes a new binding.
 * A binding read before the fragment's view is made (one whose root onCreateView returns) is
 * kept until that view is destroyed; one read once the fragment is destroyed is not kept.
 */
class ViewBindingProperty<in R : Any, out T>(private val initializer: (R) -> T) : ReadOnlyProperty<R, T> {

    private object Unset

    private var value: Any? = Unset

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: R, property: KProperty<*>): T {
        if (value !== Unset) return value as T
        val made = initializer(thisRef)
        if (made is ViewBinding && thisRef is Fragment) {
            val owner = viewOwnerOf(thisRef)
            if (owner == null && thisRef.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                // Read before onCreateView: the binding inflates the view onCreateView returns.
                thisRef.viewLifecycleOwnerLiveData.observe(thisRef) { if (it == null) value = Unset }
            } else if (owner == null || owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return made
            else owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    value = Unset
                }
            })
        }
        value = made
        return made
    }

    /** The owner of the fragment's current view, or null before onCreateView and after onDestroyView. */
    private fun viewOwnerOf(fragment: Fragment): LifecycleOwner? =
        try {
            fragment.viewLifecycleOwner
        } catch (e: IllegalStateException) {
            null
        }
}
