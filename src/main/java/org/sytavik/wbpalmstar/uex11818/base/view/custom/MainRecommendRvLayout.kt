/*
 * Shows the home page's recommended items in a horizontal RecyclerView that can scroll by itself,
 * with sprite animations for each item. bindData stores the config and items, then starts one
 * background coroutine per item. Each coroutine loads two looping sprites into the animations and
 * claimAnimations maps, keyed by activity type. updateRecommendations then decides when fillItems
 * hands the list to MainRecommendAdapter, which reads the maps through activityBinder. Auto-scroll
 * is a self-reposting runnable on the main Handler that moves one pixel per step. Scrolling or
 * touching pauses it, and it restarts 60 seconds after the list goes idle or the finger lifts.
 */
package org.sytavik.wbpalmstar.uex11818.base.view.custom

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.StoreOwner
import app.binding.RecyclerListBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.AppCoroutines
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils
import app.coroutine.collectIn
import app.recommend.MainRecommendAdapter
import sprite.SpriteAnimator
import app.viewmodel.TaskViewModel
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import playstate.SpriteFactory

/**
 * 首页的推荐区域
 */
class MainRecommendRvLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    companion object

    /**
     * Layout values from the caller: itemWidth and itemPadding set the auto-scroll speed and the
     * gaps between items, and the whole object goes to the adapter with each list update;
     * fillItems skips the update while it is null.
     */
    data class MainRecommendConfig(
        val itemWidth: Int,
        val itemHeight: Int,
        val imageHeight: Int,
        val itemPadding: Int,
        val textSize: Float,
        val textColorPath: String,
        val frameWidth: Int,
        val frameHeight: Int
    )

    /**
     * Sprites keyed by the activity type from PromotionManager.getMainRecommendActivityType; they
     * are written by background coroutines and read by the adapter through activityBinder, hence a
     * concurrent map. claimAnimations holds the claim badge sprite for the same type.
     */
    private val animations = ConcurrentHashMap<String, SpriteAnimator>()
    private val claimAnimations = ConcurrentHashMap<String, SpriteAnimator>()
    /**
     * Sprite frame width, height, scale, claim badge size and frame delay are chosen once per
     * instance by whether the country theme is "ph"; they do not come from MainRecommendConfig.
     */
    private val itemWidth = if (AppGlobals.getCountryTheme() == "ph") 90 else 54

    private val itemHeight = if (AppGlobals.getCountryTheme() == "ph") 74 else 44

    private val itemScale = if (AppGlobals.getCountryTheme() == "ph") 1f else 3f

    private val itemPadding = if (AppGlobals.getCountryTheme() == "ph") 60 else 20

    private val animationDelay = if (AppGlobals.getCountryTheme() == "ph") 50L else 55L
    /**
     * Current data set, guarded by synchronized(items) where bindData, isAllLoaded and fillItems
     * replace or copy it from different threads.
     */
    private val items = ArrayList<ConfigOutput.ImageData>()
    var onClick: (ConfigOutput.ImageData) -> Unit = {}
    /**
     * Called after each scroll with (more content to the right, more content to the left).
     */
    var onScrollStatus: (Boolean, Boolean) -> Unit = { _, _ -> }
    private var config: MainRecommendConfig? = null

    // 是否自动滚动
    private var autoScroll = false
    /**
     * scrolling is true while the autoScrollRunnable chain is active; scrollDelay is the number of
     * milliseconds between one-pixel steps and is recomputed in bindData.
     */
    private var scrolling = false
    private var scrollDelay = 16L

    private val handler = Handler(Looper.getMainLooper())

    // 自动开始滚动
    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            // pauseAutoScroll and stopAutoScroll clear scrolling, so a run that is already queued
            // ends the chain here.
            if (!scrolling) return

            binding.recyclerView.scrollBy(1, 0)
            // Reposting gives about 1000 / scrollDelay pixels per second; at 16 ms that is about
            // 62.
            handler.postDelayed(this, scrollDelay)
        }
    }

    // 延迟后重新开始自动滚动
    private val startScrollRunnable = Runnable {
        startAutoScroll()
    }

    private val mAdapter by lazy {
        MainRecommendAdapter().also { adapter ->
            adapter.onItemClick = { onClick(it) }
            adapter.activityBinder = { Pair(animations[it], claimAnimations[it]) }
        }
    }

    /**
     * One instance is reused for every scrollNext and scrollPrevious step.
     */
    private val smoothScroller by lazy { SpeedSmoothScroller(context) }

    /**
     * Inflated with attachToParent true, so the list layout becomes a child of this view.
     */
    private val binding = RecyclerListBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mAdapter

            // 边缘渐变长度，4dp
            val fadingEdgeLengthF = 4f * DensityUtils.getDensity()

            // 不足1像素时按1像素处理
            setFadingEdgeLength((if (fadingEdgeLengthF > 0 && fadingEdgeLengthF < 1) 1f else fadingEdgeLengthF).roundToInt())

            // 添加item间距
            if (itemDecorationCount == 0) {
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        super.getItemOffsets(outRect, view, parent, state)
                        val position = parent.getChildAdapterPosition(view)
                        // The right offset is twice the padding after every item except the last,
                        // which gets one padding; with padding 20 that is a 40 px gap between
                        // items and 20 px at the end. Before bindData sets config, the padding is
                        // 0.
                        val needPadding = position != mAdapter.itemCount - 1
                        val padding = config?.itemPadding ?: 0
                        if (needPadding) {
                            outRect.right = padding * 2
                        } else {
                            outRect.right = padding
                        }
                    }
                })
            }

            // 添加滚动监听
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Scroll-state handling applies only after fillItems has enabled auto-scroll.
                    if (!autoScroll) return

                    when (newState) {
                        // Any earlier restart is removed before posting, so only one 60-second
                        // countdown is pending from this branch.
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // 滚动停止
                            handler.removeCallbacks(startScrollRunnable)
                            // 60秒后重启自动滚动
                            handler.postDelayed(startScrollRunnable, 60_000L)
                        }

                        else -> {
                            // 用户触摸屏幕或滚动
                            pauseAutoScroll()
                            // Dragging or settling cancels a pending restart; the next idle state
                            // schedules a new one.
                            handler.removeCallbacks(startScrollRunnable)
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // canScrollHorizontally(1) is true while content remains to the right, and -1
                    // checks the left.
                    val rightArrowIsVisible = recyclerView.canScrollHorizontally(1)
                    val leftArrowIsVisible = recyclerView.canScrollHorizontally(-1)
                    onScrollStatus(rightArrowIsVisible, leftArrowIsVisible)
                }
            })

            // Returning false lets the RecyclerView still receive and handle the touch.
            setOnTouchListener { _, event ->
                if (autoScroll) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            pauseAutoScroll()
                            // Also halts any fling or smooth scroll that is in progress.
                            stopScroll()
                            handler.removeCallbacks(startScrollRunnable)
                        }

                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            // 60秒后重启自动滚动
                            handler.postDelayed(startScrollRunnable, 60_000L)
                        }
                    }
                }
                false
            }
        }
    }

    /**
     * Jumps without animation and leaves the auto-scroll state unchanged.
     */
    fun scrollToStart() {
        binding.recyclerView.scrollToPosition(0)
    }

    /**
     * Smooth-scrolls one item forward from the first fully visible item and snaps it to the start.
     * It does nothing once that position equals itemCount - 3, so with 8 items it stops advancing
     * at position 5.
     */
    fun scrollNext() {
        val recyclerView = binding.recyclerView
        (recyclerView.layoutManager as? LinearLayoutManager)?.let { manager ->
            val position = manager.findFirstCompletelyVisibleItemPosition()
            if (position == mAdapter.itemCount - 3) {
                return
            }
            smoothScroller.targetPosition = position + 1
            manager.startSmoothScroll(smoothScroller)
        }
    }

    /**
     * Mirror of scrollNext: it moves one item back and does nothing at position 0.
     */
    fun scrollPrevious() {
        val recyclerView = binding.recyclerView
        (recyclerView.layoutManager as? LinearLayoutManager)?.let { manager ->
            val position = manager.findFirstCompletelyVisibleItemPosition()
            if (position == 0) {
                return
            }
            smoothScroller.targetPosition = position - 1
            manager.startSmoothScroll(smoothScroller)
        }
    }

    /**
     * Works only after fillItems has set autoScroll, and a call made while already scrolling is
     * ignored. Removing the runnable before posting keeps at most one queued run.
     */
    fun startAutoScroll() {
        if (!autoScroll) return
        if (scrolling) {
            return
        }
        scrolling = true
        handler.removeCallbacks(autoScrollRunnable)
        handler.post(autoScrollRunnable)
    }

    /**
     * Stops the pixel stepping but, unlike stopAutoScroll, leaves any pending 60-second restart in
     * place.
     */
    fun pauseAutoScroll() {
        if (!autoScroll) return
        scrolling = false
        handler.removeCallbacks(autoScrollRunnable)
    }

    fun stopAutoScroll() {
        if (!autoScroll) return
        handler.removeCallbacks(autoScrollRunnable)
        handler.removeCallbacks(startScrollRunnable)
        scrolling = false
    }

    /**
     * Replaces config and items, clears both sprite maps, and starts one coroutine per item. Each
     * coroutine loads that item's sprites when the context is a StoreOwner, then calls
     * updateRecommendations, passing true only in the coroutine for the last index. If no
     * lifecycle scope is found for the view, nothing is loaded here.
     */
    fun bindData(config: MainRecommendConfig, list: List<ConfigOutput.ImageData>) {
        this.config = config

        val frameSpeed = config.itemWidth + config.itemPadding * 2
        val frameTime = 6000

        // The speed is set so that one item plus its two paddings scrolls past in 6 seconds:
        // itemWidth 100 and itemPadding 25 give 6000 / 150 = 40 ms per pixel.
        this.scrollDelay = (frameTime / frameSpeed.toFloat()).roundToLong()

        synchronized(items) {
            items.clear()
            items.addAll(list)
        }

        // Cleared before loading so that updateRecommendations and isAllLoaded only count sprites
        // loaded for the new list.
        animations.clear()
        claimAnimations.clear()

        list.forEachIndexed { index, it ->
            val type = PromotionManager.getMainRecommendActivityType(it)
            ViewLayoutUtils.findLifecycleScope(this)?.launch(Dispatchers.Default + AppCoroutines.context()) {
                when (val context = this@MainRecommendRvLayout.context) {
                    is StoreOwner -> {
                        loadAnimationData(context, type)
                    }
                }
                updateRecommendations(index == list.size - 1)
            }
        }
    }

    /**
     * True only when both the sprite map and the item list are non-empty and every type with a
     * loaded sprite matches some current item's type. For example, loaded types {a, b} with item
     * types [a, b, c] give true, because types without a sprite are not checked.
     */
    fun isAllLoaded(): Boolean {
        val typeList = synchronized(items) {
            items.map {
                PromotionManager.getMainRecommendActivityType(it)
            }
        }

        return if ((animations.isNotEmpty() && items.isNotEmpty())) {
            animations.keys.forEach { first ->
                if (typeList.contains(first).not()) return false
            }
            true
        } else {
            false
        }
    }

    /**
     * Loads the item sprite from animate/<country theme>/<type>. At the reload frame, both sprites
     * for the type are loaded again, and on destroy the type's entry is removed.
     */
    private suspend fun loadAnimateSprite(
        owner: StoreOwner,
        activityType: String
    ): SpriteAnimator? {
        val path = OnlineResourceManager.staticMainRecommendUrl(
            "animate/${AppGlobals.getCountryTheme()}/${activityType}",
            "v3"
        )
        return loadAnimation(owner, path, itemWidth, itemHeight, itemScale, {
            owner.lifecycleScope.launch(Dispatchers.Default + AppCoroutines.context()) {
                loadAnimationData(owner, activityType)
            }
        }) {
            animations.remove(activityType)
        }
    }

    /**
     * The claim path has no activity type, so every type loads the same image, but each type gets
     * its own animator sized itemPadding by itemPadding.
     */
    private suspend fun loadClaimSprite(owner: StoreOwner, activityType: String): SpriteAnimator? {
        val path = OnlineResourceManager.staticMainRecommendUrl(
            "animate/${AppGlobals.getCountryTheme()}/claim",
            "v3"
        )
        return loadAnimation(owner, path, itemPadding, itemPadding, itemScale, {
            owner.lifecycleScope.launch(Dispatchers.Default + AppCoroutines.context()) {
                loadAnimationData(owner, activityType)
            }
        }) {
            claimAnimations.remove(activityType)
        }
    }

    /**
     * Loads both sprites one after the other. A null result, as when the bitmap fails to load,
     * leaves the existing map entry for that type unchanged.
     */
    suspend fun loadAnimationData(owner: StoreOwner, activityType: String) {
        // 动画资源
        val converters = loadAnimateSprite(owner, activityType)
        val claim = loadClaimSprite(owner, activityType)

        converters?.let {
            animations[activityType] = it
        }

        claim?.let {
            claimAnimations[activityType] = it
        }
    }

    /**
     * Returns null when the bitmap cannot be loaded. Otherwise it builds a looping animator from a
     * mutable copy of the bitmap, registers it for component callbacks, and ties its pause, resume
     * and release to the owner's lifecycle.
     */
    suspend fun loadAnimation(
        context: StoreOwner,
        path: String,
        width: Int,
        height: Int,
        scale: Float,
        onFinished: () -> Unit,
        onDestroy: () -> Unit
    ): SpriteAnimator? {

        val originalBitmap = ImageLoader.loadBitmap(context, path) ?: return null
        // copy(config, true) makes a mutable bitmap with the same config; nothing is resized here,
        // since scaling goes through the animator's scale argument.
        val scaledBitmap = originalBitmap.copy(originalBitmap.config, true)
        val animator = SpriteFactory.createAnimator(
            context,
            scaledBitmap,
            width,
            height,
            scale
        )
        animator.setup(scaledBitmap, width, height, scale)

        // 播放到第80帧时重新加载动画
        // Only the animator still kept for its type reloads: one a reload has replaced keeps
        // looping where it shows but asks for no more, so the animators don't multiply each pass.
        animator.setOnFrameListener {
            if (it == 80 && (animations.containsValue(animator) || claimAnimations.containsValue(animator))) {
                onFinished()
            }
        }
        context.registerComponentCallbacks(animator)

        // Because the sprite loops, the frame-80 callback fires on every pass while it is kept.
        animator.setLooping(true)
        animator.setFrameDelay(animationDelay)

        // Lifecycle observers must be added on the main thread, while this function runs on a
        // background dispatcher.
        withContext(Dispatchers.Main + AppCoroutines.context()) {
            context.lifecycle.addObserver(SpriteLifecycleObserver(animator, context, onDestroy))
        }

        return animator
    }

    /**
     * Emits visibility true to the adapter from a background coroutine, and does nothing until
     * sprites and items exist.
     */
    fun resumeAnimations() {
        if (animations.isNotEmpty() && items.isNotEmpty()) {
            ViewLayoutUtils.findLifecycleScope(this)?.launch(Dispatchers.Default + AppCoroutines.context()) {
                mAdapter.emitQuestCenterVisibility(true)
            }
        }
    }

    /**
     * Counterpart of resumeAnimations that emits false.
     */
    fun pauseAnimations() {
        if (animations.isNotEmpty() && items.isNotEmpty()) {
            ViewLayoutUtils.findLifecycleScope(this)?.launch(Dispatchers.Default + AppCoroutines.context()) {
                mAdapter.emitQuestCenterVisibility(false)
            }
        }
    }

    /**
     * With no sprites loaded, the list is shown only from the last item's coroutine. Otherwise it
     * is shown each time isAllLoaded passes, so one bindData can fill it more than once.
     */
    fun updateRecommendations(isFinish: Boolean) {
        if (animations.isEmpty()) {
            if (isFinish) {
                // 再刷一遍
                fillItems()
            }
            return
        }

        if (isAllLoaded()) {
            fillItems()
        }
    }

    /**
     * Copies items under the lock and decides auto-scroll from the count, then updates the adapter
     * and starts auto-scroll on the main thread. For example, 5 items enable auto-scroll, while 3
     * items get a fourth "ComingSoon" entry and auto-scroll stays off.
     */
    fun fillItems() {
        ViewLayoutUtils.findLifecycleScope(this)?.launch(Dispatchers.Default + AppCoroutines.context()) {
            // 推荐活动
            val list = mutableListOf<ConfigOutput.ImageData>()
            synchronized(items) {
                items.forEach {
                    list.add(it)
                }
            }

            // stopAutoScroll returns early when autoScroll is false, so it has to run before the
            // flag is cleared.
            if (list.size <= 4) stopAutoScroll()
            autoScroll = list.size > 4

            if (list.size == 3) {
                list.add(
                    ConfigOutput.ImageData(
                        imageText1 = context.getString(StringRes.comingSoon),
                        imageLink = "ComingSoon",
                    )
                )
            }

            withContext(Dispatchers.Main + AppCoroutines.context()) {
                config?.let {
                    // startAutoScroll does nothing here unless the count just enabled autoScroll.
                    mAdapter.updateItems(list, it)
                    startAutoScroll()
                }
            }
        }
    }

    /**
     * The collectors are tied to the view tree's lifecycle owner and end with it; without an
     * owner, nothing is collected.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        ViewTreeLifecycleOwner.get(this)?.let { cr ->
            // 监听活动领取状态
            UserMessageService.showActivityClaimFlow.collectIn(cr) {
                mAdapter.setItemIds(it)
            }
            TaskViewModel.loadingEventsFlow.collectIn(cr) {
                // Only a change in the loading flag triggers a full rebind.
                if (mAdapter.questCenterVisible != TaskViewModel.isLoadingFlag) {
                    mAdapter.questCenterVisible = TaskViewModel.isLoadingFlag
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Removes both queued runnables, so the handler stops posting scroll steps or restarts once
     * the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        stopAutoScroll()
        super.onDetachedFromWindow()
    }
}
