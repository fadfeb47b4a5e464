package bindingdelegate

/** The fragment binding delegate under the name the group list imports. */
typealias FragmentBindingDelegate<T> = delegate.FragmentLazy<T>
