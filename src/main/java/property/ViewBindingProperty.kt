package property

/** The view-binding property delegate under the package the dialogs and fragments import it from. */
typealias ViewBindingProperty<R, T> = delegate.ViewBindingProperty<R, T>
