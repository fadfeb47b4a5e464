package drawable

import android.content.Context
import android.graphics.Bitmap
import sprite.FrameSpriteDrawable

/** Makes the frame drawable of a sprite sheet. */
object SpriteDrawableFactory {

    /** A drawable showing [sheet] cut into [width] × [height] pixel frames, [fps] frames a second. */
    @Suppress("UNUSED_PARAMETER")
    fun create(context: Context, sheet: Bitmap, width: Int, height: Int, fps: Float): FrameSpriteDrawable =
        FrameSpriteDrawable().apply { setFrames(sheet, width, height, fps) }
}
