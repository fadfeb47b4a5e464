package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.net.ApiClient
import java.lang.reflect.Constructor

/**
 * Builds the app's view models for ViewModelProvider. A view model's constructor takes the
 * repositories it reads from, and a repository's takes the platform API services it calls; the
 * factory makes each of these once (one repository or service of a kind for the whole app, so
 * the view models share them) and passes them in. Services come from ApiClient.
 */
class AppViewModelFactory private constructor() : ViewModelProvider.Factory {

    private val shared = HashMap<Class<*>, Any>()

    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(make(modelClass, emptySet()))!!

    @Synchronized
    private fun dependency(type: Class<*>, path: Set<Class<*>>): Any =
        shared[type] ?: (if (type.isInterface) ApiClient.createService(type) else make(type, path))!!
            .also { shared[type] = it }

    /** Calls the widest public constructor, each parameter made or taken from the shared ones. */
    private fun make(type: Class<*>, path: Set<Class<*>>): Any {
        require(type !in path) { "${type.name} needs itself to be made" }
        val constructor = type.constructors
            .filterNot { c -> c.parameterTypes.any { it.name == "kotlin.jvm.internal.DefaultConstructorMarker" } }
            .maxByOrNull(Constructor<*>::getParameterCount)
            ?: throw IllegalArgumentException("${type.name} has no public constructor")
        val arguments = constructor.parameterTypes.map { parameter ->
            require(!parameter.isPrimitive && parameter != String::class.java) {
                "${type.name} takes a ${parameter.name}, which the factory can't supply"
            }
            dependency(parameter, path + type)
        }
        return constructor.newInstance(*arguments.toTypedArray())
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance: AppViewModelFactory by lazy { AppViewModelFactory() }

        @JvmStatic
        fun getInstance(): AppViewModelFactory = instance

        @JvmStatic
        fun instance(): AppViewModelFactory = instance

        @JvmStatic
        fun get(): AppViewModelFactory = instance
    }
}
