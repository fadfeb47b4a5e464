// Joins the obfuscated com.bumptech.glide.request.transition.Transition (d_2) to Glide 4.
package o7

typealias d_2<R> = com.bumptech.glide.request.transition.Transition<R>
