// androidx.activity.ComponentActivity (the view-model and saved-state store owner) under the readable
// name component.StoreOwner that the binding and view-model lookups import.
package component

typealias StoreOwner = androidx.activity.ComponentActivity
