// Stands in for the view-binding property delegate library's activity delegate under its readable
// name (px.ActivityBindingDelegate, as PromotionInstructionsActivity names it): the app's
// delegate.ActivityBindingDelegate, which makes the binding from the activity on first read.
package px

typealias ActivityBindingDelegate<T> = delegate.ActivityBindingDelegate<T>
