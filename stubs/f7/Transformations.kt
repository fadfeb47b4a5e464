// Joins the obfuscated com.bumptech.glide.load.resource.bitmap transformations to Glide 4:
// RoundedCornerTransform is the readable name of RoundedCorners(radius).
package f7

typealias RoundedCornerTransform = com.bumptech.glide.load.resource.bitmap.RoundedCorners
