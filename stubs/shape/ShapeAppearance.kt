// Stands in for: Material's ShapeAppearanceModel under the name `shape.ShapeAppearance` that the
// mission rule dialog imports (builder, setAllCorners, build).
package shape

typealias ShapeAppearance = com.google.android.material.shape.ShapeAppearanceModel
