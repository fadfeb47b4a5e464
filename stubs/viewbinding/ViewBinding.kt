// The readable name viewbinding.ViewBinding that some binding lookups import for androidx.viewbinding.ViewBinding.
package viewbinding

typealias ViewBinding = androidx.viewbinding.ViewBinding
