/*
 * Turns a binding class into an instance for a fragment or an activity. The many entry names only
 * forward their arguments: fragment forms go to createFragmentBinding and activity forms to
 * createActivityBinding, which call the receiver's own method of that name and cast the result to
 * T. manual is separate: a read-only property delegate that binds the fragment's existing view by
 * reflection, caches the binding per view and clears it when that view's lifecycle is destroyed.
 */
package fragment

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The screens' entry to view bindings, by the names they call it: every fragment form takes
 * (fragment, binding class, container, attachToRoot, mode) and every activity form takes
 * (activity, binding class, mode); all hand on to createFragmentBinding / createActivityBinding.
 */
@Suppress("UNCHECKED_CAST")
object ViewBindingHelper {

    /**
     * Every fragment-form alias below ends here, so a change to how fragment bindings are made
     * belongs in this one method; the cast to T is unchecked.
     */
    @JvmStatic
    fun <T : ViewBinding> createFragmentBinding(
        fragment: Fragment,
        viewBindingClass: Class<T>,
        container: ViewGroup?,
        attachToRoot: Boolean,
        mode: BindingMode
    ): T = fragment.createFragmentBinding(viewBindingClass, container, attachToRoot, mode) as T

    /**
     * The single end point for every activity-form alias.
     */
    @JvmStatic
    fun <T : ViewBinding> createActivityBinding(owner: ComponentActivity, viewBindingClass: Class<T>, mode: BindingMode): T =
        owner.createActivityBinding(viewBindingClass, mode) as T

    /**
     * From here on each method differs only by name and passes its arguments on unchanged,
     * container, attachToRoot and mode included.
     */
    @JvmStatic
    fun <T : ViewBinding> createBinding(fragment: Fragment, viewBindingClass: Class<T>, container: ViewGroup?, attachToRoot: Boolean, mode: BindingMode): T =
        createFragmentBinding(fragment, viewBindingClass, container, attachToRoot, mode)

    @JvmStatic
    fun <T : ViewBinding> createBinding(owner: ComponentActivity, viewBindingClass: Class<T>, mode: BindingMode): T =
        createActivityBinding(owner, viewBindingClass, mode)

    @JvmStatic
    fun <T : ViewBinding> create(fragment: Fragment, viewBindingClass: Class<T>, container: ViewGroup?, attachToRoot: Boolean, mode: BindingMode): T =
        createFragmentBinding(fragment, viewBindingClass, container, attachToRoot, mode)

    @JvmStatic
    fun <T : ViewBinding> create(owner: ComponentActivity, viewBindingClass: Class<T>, mode: BindingMode): T =
        createActivityBinding(owner, viewBindingClass, mode)

    @JvmStatic
    fun <T : ViewBinding> inflate(fragment: Fragment, viewBindingClass: Class<T>, container: ViewGroup?, attachToRoot: Boolean, mode: BindingMode): T =
        createFragmentBinding(fragment, viewBindingClass, container, attachToRoot, mode)

    @JvmStatic
    fun <T : ViewBinding> inflate(owner: ComponentActivity, viewBindingClass: Class<T>, mode: BindingMode): T =
        createActivityBinding(owner, viewBindingClass, mode)

    @JvmStatic
    fun <T : ViewBinding> inflateBinding(fragment: Fragment, viewBindingClass: Class<T>, container: ViewGroup?, attachToRoot: Boolean, mode: BindingMode): T =
        createFragmentBinding(fragment, viewBindingClass, container, attachToRoot, mode)

    @JvmStatic
    fun <T : ViewBinding> inflateBinding(owner: ComponentActivity, viewBindingClass: Class<T>, mode: BindingMode): T =
        createActivityBinding(owner, viewBindingClass, mode)

    @JvmStatic
    fun <T : ViewBinding> inflateFragmentBinding(fragment: Fragment, viewBindingClass: Class<T>, container: ViewGroup?, attachToRoot: Boolean, mode: BindingMode): T =
        createFragmentBinding(fragment, viewBindingClass, container, attachToRoot, mode)

    @JvmStatic
    fun <T : ViewBinding> inflateActivityBinding(owner: ComponentActivity, viewBindingClass: Class<T>, mode: BindingMode): T =
        createActivityBinding(owner, viewBindingClass, mode)

    @JvmStatic
    fun <T : ViewBinding> inflateThis(owner: ComponentActivity, viewBindingClass: Class<T>, mode: BindingMode): T =
        createActivityBinding(owner, viewBindingClass, mode)

    @JvmStatic
    fun <T : ViewBinding> getBinding(fragment: Fragment, viewBindingClass: Class<T>, container: ViewGroup?, attachToRoot: Boolean, mode: BindingMode): T =
        createFragmentBinding(fragment, viewBindingClass, container, attachToRoot, mode)

    /**
     * Despite its name this does not force BindingMode.BIND: the caller's mode is passed on, so
     * INFLATE still inflates.
     */
    @JvmStatic
    fun <T : ViewBinding> bind(fragment: Fragment, viewBindingClass: Class<T>, container: ViewGroup?, attachToRoot: Boolean, mode: BindingMode): T =
        createFragmentBinding(fragment, viewBindingClass, container, attachToRoot, mode)

    /**
     * A binding of the fragment's current view made with [T]'s static bind(View), for a fragment
     * whose view is made elsewhere. It is made again for a new view and dropped when the view is
     * destroyed; reading it with no view throws IllegalStateException.
     */
    inline fun <reified T : ViewBinding> manual(fragment: Fragment): ReadOnlyProperty<Any?, T> =
        ManualBinding(fragment, T::class.java)

    @PublishedApi
    internal class ManualBinding<T : ViewBinding>(
        private val fragment: Fragment,
        private val bindingClass: Class<T>
    ) : ReadOnlyProperty<Any?, T> {
        // The view the cached binding was made from; the cache counts only while this is still the
        // fragment's current view.
        private var view: View? = null
        private var binding: T? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            val current = fragment.requireView()
            // Compared by identity: a view made after onDestroyView is a new object, so the
            // binding of an earlier view is rebound rather than returned.
            binding?.let { if (view === current) return it }
            @Suppress("UNCHECKED_CAST")
            val made = bindingClass.getMethod("bind", View::class.java).invoke(null, current) as T
            view = current
            binding = made
            // Each fresh binding adds one observer to the lifecycle of the view it was made from,
            // and it clears the cache only while the cache still holds that view, so a late
            // onDestroy of an old view cannot wipe a newer binding.
            fragment.viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    if (view === current) {
                        view = null
                        binding = null
                    }
                }
            })
            return made
        }
    }
}
