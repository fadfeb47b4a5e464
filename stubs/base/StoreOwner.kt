// androidx.activity.ComponentActivity (the view-model and saved-state store owner) under the readable
// name base.StoreOwner that the view-binding helper imports.
package base

typealias StoreOwner = androidx.activity.ComponentActivity
