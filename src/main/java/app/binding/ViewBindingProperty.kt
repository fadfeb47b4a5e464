package app.binding

/** The name some screens import for the lazily made binding or view model of a fragment or dialog. */
typealias ViewBindingProperty<R, T> = delegate.ViewBindingProperty<R, T>
