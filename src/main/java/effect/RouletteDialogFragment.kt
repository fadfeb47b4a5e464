package effect

import android.content.Context
import android.graphics.Bitmap
import sprite.SpriteAnimator

/** Makes the sprite animators of the floating entry buttons. */
object RouletteDialogFragment {

    /** An animator showing [sheet] cut into [width] × [height] pixel frames, [fps] frames a second. */
    @Suppress("UNUSED_PARAMETER")
    fun createAnimator(context: Context, sheet: Bitmap, width: Int, height: Int, fps: Float): SpriteAnimator =
        SpriteAnimator().apply { setFrames(sheet, width, height, fps) }
}
