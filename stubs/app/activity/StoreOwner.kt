// androidx.activity.ComponentActivity (the view-model and saved-state store owner) under the readable
// name app.activity.StoreOwner that the promo-code page's view-model lookup imports.
package app.activity

typealias StoreOwner = androidx.activity.ComponentActivity
