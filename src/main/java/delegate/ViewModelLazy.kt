package delegate

/** A custom view's view model, made on first read from the view (ViewPropertyDelegate). */
typealias ViewModelLazy<T> = ViewPropertyDelegate<T>
