package sprite

import android.content.Context
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.coroutine.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.common.view.sprite.view.IndependentSpriteAnimationView
import kotlin.math.roundToInt

/*
 * The sprite calls of an IndependentSpriteAnimationView. Its sprite is the frame drawable it
 * shows, made on the first of these calls, so looping and frame interval may be set before the
 * sheet is loaded.
 */

private val IndependentSpriteAnimationView.sprite: FrameSpriteDrawable
    get() = drawable as? FrameSpriteDrawable ?: FrameSpriteDrawable().also { setImageDrawable(it) }

fun IndependentSpriteAnimationView.setLooping(looping: Boolean) = sprite.setLooping(looping)

fun IndependentSpriteAnimationView.setFrameInterval(millis: Long) = sprite.setFrameInterval(millis)

/**
 * Loads the sheet at [url] (frames of [width] × [height] drawn at [scale] pixels per unit, so the
 * sheet's cells are width × scale pixels wide) and shows it, keeping the view's play state.
 * Nothing is loaded while the view is under no lifecycle owner.
 */
fun IndependentSpriteAnimationView.setSprite(url: String, width: Int, height: Int, scale: Float) {
    val target = sprite
    val owner = findViewTreeLifecycleOwner()
    val load: suspend (Context) -> Unit = { context ->
        val sheet = ImageLoader.loadBitmap(context, url)
        if (sheet != null) {
            val cellWidth = (width * scale).roundToInt()
            val cellHeight = (height * scale).roundToInt()
            withContext(Dispatchers.Main) { target.setFrames(sheet, cellWidth, cellHeight, 0f) }
        }
    }
    if (owner != null) {
        owner.lifecycleScope.launch { load(context) }
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                removeOnAttachStateChangeListener(this)
                findViewTreeLifecycleOwner()?.lifecycleScope?.launch { load(context) }
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}

fun IndependentSpriteAnimationView.playSprite() = sprite.play()

fun IndependentSpriteAnimationView.pauseSprite() = sprite.pause()

/** Stops the view's sprite and frees its frames. */
fun IndependentSpriteAnimationView.release() {
    (drawable as? FrameSpriteDrawable)?.release()
}

/** Shows [animator]'s frames in this view (nothing for null). */
fun IndependentSpriteAnimationView.setSpriteAnimator(animator: SpriteAnimator?) {
    setImageDrawable(animator)
}
