package app.jackpot2

import app.util.DimensionUtils

// The screen's size in pixels, as the floating jackpot's default place reads it.
internal val DimensionUtils.screenWidth: Int get() = getScreenWidth()
internal val DimensionUtils.screenHeight: Int get() = getScreenHeight()
