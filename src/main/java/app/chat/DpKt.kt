package app.chat

/** Design dp to whole pixels with the display density; a positive size never rounds below 1 px. */
val Int.dp: Int
    get() {
        val px = this * DensityUtils.density
        return if (px > 0f && px < 1f) 1 else Math.round(px)
    }

/** Design dp to pixels, unrounded (text sizes, corner radii). */
val Float.dp: Float
    get() = this * DensityUtils.density
