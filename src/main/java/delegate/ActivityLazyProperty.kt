package delegate

/** An activity's lazily made binding or view model, made on first read. */
typealias ActivityLazyProperty<T> = ActivityBindingDelegate<T>
