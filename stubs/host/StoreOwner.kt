// androidx.activity.ComponentActivity (the view-model and saved-state store owner) under the readable
// name host.StoreOwner that the binding and view-model lookups import.
package host

typealias StoreOwner = androidx.activity.ComponentActivity
