// The readable name one file uses for androidx.viewbinding.ViewBinding.
package d6

typealias ViewBinding = androidx.viewbinding.ViewBinding
