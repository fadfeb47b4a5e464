/*
 * Shows an animated badge: a shared sprite animation with a centered white label drawn over it,
 * pinned to one corner of its parent. updateLayout hides the view when
 * NavRoutes.isAutoRefreshEnabled() is false; otherwise it attaches the companion's animator,
 * loading it first through preload when it is null, and then rebuilds the constraints for the
 * sprite and the label. One animator serves every instance; preload builds it on
 * Dispatchers.Default under a mutex, and a lifecycle observer pauses, resumes and finally releases
 * it, clearing the shared reference so a later call loads it again.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.tag

import activity.StoreOwner
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.core.NavRoutes
import factory.SpriteAnimatorFactory
import image.loadBitmap
import image.loadingContext
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.common.view.sprite.view.SpriteAnimationView
import app.constants.StringRes
import sprite.SpriteAnimator
import util.applyFontWeight
import display.screenDensity

@SuppressLint(value = ["ViewConstructor"])
class OfficialRecommendTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

    private val spriteView: SpriteAnimationView
    private val tagText: TextView

    /**
     * Both children get generated ids so ConstraintSet can address them; neither has constraints
     * until updateLayout runs.
     */
    init {
        spriteView = SpriteAnimationView(context)
        spriteView.id = generateViewId()
        addView(spriteView)

        tagText = TextView(context)
        tagText.id = generateViewId()
        tagText.text = context.getString(StringRes.officialRecommendTag)
        tagText.gravity = Gravity.CENTER
        tagText.setTextColor(Color.WHITE)
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dp<Float>())
        // The label starts at 10dp in px, and auto-size may shrink it in 1 px steps down to 1 px
        // to fit the 72x16dp sprite box.
        tagText.setAutoSizeTextTypeUniformWithConfiguration(
            1, 10.dp<Int>(), 1, TypedValue.COMPLEX_UNIT_PX
        )
        tagText.applyFontWeight(500)
        addView(tagText)
    }

    /**
     * The two flags choose the vertical and horizontal parent edges the sprite is pinned to, each
     * with a 4dp margin.
     */
    fun updateLayout(isBubbleOnStart: Boolean, isBubbleOnTop: Boolean) {
        if (!NavRoutes.isAutoRefreshEnabled()) {
            visibility = View.GONE
            return
        }
        // The lambda reads the companion property, which applyAction sets before calling
        // onSuccess; if the context is not a StoreOwner, nothing is attached.
        if (null == animator) {
            (context as? StoreOwner)?.preload { spriteView.attachManager(animator) }
        } else {
            spriteView.attachManager(animator)
        }
        // The sprite box is 72x16dp, matching the 72x16 frame size passed to loadSprite; topMargin
        // serves as the height.
        val size: Int = 72.dp()
        val margin: Int = 4.dp()
        val topMargin: Int = 16.dp()
        val constraintSet = ConstraintSet()
        // Cloning keeps the label's state, and clear drops the sprite's old anchors so switching
        // corners never leaves both top and bottom links.
        constraintSet.clone(this)
        constraintSet.clear(spriteView.id)
        constraintSet.constrainWidth(spriteView.id, size)
        constraintSet.constrainHeight(spriteView.id, topMargin)
        if (isBubbleOnTop) {
            constraintSet.connect(spriteView.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, margin)
        } else {
            constraintSet.connect(
                spriteView.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, margin
            )
        }
        if (isBubbleOnStart) {
            constraintSet.connect(spriteView.id, ConstraintSet.START, 0, ConstraintSet.START, margin)
        } else {
            constraintSet.connect(spriteView.id, ConstraintSet.END, 0, ConstraintSet.END, margin)
        }
        connectText(constraintSet)
        constraintSet.applyTo(this)
    }

    /**
     * Tying all four label edges to the sprite's edges centers the label over the sprite and
     * bounds it to the sprite's box.
     */
    private fun connectText(constraintSet: ConstraintSet) {
        constraintSet.connect(tagText.id, ConstraintSet.START, spriteView.id, ConstraintSet.START)
        constraintSet.connect(tagText.id, ConstraintSet.END, spriteView.id, ConstraintSet.END)
        constraintSet.connect(tagText.id, ConstraintSet.TOP, spriteView.id, ConstraintSet.TOP)
        constraintSet.connect(tagText.id, ConstraintSet.BOTTOM, spriteView.id, ConstraintSet.BOTTOM)
    }

    companion object {
        /**
         * Volatile makes a value written from the Default dispatcher visible to the null checks in
         * updateLayout and preload.
         */
        @Volatile
        var animator: SpriteAnimator? = null
            private set
        @Volatile
        var preloadAnimator: SpriteAnimator? = null
            private set
        private val preloadLock = Mutex()
        private var loadLock = Mutex()

        /**
         * Passes the shared animator to onSuccess, loading it first when null; after a load,
         * onSuccess runs on a Dispatchers.Default thread.
         */
        fun StoreOwner.preload(onSuccess: (animator: SpriteAnimator?) -> Unit) {
            val applyAction: (animator: SpriteAnimator?) -> Unit = { loadAnimator -> animator = loadAnimator; onSuccess(loadAnimator) }
            if (null == animator) {
                lifecycleScope.launch(Dispatchers.Default + loadingContext()) {
                    // The null check repeats before launching, inside the coroutine and after
                    // taking preloadLock, so callers queued on the lock reuse the first result
                    // instead of loading the bitmap again.
                    if (null != animator) {
                        applyAction(animator)
                        return@launch
                    }
                    preloadLock.withLock {
                        // 再次检查 animator，避免锁期间被其他初始化
                        if (null != animator) {
                            applyAction(animator)
                            return@withLock
                        }
                        // onPlaybackFinished reruns preload with the same callback, onDestroyed
                        // clears the shared animator, and a failed bitmap load yields null, which
                        // applyAction stores and forwards.
                        val loadAnimator =
                            loadSprite(
                                lifecycleOwner = this@preload,
                                path = OnlineResourceManager.staticOfficialRecommend("icon_sprite_regular"),
                                frameWidth = 72,
                                frameHeight = 16,
                                scale = 3f,
                                onPlaybackFinished = {
                                    this@preload.preload(onSuccess = onSuccess)
                                },
                                onDestroyed = { animator = null },
                            )
                        applyAction(loadAnimator)
                    }
                }
            } else {
                applyAction(animator)
            }
        }

        private suspend fun loadSprite(
            lifecycleOwner: StoreOwner,
            path: String,
            frameWidth: Int,
            frameHeight: Int,
            scale: Float,
            onPlaybackFinished: () -> Unit,
            onDestroyed: () -> Unit,
        ): SpriteAnimator? {
            val bitmap: Bitmap? = lifecycleOwner.loadBitmap(path = path)
            return if (null != bitmap) {
                // The mutable copy goes to both the factory and setup; a null copy makes !! throw
                // inside the launched coroutine.
                val mutableBitmap = bitmap.copy(bitmap.config, true)!!
                SpriteAnimatorFactory.create(
                    androidLifecycleOwner = lifecycleOwner,
                    image = mutableBitmap,
                    frameWidth = frameWidth,
                    frameHeight = frameHeight,
                    scale = scale,
                ).also { animator ->
                    animator.setup(
                        image = mutableBitmap,
                        frameWidth = frameWidth,
                        frameHeight = frameHeight,
                        scale = scale,
                    )
                    // Only the value 80 from this listener triggers onPlaybackFinished.
                    animator.setOnTrimMemoryListener { onEnd -> if (80 == onEnd) onPlaybackFinished.invoke() }
                    // The registration made here is undone on ON_DESTROY, so it lasts as long as
                    // the owner's lifecycle.
                    lifecycleOwner.registerComponentCallbacks(animator)
                    animator.setLoop(true)
                    animator.setFrameInterval(33)
                    animator.setRepeatDelay(1000)
                    // Lifecycle.addObserver must run on the main thread, but this function is
                    // called from the Default dispatcher, hence the switch.
                    withContext(Dispatchers.Main) {
                        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                                when (event) {
                                    // Pausing on both ON_PAUSE and ON_STOP and resuming on
                                    // ON_RESUME halts playback whenever the owner leaves the
                                    // resumed state.
                                    Lifecycle.Event.ON_STOP -> animator.pause()
                                    Lifecycle.Event.ON_PAUSE -> animator.pause()
                                    Lifecycle.Event.ON_RESUME -> animator.resume()
                                    // Callbacks are unregistered first so no trim-memory event
                                    // reaches a released animator; clearing the reference last
                                    // makes the next preload build a fresh one.
                                    Lifecycle.Event.ON_DESTROY -> {
                                        lifecycleOwner.unregisterComponentCallbacks(animator)
                                        animator.stop()
                                        animator.release()
                                        onDestroyed.invoke()
                                    }
                                    else -> {}
                                }
                            }
                        })
                    }
                }
            } else {
                null
            }
        }
    }
}

// Converts a dp value to pixels in the requested number type; whole-number results between 0 and 1 px become 1 px.
private inline fun <reified T : Number> Number.dp(): T {
    // At density 2.75, 10.dp<Int>() gives 27.5 px, rounded to 28, while 10.dp<Float>() stays 27.5.
    val px = toFloat() * screenDensity
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // 0.2.dp<Int>() at density 2.75 gives 0.55 px, raised to 1; zero and negative values skip
        // the clamp, so 0.dp<Int>() stays 0.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
