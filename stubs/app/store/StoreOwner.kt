// androidx.activity.ComponentActivity (the view-model and saved-state store owner) under the readable
// name app.store.StoreOwner that the binding and view-model lookups import.
package app.store

typealias StoreOwner = androidx.activity.ComponentActivity
