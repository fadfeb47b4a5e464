package screen

import app.chat.DensityUtils

/** The factor that design sizes are multiplied by to get pixels on this screen (its density). */
fun screenScale(): Float = DensityUtils.screenScale()
