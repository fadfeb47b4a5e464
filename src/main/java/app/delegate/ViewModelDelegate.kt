package app.delegate

/** The third-game router's name for an activity's lazily made view model. */
typealias ViewModelDelegate<T> = delegate.ActivityBindingDelegate<T>
