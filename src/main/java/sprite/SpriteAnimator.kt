package sprite

import android.graphics.Bitmap
import kotlin.math.roundToInt

/**
 * A sprite-sheet animation that its owner drives from outside: shown or hidden with its button,
 * paused and resumed with the screen's lifecycle, and told of memory-trim levels through
 * [setOnEventListener] while it is registered for the app's component callbacks.
 */
class SpriteAnimator : FrameSpriteDrawable() {

    private var onEventListener: ((Int) -> Unit)? = null

    fun setLoop(loop: Boolean) = setLooping(loop)

    fun setFrameInterval(millis: Int) = setFrameInterval(millis.toLong())

    /** Cuts [sheet] into [width] × [height] frames, drawn [scale] times that size. */
    fun setup(sheet: Bitmap, width: Int, height: Int, scale: Float) {
        setBounds(0, 0, (width * scale).roundToInt(), (height * scale).roundToInt())
        setFrames(sheet, width, height, 0f)
    }

    /** The time each frame stays on screen. */
    fun setFrameDelay(millis: Long) = setFrameInterval(millis)

    /** Stops stepping the frames (release frees them). */
    fun stop() = pause()

    fun setDelay(millis: Int) = setStartDelay(millis.toLong())

    /** [listener] gets each memory-trim level the animator receives (80 is TRIM_MEMORY_COMPLETE). */
    fun setOnEventListener(listener: (Int) -> Unit) {
        onEventListener = listener
    }

    fun resume() = play()

    /** Draws its frames again and steps them. */
    fun show() {
        alpha = 255
        play()
    }

    /** Draws nothing and stops stepping until shown again. */
    fun hide() {
        pause()
        alpha = 0
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        onEventListener?.invoke(level)
    }
}
