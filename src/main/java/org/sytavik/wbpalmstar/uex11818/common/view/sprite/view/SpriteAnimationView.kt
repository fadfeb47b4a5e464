/*
 * Draws frames from a SpriteAnimator into this TextureView's own surface, over a transparent
 * background. attachManager subscribes to the animator's stateFlow, and each Paused, Stopped or
 * Playing emission calls drawIfReady. drawIfReady launches drawFrame only when the view is
 * attached, the last lifecycle event was ON_RESUME, a Surface exists and the padded bounds are
 * non-empty. The SurfaceTexture callbacks create and release that Surface and recompute bounds,
 * which also triggers a draw. The lifecycle observer added on attach keeps lifecycleEvent current
 * and calls unregister on ON_DESTROY.
 */
package org.sytavik.wbpalmstar.uex11818.common.view.sprite.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

import coroutine.ConcurrentRendering
import app.coroutine.ViewLayoutUtils
import coroutine.collectWithLifecycle

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlinx.coroutines.Dispatchers

import animator.SpriteAnimator

import playstate.PlayState

/**
 * 基于TextureView绘制的精灵动画视图
 */
class SpriteAnimationView @JvmOverloads constructor(
    context: Context,
    attribute: AttributeSet? = null,
    defStyle: Int = 0
) : TextureView(context, attribute, defStyle), TextureView.SurfaceTextureListener {

    init {
        // The surface and bounds are set only through the listener callbacks below, so this
        // registration must happen before any drawing can occur.
        surfaceTextureListener = this

        // 设置透明背景
        isOpaque = false
    }

    /**
     * 是否将日志打印到控制台
     */
    var enableLog: Boolean = false
    fun log(message: String) {
        if (!enableLog) {
            return
        }
        // The tag is the runtime class's simple name, so a subclass logs under its own name.
        Log.d(this::class.java.simpleName, message)
    }

    /**
     * 动画内容绘制区域填充
     */
    var padding: Rect? = null


    private var surface: Surface? = null
    /**
     * Cancelling drawJob stops the state collection, so later emissions no longer reach
     * drawIfReady. drawFrame coroutines that are already launched are not cancelled, but once
     * manager is null they skip the frame draw.
     */
    fun unregister() {
        drawJob?.cancel()
        drawJob = null
        manager = null
    }

    /**
     * Every entry runs once at the end of each attachManager call that switches to a different
     * target, whether or not the view is attached yet. Calls with an unchanged target skip them.
     */
    val doOnAttachBehavior = HashMap<String, () -> Unit>()

    var manager: SpriteAnimator? = null
    private var lifecycleEvent = Lifecycle.Event.ON_ANY
    private var pendingAttachListener: OnAttachStateChangeListener? = null
    private var lifecycleObserver: LifecycleEventObserver? = null
    /**
     * A call with the same target returns early. Otherwise the old collection and any listener
     * still waiting for attach are dropped first, so at most one subscription and one pending
     * listener exist. Before attach, manager stays null until the view is attached.
     */
    open fun attachManager(target: SpriteAnimator?) {
        log("register")
        if (manager == target){
            return
        }
        unregister()
        pendingAttachListener?.let { removeOnAttachStateChangeListener(it) }
        pendingAttachListener = null
        if (isAttachedToWindow) {
            // View初始化完成，立即执行
            log("doOnAttach -> manager:${manager} target:${target}")
            manager = target
            log("repeatOnLifecycle -> flow:${target?.stateFlow}")
            // If no lifecycle owner is found in the view tree, manager is still set, but drawJob
            // stays null and no state is collected.
            drawJob = target?.stateFlow?.let { flow ->
                this@SpriteAnimationView.findViewTreeLifecycleOwner()?.let { lifecycle ->
                    // 视图有效期
                    flow.collectWithLifecycle(
                        lifecycle, Dispatchers.Default
                    ) { status ->
                        when(status){
                            PlayState.Paused, PlayState.Stopped, is PlayState.Playing -> {
                                log("status:${status}")
                                drawIfReady()
                            }
                            else -> {
                                // 不绘制
                            }
                        }
                    }
                }
            }
        } else {
            // View初始化未完成，监听Attach事件等待初始化完成
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The listener removes itself so that a later re-attach does not subscribe a
                    // second time.
                    removeOnAttachStateChangeListener(this)
                    log("doOnAttach -> manager:${manager} target:${target}")
                    manager = target
                    log("repeatOnLifecycle -> flow:${target?.stateFlow}")
                    // When no lifecycle owner is found, the return exits the callback with manager
                    // set and drawJob still null from unregister.
                    drawJob = target?.stateFlow?.let { flow ->
                        (this@SpriteAnimationView.findViewTreeLifecycleOwner() ?: return).let { lifecycle ->
                            // 视图有效期
                            flow.collectWithLifecycle(
                                lifecycle, Dispatchers.Default
                            ) { status ->
                                when(status){
                                    PlayState.Paused, PlayState.Stopped, is PlayState.Playing -> {
                                        log("status:${status}")
                                        drawIfReady()
                                    }
                                    else -> {
                                        // 不绘制
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // 不处理
                }
            }.also { pendingAttachListener = it })
        }
        doOnAttachBehavior.forEach { it.value.invoke() }
    }

    private var background: Drawable? = null
    /**
     * super is not called, so the drawable never becomes the view's own background. drawFrame
     * paints it into the surface beneath each frame, sized to the padded bounds.
     */
    override fun setBackgroundDrawable(background: Drawable?) {
        this.background = background
    }

    private var drawJob: Job? = null

    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var bounds = Rect()

    private fun drawFrame() {
        // Drawing goes to the lifecycle scope found for this view and runs on Main, although the
        // state is collected on Default. If no scope is found, nothing is drawn.
        ViewLayoutUtils.findLifecycleScope(this)?.launch(
            Dispatchers.Main + ConcurrentRendering
        ) {
            // The surface is read again inside the coroutine because onSurfaceTextureDestroyed may
            // null it between launch and run.
            surface?.let { surface ->
                if (surface.isValid) {
                    try {
                        val canvas = surface.lockCanvas(null)
                        if (null != canvas) {
                            // The finally block always posts the locked canvas, even if the
                            // background or the animator throws, so the surface is not left
                            // locked. The outer catch then discards the exception.
                            try {
                                // 1.清理画面
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                                // 2.绘制: the kept background first, then the frame over it
                                background?.bounds = bounds
                                background?.draw(canvas)
                                // The frame is drawn over the background within the same bounds,
                                // so the padding area stays transparent.
                                manager?.draw(canvas, bounds, paint)
                            } finally {
                                // 3.提交到画布
                                surface.unlockCanvasAndPost(canvas)
                            }
                        }
                    } catch (thr: Exception) {
                        // 忽略绘制异常
                    }
                }
            }
        }
    }

    /**
     * 画布已准备，绘制内容
     */
    private fun drawIfReady() {
        // 视图未显示时，不绘制
        if (!isAttachedToWindow) {
            return
        }
        // 应用未在前台，不绘制
        if (lifecycleEvent != Lifecycle.Event.ON_RESUME) {
            // lifecycleEvent starts as ON_ANY and changes only through the observer. Nothing draws
            // before ON_RESUME arrives, and drawing stops after ON_PAUSE until the next resume.
            return
        }
        // 画布未准备好，不绘制
        if (surface == null) {
            return
        }
        // 未设置绘制区域，不绘制
        if (bounds.isEmpty) {
            return
        }
        drawFrame()
    }

    /**
     * For example, w=100 and h=80 with padding left 10, top 5, right 10, bottom 5 give bounds (10,
     * 5, 90, 75). If the padding sum is at least the size, the rect is empty and drawIfReady skips
     * drawing. A changed padding takes effect only on the next surface or size callback.
     */
    private fun updateBounds(w: Int, h: Int) {
        bounds.left = padding?.left ?: 0
        bounds.top = padding?.top ?: 0
        bounds.right = w - (padding?.right ?: 0)
        bounds.bottom = h - (padding?.bottom ?: 0)
        drawIfReady()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Adding an observer replays events up to the owner's current state, so an already resumed
        // screen sets lifecycleEvent to ON_RESUME at once.
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                this@SpriteAnimationView.lifecycleEvent = event
                log("onStateChanged -> event:${event} isAttachedToWindow:${this@SpriteAnimationView.isAttachedToWindow}")
                when (event) {
                    Lifecycle.Event.ON_DESTROY -> {
                        // 清理绘制工作
                        unregister()
                    }

                    else -> {
                    }
                }
            }
        }.also { lifecycleObserver = it })
    }

    override fun onDetachedFromWindow() {
        // The observer is removed from the owner found at detach time, and lifecycleEvent keeps
        // its last value.
        lifecycleObserver?.let { findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(it) }
        lifecycleObserver = null
        super.onDetachedFromWindow()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // The Surface wrapper provides lockCanvas, and updateBounds then attempts the first draw.
        this.surface = Surface(surface)
        updateBounds(width, height)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        updateBounds(width, height)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        this.surface?.release()
        this.surface = null
        // Returning true hands release of the SurfaceTexture to the TextureView. No drawing may
        // happen after this, which is why surface is nulled.
        return true
    }

    /**
     * Frames are pushed by drawFrame, so there is nothing to react to here.
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // 不处理
    }

}
