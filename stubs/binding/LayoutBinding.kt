// The readable name binding.LayoutBinding that some binding lookups import for androidx.viewbinding.ViewBinding.
package binding

typealias LayoutBinding = androidx.viewbinding.ViewBinding
