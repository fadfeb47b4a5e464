// Joins the obfuscated com.bumptech.glide.load.resource.bitmap transformations to Glide 4:
// n_2 = CircleCrop; RoundedCornerTransform is the readable name of RoundedCorners(radius).
package f7

typealias n_2 = com.bumptech.glide.load.resource.bitmap.CircleCrop
typealias RoundedCornerTransform = com.bumptech.glide.load.resource.bitmap.RoundedCorners
