package app.binding

import androidx.activity.ComponentActivity
import kotlin.properties.ReadOnlyProperty

/**
 * An activity's binding, made on first read from the activity and kept for the activity's life
 * (see [delegate.ActivityBindingDelegate], which does the work).
 */
class ActivityBindingDelegate<out T>(initializer: (ComponentActivity) -> T) :
    ReadOnlyProperty<ComponentActivity, T> by delegate.ActivityBindingDelegate(initializer)
