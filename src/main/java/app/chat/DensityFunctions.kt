package app.chat

import android.graphics.Typeface

/** The screen density (DensityUtils.density), as a top-level function. */
fun density(): Float = DensityUtils.density()

/** The app's default typeface (DensityUtils.typeface), as a top-level function. */
fun typeface(): Typeface = DensityUtils.typeface()
