// Joins the obfuscated com.google.android.material.shape.ShapeAppearanceModel to Material: k_2.a()
// = builder(), whose q = setAllCorners(cornerFamily, size) and m = build.
package uc

import com.google.android.material.shape.ShapeAppearanceModel

object k_2 {
    @JvmStatic fun a(): Builder = Builder(ShapeAppearanceModel.builder())

    class Builder(private val builder: ShapeAppearanceModel.Builder) {
        fun q(cornerFamily: Int, cornerSize: Float): Builder = apply { builder.setAllCorners(cornerFamily, cornerSize) }
        fun m(): ShapeAppearanceModel = builder.build()
    }
}
