package app.base

/**
 * The bet dialogs' name for the dialog fragment whose content is the root of its view binding
 * (the binding is supplied by the subclass, its views are set up in the binding hooks).
 */
typealias BaseBindingDialog<T> = fragment.BaseBindingDialogFragment<T>
