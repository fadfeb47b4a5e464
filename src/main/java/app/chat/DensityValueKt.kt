package app.chat

/** Pixels per dp of the display, as a value (the filter list reads it so). */
val density: Float
    get() = DensityUtils.density
