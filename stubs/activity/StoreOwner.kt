// androidx.activity.ComponentActivity (the view-model and saved-state store owner) under the readable
// name activity.StoreOwner that the binding and view-model lookups import.
package activity

typealias StoreOwner = androidx.activity.ComponentActivity
