// The readable name viewbinding.Binding that the bank screen's binding lookups import for androidx.viewbinding.ViewBinding.
package viewbinding

typealias Binding = androidx.viewbinding.ViewBinding
