/*
 * Cuts a sprite sheet bitmap into frames of an AnimationDrawable and steps externally added
 * AnimationDrawables in sync on a main-thread coroutine. addDrawable and splitSprite both reset
 * the shared frameCount and currentFrameDuration, treating frameDuration as one full cycle split
 * evenly across the frames. start runs the loop that selects the same index on every added
 * drawable, and stop or release ends it. release also clears the added drawables, so they must be
 * added again before another start.
 */
package sprite

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger

class SpriteManager(
    private val context: Context,
    private val spriteWidth: Float,
    private val spriteHeight: Float,
    private val frameDuration: Long,
    private val initialDelay: Long = 0,
    private val isDesign:Boolean = false,
    private val oneShot: Boolean =false

) {
    private val frames = arrayListOf<AnimationDrawable?>()
    private var job: Job? = null
    private var frameIndex = 0
    private var running = false

    private var options: BitmapFactory.Options? = null
    private var bitmap: Bitmap? = null
    private var animation: AnimationDrawable? = null

    private var currentFrameDuration = 34L
    private var frameCount = 36 //动画的帧数（后面被替换）



    fun addDrawable(drawable: AnimationDrawable?) {
        frames.add(drawable)
        frameCount = drawable?.numberOfFrames?.takeIf { it > 0 } ?: frameCount
        // Integer division: a 1200 ms cycle over 36 frames gives 33 ms per frame. A null or
        // frameless drawable keeps the previous count.
        currentFrameDuration = frameDuration / frameCount
    }
    fun release() {
        running = false
        job?.cancel()
        frames.clear()
        bitmap?.recycle()
        bitmap = null
        options = null
    }

    /**
     * 切割精灵图
     * */
    fun splitSprite(bitmap: Bitmap) {
        if (bitmap.isRecycled) {
            return
        }

        val cachedWidth = bitmap.width
        val cachedHeight = bitmap.height
        val isDesign = this.isDesign
        if (!isDesign){
            try {
                // Fixed-size grid: a 600×200 sheet with 100×100 cells gives w2 = 6 and h2 = 2, so
                // 12 frames are taken row by row. Leftover edge pixels are ignored.
                val w2 = cachedWidth / spriteWidth.toInt()
                val h2 = bitmap.height / spriteHeight.toInt()
                val animationDrawable = AnimationDrawable().apply {
                    for(i in 0 until h2) {
                        for (j in 0 until w2) {
                            val rect = Bitmap.createBitmap(
                                bitmap,
                                spriteWidth.toInt() * j,
                                spriteHeight.toInt() * i,
                                spriteWidth.toInt(),
                                spriteHeight.toInt()
                            )
                            val frame = BitmapDrawable(context.resources, rect)
                            // The huge duration keeps the drawable from advancing on its own, so
                            // frames change only through explicit selection, as start does for
                            // added drawables.
                            addFrame(frame, Integer.MAX_VALUE)
                        }
                    }
                    isOneShot = oneShot
                }
                animation = animationDrawable
            }catch (e:Exception){
                AppLogger.Companion.error("SpriteManager createSpriteAnimationDrawable origin size error: $e")
            }

        }else{
            try {
                // 以整图高度为帧高，按精灵宽高比计算帧宽
                val w = (cachedWidth / (cachedHeight.toFloat() / spriteHeight * spriteWidth)).toInt()
                val frameWidth = cachedWidth / w
                val h = bitmap.height / cachedHeight
                val animationDrawable = AnimationDrawable().apply {
                    for (i in 0 until h) {
                        for (j in 0 until w) {
                            val rect = Bitmap.createBitmap(
                                bitmap,
                                frameWidth * j,
                                cachedHeight * i,
                                frameWidth,
                                cachedHeight
                            )
                            val frame = BitmapDrawable(context.resources, rect)
                            addFrame(frame, Integer.MAX_VALUE)
                        }
                    }
                    isOneShot = oneShot
                }
                animation = animationDrawable
            }catch (e:Exception){
                AppLogger.Companion.error("SpriteManager createSpriteAnimationDrawable isDesign error: $e")
            }

        }
        // If splitting failed or gave no frames, the previous frame count and duration are kept.
        frameCount = animation?.numberOfFrames?.takeIf { it > 0 } ?: frameCount
        currentFrameDuration = frameDuration / frameCount

    }

    fun getAnimation():AnimationDrawable? = animation
    fun getFrameCount():Int = frameCount
    fun getFrameDuration():Long = currentFrameDuration

    /**
     * 开始执行
     * */
    fun start() {
        if (running) return
        running = true
        frameIndex = 0

        // Runs on the main dispatcher, so selectDrawable touches the drawables on the UI thread.
        job = CoroutineScope(Dispatchers.Main).launch {

            while (running) {
                frames.forEach { drawable ->
                    drawable?.selectDrawable(frameIndex)
                }
                delay(currentFrameDuration)

                frameIndex++
                frameIndex %= frameCount
                // With 4 frames, the index goes 1, 2, 3. Reaching 3 adds an initialDelay pause
                // before that frame is selected. In one-shot mode, the stop call clears running
                // and the loop ends at that point.
                if (frameIndex == frameCount - 1) delay(initialDelay)
                if (oneShot && frameIndex == frameCount - 1) {
                    stop()
                }
            }
        }
    }

    fun stop() {
        running = false
        // Can be called repeatedly. Clearing job lets a later start launch a new loop.
        if (job?.isActive == true) {
            job?.cancel()
        }
        job = null
    }
}
