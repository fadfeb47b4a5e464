// The readable name views.ViewBinding that some binding lookups import for androidx.viewbinding.ViewBinding.
package views

typealias ViewBinding = androidx.viewbinding.ViewBinding
