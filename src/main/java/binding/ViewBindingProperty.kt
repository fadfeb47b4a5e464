package binding

/** The view-binding property delegate under the package the chat dialogs import it from. */
typealias ViewBindingProperty<R, T> = delegate.ViewBindingProperty<R, T>
