package app.chat

import android.graphics.Typeface

/** The screen density and the app's display font, for screens that size and style their views in code (the World Cup match cards). */
object AppStyle {
    val density: Float get() = DensityUtils.density()

    /** The app's display font (Plus Jakarta Sans where the skin has it; the app's default typeface here). */
    val jakartaSansFontFamily: Typeface get() = DensityUtils.typeface()
}
