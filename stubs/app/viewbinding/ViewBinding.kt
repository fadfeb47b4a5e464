// The readable name app.viewbinding.ViewBinding that some binding lookups import for androidx.viewbinding.ViewBinding.
package app.viewbinding

typealias ViewBinding = androidx.viewbinding.ViewBinding
