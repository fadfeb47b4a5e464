package delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

/**
 * The generated binding classes' static bind/inflate methods, looked up once per binding class,
 * and the binders and inflaters handed to each owner (owner class, owner hashCode, binding
 * class) until the owner unregisters when it is destroyed.
 */
object ViewBindingRegistry {

    /** Makes a binding from a view that already holds the layout. */
    fun interface Binder {
        fun bind(view: View): ViewBinding
    }

    /** Makes a binding by inflating its layout. */
    interface Inflater {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ViewBinding

        /** Inflates with no parent, as an activity's content view is. */
        fun inflate(inflater: LayoutInflater): ViewBinding = inflate(inflater, null, false)
    }

    private data class Key(val owner: Class<*>, val ownerHash: Int, val binding: Class<*>)

    private val bindMethods = ConcurrentHashMap<Class<*>, Method>()
    private val inflateMethods = ConcurrentHashMap<Class<*>, Method>()
    private val binders = ConcurrentHashMap<Key, Binder>()
    private val inflaters = ConcurrentHashMap<Key, Inflater>()

    fun getBinder(ownerClass: Class<*>, ownerHash: Int, bindingClass: Class<*>): Binder =
        binders.getOrPut(Key(ownerClass, ownerHash, bindingClass)) {
            val method = bindMethods.getOrPut(bindingClass) {
                bindingClass.getMethod("bind", View::class.java)
            }
            Binder { view -> call(method, view) }
        }

    fun getInflater(ownerClass: Class<*>, ownerHash: Int, bindingClass: Class<*>): Inflater =
        inflaters.getOrPut(Key(ownerClass, ownerHash, bindingClass)) {
            val method = inflateMethods.getOrPut(bindingClass) {
                bindingClass.getMethod(
                    "inflate",
                    LayoutInflater::class.java,
                    ViewGroup::class.java,
                    Boolean::class.javaPrimitiveType
                )
            }
            object : Inflater {
                override fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ViewBinding =
                    call(method, inflater, parent, attachToRoot)
            }
        }

    /** Forgets the owner's binder and inflater for [bindingClass]. */
    fun unregister(ownerClass: Class<*>, ownerHash: Int, bindingClass: Class<*>) {
        val key = Key(ownerClass, ownerHash, bindingClass)
        binders.remove(key)
        inflaters.remove(key)
    }


    /** Runs a static binding method; an exception it throws reaches the caller unwrapped. */
    private fun call(method: Method, vararg args: Any?): ViewBinding = try {
        method.invoke(null, *args) as ViewBinding
    } catch (e: InvocationTargetException) {
        throw e.targetException ?: e
    }
}
