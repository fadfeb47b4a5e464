/*
 * Shows a sprite-animated floating button and reports taps on it to the host. The init block sizes
 * the inner view, moves the draggable container up, pins it to the start or end edge based on a
 * config flag, and sends clicks to onEntryListener. loadFifaIcon asks the hosting StoreOwner to
 * load the icon. The companion keeps one SpriteAnimator shared by all instances, guarded by a
 * mutex, so later calls reuse it instead of downloading again. The animator follows the owner's
 * lifecycle, and the cache is cleared when the owner is destroyed.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button

import base.StoreOwner
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils
import databinding.FabLayoutBinding
import app.chat.DensityUtils
import effect.RouletteDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import sprite.SpriteAnimator
import sprite.setSpriteAnimator
import app.util.ClickTracker
import kotlin.math.roundToInt

class HomeFifaFAB @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MotionLayout(context, attrs, defStyle) {


    private val binding: FabLayoutBinding =
        FabLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Runs after each tracked click on the draggable container; by default it does nothing.
     */
    var onEntryListener: () -> Unit = { }

    init {
        binding.customView.apply {
            // At density 2.0 this gives 54 * 2 = 108 px, well above the clamp below.
            val width = 54 * DensityUtils.density()
            val height = 54 * DensityUtils.density()
            // 0~1 之间的像素值按 1 处理
            ViewLayoutUtils.setSize(
                this,
                (if (width > 0f && width < 1f) 1f else width).roundToInt(),
                (if (height > 0f && height < 1f) 1f else height).roundToInt()
            )
        }
        binding.mllDraggableFab.apply {
            // Shifts the container up by 70 + 58 = 128 density units, e.g. 128 * 3 = 384 px at
            // density 3.
            y = y - (70 * DensityUtils.density() + 58 * DensityUtils.density())
            val layoutParams = layoutParams as RelativeLayout.LayoutParams
            // The opposite rule is removed first so only one horizontal parent anchor remains.
            if (AppConfigManager.isCustomerFloatingButtonLocationLeft) {
                layoutParams.removeRule(
                    RelativeLayout.ALIGN_PARENT_END
                )
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            // Assigning layoutParams back makes the view apply the changed rules.
            this.layoutParams = layoutParams
            setOnClickListener {
                ClickTracker.trackClick(it)
                onEntryListener()
            }
        }
    }

    /* 加载图标并挂到 View 上 */
    fun loadFifaIcon() {
        // If the context is not a StoreOwner, nothing is loaded and the icon stays empty.
        val activity = context as? StoreOwner
        activity?.loadIconInScope {
            // Reads the shared controller rather than the callback argument; both hold the same
            // value after a load, and both are null when the download fails.
            binding.fabFifa.setSpriteAnimator(fabController)
        }
    }

    /**
     * Toggles both the container and the shared animator; before any icon has loaded, only
     * visibility changes.
     */
    fun setFABShow(isShow: Boolean) {
        binding.mllDraggableFab.visibility = if (isShow) VISIBLE else GONE
        if (isShow) {
            fabController?.show()
        } else {
            fabController?.hide()
        }
    }

    fun setInitialBottomMargin(bottomMargin: Float) {
        binding.mllDraggableFab.setInitialBottomMargin(bottomMargin)
    }

    fun setTopBounds(topBounds: Float) {
        binding.mllDraggableFab.setTopBounds(topBounds)
    }

    fun setBottomBounds(bottomBounds: Float) {
        binding.mllDraggableFab.setBottomBounds(bottomBounds)
    }

    /**
     * State here is shared by every HomeFifaFAB in the process.
     */
    companion object {
        private val mutex = Mutex()
        @Volatile
        var fabController: SpriteAnimator? = null
            private set

        fun StoreOwner.loadIconInScope(onSuccess: (SpriteAnimator?) -> Unit) {
            this.lifecycleScope.launch(
                Dispatchers.Default
                    + app.coroutine.Dispatchers.context()
            ) {
                // The mutex makes concurrent callers wait, so only the first one downloads and the
                // rest reuse fabController; if that load returned null, the next waiter tries
                // again.
                mutex.withLock {
                    fabController?.let { controller ->
                        onSuccess(controller) // 直接显示并返回
                    } ?: run {
                        val urlIconImage =
                            OnlineResourceManager.staticFloatingButton("icon_fifa_2026_floating", "home")
                        // The click callback reruns this method with the same onSuccess, which
                        // then takes the cached branch. The dismiss callback clears the cache, so
                        // the next call loads the icon again.
                        loadIcon(this@loadIconInScope,
                            urlIconImage,
                            50,
                            50,
                            6f,
                            onClick = {
                                loadIconInScope(onSuccess)
                            },
                            onDismiss = {
                                fabController = null
                            }).let { controller ->
                            fabController = controller
                            onSuccess(controller)
                        }
                    }
                }
            }
        }

        private suspend fun loadIcon(
            activity: StoreOwner,
            url: String,
            fw: Int,
            fh: Int,
            maxSecond: Float,
            onClick: () -> Unit,
            onDismiss: () -> Unit,
        ): SpriteAnimator? {

            val bitmap = ImageLoader.loadBitmap(activity, url) ?: return null
            // The animator receives a mutable copy, and the loaded bitmap is left as it is.
            val mutable = bitmap.copy(bitmap.config, true)

            val animator = RouletteDialogFragment.createAnimator(activity, mutable, fw, fh, maxSecond)

            animator.setFrames(mutable, fw, fh, maxSecond)

            animator.setOnEventListener {
                when (it) {
                    // Event code 80 is the only one acted on; all other codes are ignored.
                    80 -> onClick()
                }
            }
            // Keeps the animator receiving configuration and memory callbacks until the owner is
            // destroyed.
            activity.registerComponentCallbacks(animator)

            animator.setLoop(true)
            animator.setFrameInterval(33)
            animator.setDelay(200)

            // Lifecycle observers must be added on the main thread, so the call switches
            // dispatcher from the background scope.
            withContext(Dispatchers.Main) {
                activity.lifecycle.addObserver(

                    object : LifecycleEventObserver {
                        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                            when (event) {
                                Lifecycle.Event.ON_RESUME -> animator.resume()
                                Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> animator.pause()
                                // On destroy, the animator is detached, hidden and released.
                                // onDismiss then clears the shared cache so a new owner reloads
                                // the icon.
                                Lifecycle.Event.ON_DESTROY -> {
                                    activity.unregisterComponentCallbacks(animator)
                                    animator.hide()
                                    animator.release()
                                    onDismiss()
                                }

                                else -> Unit
                            }
                        }
                    }
                )
            }

            return animator
        }
    }

}
