package bindingutil

/** Makes a view binding for a fragment or an activity (fragment.ViewBindingHelper under the chat room's name). */
typealias ViewBindingFactory = fragment.ViewBindingHelper

/** How a binding is made: inflated, or bound to a view already there (fragment.BindingMode). */
typealias BindingCreateMode = fragment.BindingMode
