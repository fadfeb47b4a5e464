package org.sytavik.wbpalmstar.uex11818.common.view.sprite.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import sprite.FrameSpriteDrawable

/**
 * Image view for a sprite animation that runs on its own, apart from the shared frame clock of
 * SpriteManager; the layouts place it where the animation shows.
 */
class IndependentSpriteAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    private val sprite = FrameSpriteDrawable()

    /** The sprite starts again after its last frame; otherwise it stops there. */
    var isLooping: Boolean = true
        set(value) {
            field = value
            sprite.setLooping(value)
        }

    /** The time each frame stays on screen. */
    fun setFrameInterval(millis: Long) = sprite.setFrameInterval(millis)

    /** The time each frame stays on screen, in milliseconds. */
    var frameInterval: Int = 33
        set(value) {
            field = value
            sprite.setFrameInterval(value.toLong())
        }

    /**
     * Loads the sprite sheet at [resource], cuts it into [width] × [height] pixel frames (drawn
     * [scale] times that size) and shows the first; plays them at once when [autoPlay], else when
     * [startAnimation] is called. [onLoaded] runs once the sheet is in.
     */
    fun loadAnimation(resource: String, width: Int, height: Int, scale: Float, autoPlay: Boolean, onLoaded: () -> Unit) {
        Glide.with(this).asBitmap().load(resource).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                sprite.setFrames(resource, width, height, 0f)
                sprite.setBounds(0, 0, (width * scale).toInt(), (height * scale).toInt())
                setImageDrawable(sprite)
                if (autoPlay) sprite.play() else sprite.pause()
                onLoaded()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                setImageDrawable(null)
            }
        })
    }

    /** Plays the loaded frames from where they stand. */
    fun startAnimation() = sprite.play()

    /** Plays the skin's sprite sheet at [skinName] (an online resource's address). */
    fun startSkinAnimation(skinName: String, width: Int, height: Int, speed: Float) =
        loadSpriteAnimation(skinName, width, height, speed)

    /**
     * Loads the sprite sheet at [url], cuts it into [width] × [height] pixel frames and plays them,
     * [speed] frames a second; nothing shows while the sheet is loading or if it can't be loaded.
     */
    fun loadSpriteAnimation(url: String, width: Int, height: Int, speed: Float) {
        Glide.with(this).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                sprite.setFrames(resource, width, height, speed)
                setImageDrawable(sprite)
                sprite.play()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                setImageDrawable(null)
            }
        })
    }
}
