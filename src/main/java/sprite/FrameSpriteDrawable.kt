package sprite

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.SystemClock
import kotlin.math.max

/**
 * Frame animation over a sprite sheet: the sheet is cut into cells of the frame size, read row by
 * row, and one cell at a time is drawn into the bounds, stepping on its own clock every frame
 * interval while the drawable is visible and playing.
 */
open class FrameSpriteDrawable : Drawable(), ComponentCallbacks2 {

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val frames = ArrayList<Bitmap>()
    private var sheet: Bitmap? = null
    private var frameWidth = 0
    private var frameHeight = 0
    private var frameIndex = 0
    private var looping = true
    private var frameInterval = 33L
    private var startDelay = 0L
    private var playing = true
    private var onFrameListener: ((Int) -> Unit)? = null

    private val nextFrame = Runnable { advance() }

    /**
     * Cuts [sheet] into [width] × [height] pixel cells, row by row (leftover pixels at the right
     * and bottom edges are ignored), and shows the first one. [fps] sets the frame interval until
     * setFrameInterval gives another. The same sheet and size again are not cut twice.
     */
    fun setFrames(sheet: Bitmap, width: Int, height: Int, fps: Float) {
        if (fps > 0f) {
            frameInterval = max(1L, (1000f / fps).toLong())
        }
        if (sheet === this.sheet && width == frameWidth && height == frameHeight && frames.isNotEmpty()) {
            return
        }
        unscheduleSelf(nextFrame)
        frames.clear()
        this.sheet = sheet
        if (width > 0 && height > 0 && !sheet.isRecycled) {
            val columns = sheet.width / width
            val rows = sheet.height / height
            for (row in 0 until rows) {
                for (column in 0 until columns) {
                    frames.add(Bitmap.createBitmap(sheet, column * width, row * height, width, height))
                }
            }
        }
        frameWidth = width
        frameHeight = height
        frameIndex = 0
        invalidateSelf()
        schedule(startDelay)
    }

    /** [listener] gets the index of each frame as it is shown. */
    fun setOnFrameListener(listener: (Int) -> Unit) {
        onFrameListener = listener
    }

    /** A looping sprite starts again at the first frame; otherwise it stops on the last one. */
    fun setLooping(looping: Boolean) {
        this.looping = looping
    }

    fun setFrameInterval(millis: Long) {
        frameInterval = max(1L, millis)
    }

    /** The wait before the first frame steps, and before each new round of a looping sprite. */
    fun setStartDelay(millis: Long) {
        startDelay = max(0L, millis)
    }

    val frameCount: Int get() = frames.size

    val currentFrame: Int get() = frameIndex

    val isPlaying: Boolean get() = playing

    /**
     * Another drawable over the same cut frames, with its own clock and settings copied, so the
     * sprite can show in more than one view at a time (a drawable has one view to redraw).
     */
    fun share(): FrameSpriteDrawable = FrameSpriteDrawable().also {
        it.frames.addAll(frames)
        it.sheet = sheet
        it.frameWidth = frameWidth
        it.frameHeight = frameHeight
        it.looping = looping
        it.frameInterval = frameInterval
        it.startDelay = startDelay
    }

    /** Steps the frames again from where they stopped (from the start once a one-shot has ended). */
    fun play() {
        if (!looping && frameIndex >= frames.size - 1) {
            frameIndex = 0
            invalidateSelf()
        }
        playing = true
        schedule(frameInterval)
    }

    /** Holds the current frame on screen. */
    fun pause() {
        playing = false
        unscheduleSelf(nextFrame)
    }

    /** Stops and frees the cut frames; the drawable draws nothing until setFrames is called again. */
    open fun release() {
        pause()
        frames.forEach { it.recycle() }
        frames.clear()
        sheet = null
        frameIndex = 0
        invalidateSelf()
    }

    private fun schedule(delay: Long) {
        unscheduleSelf(nextFrame)
        if (playing && isVisible && frames.size > 1) {
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + delay)
        }
    }

    private fun advance() {
        if (frames.isEmpty()) return
        val last = frames.size - 1
        if (frameIndex < last) {
            frameIndex++
        } else if (looping) {
            frameIndex = 0
        } else {
            playing = false
            return
        }
        invalidateSelf()
        onFrameListener?.invoke(frameIndex)
        schedule(if (frameIndex == last && looping) frameInterval + startDelay else frameInterval)
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        val changed = super.setVisible(visible, restart)
        if (visible) {
            if (restart) frameIndex = 0
            schedule(frameInterval)
        } else {
            unscheduleSelf(nextFrame)
        }
        return changed
    }

    override fun draw(canvas: Canvas) {
        val frame = frames.getOrNull(frameIndex) ?: return
        if (frame.isRecycled) return
        canvas.drawBitmap(frame, null, bounds, paint)
    }

    override fun getIntrinsicWidth(): Int = if (frameWidth > 0) frameWidth else -1

    override fun getIntrinsicHeight(): Int = if (frameHeight > 0) frameHeight else -1

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /** No frame is needed while the app's UI is hidden; the next time it is shown it steps again. */
    override fun onTrimMemory(level: Int) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            unscheduleSelf(nextFrame)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) = Unit

    @Deprecated("Deprecated in Java")
    override fun onLowMemory() = Unit
}
