package app.delegate

/** The splash screen's name for an activity's lazily made binding or view model. */
typealias ActivityLazyProperty<T> = delegate.ActivityBindingDelegate<T>
