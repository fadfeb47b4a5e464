/*
 * Creates view bindings for fragments and for StoreOwner hosts through ViewBindingRegistry, keyed
 * by the owner's class, its hashCode and the binding class. Each create call adds a lifecycle
 * observer that unregisters that same key on destroy, so registry entries last only as long as the
 * owner's lifecycle. BIND mode binds an existing view tree, while INFLATE mode creates one from
 * the owner's layoutInflater.
 */
package fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import base.StoreOwner
import delegate.ViewBindingRegistry

@PublishedApi

internal fun Fragment.unregisterFragmentBinding(viewBindingClass: Class<*>) {
    ViewBindingRegistry.unregister(this::class.java, hashCode(), viewBindingClass)
}

@PublishedApi
internal fun StoreOwner.unregisterActivityBinding(viewBindingClass: Class<*>) {
    ViewBindingRegistry.unregister(this::class.java, hashCode(), viewBindingClass)
}

@PublishedApi
internal fun Fragment.createFragmentBinding(
    viewBindingClass: Class<*>,
    container: ViewGroup?,
    attachToRoot: Boolean,
    mode: BindingMode
): ViewBinding {


    // A new observer is added on every call; only its onDestroy does work, removing this
    // fragment's registry entry.
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)

        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)

        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)

        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)

        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)

        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            unregisterFragmentBinding(viewBindingClass)

        }
    })


    return when (mode) {
        BindingMode.BIND -> {
            val binder =
                ViewBindingRegistry.getBinder(this::class.java, hashCode(), viewBindingClass)

            // requireView throws IllegalStateException while the fragment has no view, so BIND
            // mode works only after onCreateView has returned one.
            binder.bind(requireView())
        }

        BindingMode.INFLATE -> {
            val inflater =
                ViewBindingRegistry.getInflater(this::class.java, hashCode(), viewBindingClass)

            // Unlike BIND, this needs no existing view; container and attachToRoot are passed
            // through unchanged.
            inflater.inflate(
                layoutInflater,
                container,
                attachToRoot
            )
        }
    }
}

@PublishedApi
internal fun StoreOwner.createActivityBinding(
    viewBindingClass: Class<*>,

    mode: BindingMode
): ViewBinding {


    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)

        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)

        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)

        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)

        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)

        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)

            unregisterActivityBinding(viewBindingClass)

        }
    })
    return when (mode) {
        BindingMode.BIND -> {
            val binder =
                ViewBindingRegistry.getBinder(this::class.java, hashCode(), viewBindingClass)

            // The first child of android.R.id.content is the root of the layout set as content, so
            // BIND needs content set first; with no child, getChildAt returns null.
            binder.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        }

        BindingMode.INFLATE -> {
            val inflater =
                ViewBindingRegistry.getInflater(this::class.java, hashCode(), viewBindingClass)

            // The single-argument inflate passes no parent, so the returned tree is not attached
            // to any view here.
            inflater.inflate(layoutInflater)
        }
    }
}
