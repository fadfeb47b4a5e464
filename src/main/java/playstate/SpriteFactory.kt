package playstate

import android.content.ComponentCallbacks
import android.graphics.Bitmap
import kotlin.math.roundToInt
import sprite.SpriteAnimator

/**
 * Makes the sprite animators of the recommend list: one per sheet, drawn [scale] times the size
 * of one [width] × [height] frame. The caller loads the frames into it (setup) afterwards.
 */
object SpriteFactory {

    fun createAnimator(
        context: ComponentCallbacks,
        sheet: Bitmap,
        width: Int,
        height: Int,
        scale: Float
    ): SpriteAnimator = SpriteAnimator().also {
        it.setBounds(0, 0, (width * scale).roundToInt(), (height * scale).roundToInt())
    }
}
