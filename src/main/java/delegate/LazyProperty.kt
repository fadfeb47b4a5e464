package delegate

import androidx.activity.ComponentActivity
import kotlin.properties.ReadOnlyProperty

/**
 * An activity's binding or view model, made on first read from the activity and kept for the
 * activity's life (see [ActivityBindingDelegate], which does the work).
 */
class LazyProperty<out T>(initializer: (ComponentActivity) -> T) :
    ReadOnlyProperty<ComponentActivity, T> by ActivityBindingDelegate(initializer)
