/*
 * Implements a draggable floating button that opens a short, scrollable list of shortcut entries
 * above or below itself and, while closed, cycles the entries' icons in a horizontal carousel.
 * Callers fill fabItems through setupDefaultFab, setupQuickDeposit and updateRoulette. Animated
 * sprites for the CSKH, QuickDeposit and Roulette types are created once into shared companion
 * fields and copied into iconSprites, and refreshIconsIfReady rebuilds the carousel once every
 * required sprite is present. A click runs showList, which calls layoutForPosition to pick the
 * opening direction from the button's height on screen, re-anchor the constraints, sort the
 * entries and submit them; hideList plays the exit animation and then collapses. The expansion
 * state drives the carousel, and each background task is held in its own Job field that is
 * cancelled before it is replaced.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button

import adapter.FabIconAdapter
import adapter.FabListAdapter
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity
import config.FeatureFlags
import config.SiteConfig
import databinding.ViewHomeCombineFabBinding
import drawable.SpriteDrawableFactory
import app.coroutine.getColorByName as colorByKey
import app.coroutine.coroutineExceptionHandler
import app.coroutine.findLifecycleScope
import ext.intervalFlow
import ext.launchOnView
import ext.loadBitmap
import ext.loadImage
import app.coroutine.setSize
import app.coroutine.setTextColorByName as setTextColorKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.cachapa.expandablelayout.ExpandableLayout
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addLanguageCode
import org.sytavik.wbpalmstar.uex11818.base.fastrecharge.EasyPayOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.recyclerview.SpeedyLinearLayoutManager
import res.FabAnims
import display.screenDensity
import snap.FabSnapHelper
import sprite.FrameSpriteDrawable
import sprite.pauseSprite
import sprite.playSprite
import sprite.release
import sprite.setFrameInterval
import sprite.setLooping
import sprite.setSprite
import utils.RotateTransformation
import app.util.openNavPage as navigateTo
import utils.preventRepeatClick
import utils.statusBarHeight
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToInt

class HomeCombineFAB @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MotionLayout(context, attrs, defStyle) {

    /**
     * Sprites keyed by the entity type's simple class name, such as "CSKH". The loader callbacks
     * write to it on the main thread, and setupIconRv takes a snapshot copy before building an
     * adapter off the main thread.
     */
    private val iconSprites = LinkedHashMap<String, FrameSpriteDrawable>()

    var onCskhListener: () -> Unit = {}
    var onRouletteListener: () -> Unit = {}
    var onQuickDepositListener: (EasyPayOutput?) -> Unit = {}
    var onMiniGameListener: () -> Unit = {}
    /**
     * The default handler collapses the list before navigating, so the list is not left open
     * behind the opened page.
     */
    var onTaskCenterListener: () -> Unit = {
        collapseList()
        context.navigateTo(NavPage.Others.Quest)
    }
    var onCustomOutWebListener: (String) -> Unit = {}

    /**
     * Copy-on-write because setupDefaultFab filters this list inside a Default-dispatcher
     * coroutine while other calls add and remove entries on the main thread.
     */
    private val fabItems = CopyOnWriteArrayList<HomeCombineFABEntity>()

    /**
     * A layout-animation delay of 1.0f starts each row one full animation duration after the
     * previous one. Reverse order starts from the last child, which is the bottom row next to
     * ivFabFirstBg when the list opens upward.
     */
    private val showUpAnimation = LayoutAnimationController(AnimationSet(true).apply {
        addAnimation(AnimationUtils.loadAnimation(context, FabAnims.listEnterUp))
    }).apply {
        delay = 1.0f
        order = LayoutAnimationController.ORDER_REVERSE
    }
    /**
     * Normal order starts from the first child, which is the top row next to ivFabFirstBg when the
     * list opens downward.
     */
    private val showDownAnimation = LayoutAnimationController(AnimationSet(true).apply {
        addAnimation(AnimationUtils.loadAnimation(context, FabAnims.listEnterDown))
    }).apply {
        delay = 1.0f
        order = LayoutAnimationController.ORDER_NORMAL
    }
    /**
     * Replaced by layoutForPosition on every showList, so it always matches the current opening
     * direction.
     */
    private var currentShowAnimation: LayoutAnimationController = showUpAnimation
    /**
     * fillAfter keeps the rows hidden after the exit animation until expandableLayout collapses.
     * Normal order starts from the top row, the one farthest from ivFabFirstBg when the list opens
     * upward.
     */
    private val hideUpAnimation = LayoutAnimationController(AnimationSet(true).apply {
        addAnimation(AnimationUtils.loadAnimation(context, FabAnims.listExitUp))
        fillAfter = true
    }).apply {
        delay = 1.0f
        order = LayoutAnimationController.ORDER_NORMAL
    }
    /**
     * Reverse order starts from the bottom row, which is the farthest one when the list opens
     * downward.
     */
    private val hideDownAnimation = LayoutAnimationController(AnimationSet(true).apply {
        addAnimation(AnimationUtils.loadAnimation(context, FabAnims.listExitDown))
        fillAfter = true
    }).apply {
        delay = 1.0f
        order = LayoutAnimationController.ORDER_REVERSE
    }
    private var currentHideAnimation: LayoutAnimationController = hideUpAnimation

    /**
     * Each job field holds only the latest launch of its task and is cancelled before a new one is
     * assigned.
     */
    private var clickJob: Job? = null
    private var autoHideJob: Job? = null
    private var listUpdateJob: Job? = null
    private var iconSetupJob: Job? = null
    private var iconLoopJob: Job? = null
    private var resumeLoopJob: Job? = null
    private var currentIconIndex = 0
    private var easyPayOutput: EasyPayOutput? = null
    private var iconAdapter: FabIconAdapter? = null
    /**
     * Screen y in pixels, set by measureList. A button lower than this opens its list upward.
     */
    private var fabThreshold = 0
    /**
     * Number of rows shown without scrolling, from 0 to 3. It is also the multiplier for the hide
     * delay and the click guard.
     */
    private var visibleCount = 0
    /**
     * Written by updateLines and read by the scroll listener to pick which edge line and scroll
     * direction matter.
     */
    private var isListBelow = false
    private var hasOverflow = false

    /**
     * Dispatches a row tap to the listener for its type. QuickDeposit receives the output last
     * stored by setupQuickDeposit, which may be null.
     */
    private val listAdapter = FabListAdapter().apply {
        setOnItemClickListener { data ->
            when (data.type) {
                HomeCombineFABType.MiniGame -> onMiniGameListener()
                HomeCombineFABType.CSKH -> onCskhListener()
                HomeCombineFABType.Roulette -> onRouletteListener()
                HomeCombineFABType.QuickDeposit -> onQuickDepositListener(easyPayOutput)
                HomeCombineFABType.Quest -> onTaskCenterListener()
                is HomeCombineFABType.CustomOutWeb -> onCustomOutWebListener(data.toUrl)
            }
        }
    }

    /**
     * Inflated and attached to this view at construction, so every later init step can reach its
     * children.
     */
    private val binding = ViewHomeCombineFabBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.ivFabFirstBg.setSize(54.dpInt(), 66.dpInt())
        binding.ivFabHintBg.setSize(54.dpInt(), 66.dpInt())
        binding.ivFabHintArrow.apply {
            setSize(20.dpInt(), 20.dpInt())
            setLooping(true)
            setFrameInterval(32L)
            // The hint arrow sprite is loaded here but stays paused until showList plays it, and
            // hideList pauses it again.
            setSprite(OnlineResourceManager.staticFloatingButton("bg_hint_arrow", "home"), 20, 20, 3.0f)
            pauseSprite()
        }
        binding.tvFabHint.apply {
            setPadding(4.dpInt(), 1.dpInt(), 4.dpInt(), 1.dpInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpFloat())
            setTextColorKey("white")
            val hintBackground = GradientDrawable()
            hintBackground.shape = GradientDrawable.RECTANGLE
            hintBackground.cornerRadius = 11.dpFloat()
            // If the color lookup returns null, it falls back to 0, which is a fully transparent
            // ARGB color.
            hintBackground.setColor(context.colorByKey("fab_hint_text_bg") ?: 0)
            background = hintBackground
        }
        binding.ivFabArrow.setSize(54.dpInt(), 54.dpInt())

        val fabLayout = binding.fabLayout
        // The button is lifted higher when the customer floating button is also shown. For
        // example, placed on the left the offset is 70 + 12 + 58 = 140 dp; on the right it is 70 +
        // 58 + 58 = 186 dp; otherwise it is 12 dp.
        val offsetY = if (AppConfigManager.isCustomerFloatingButton) {
            70.dpFloat() +
                (if (AppConfigManager.isCustomerFloatingButtonLocationLeft) 12.dpFloat() else 58.dpFloat()) +
                58.dpFloat()
        } else {
            12.dpFloat()
        }
        fabLayout.y = fabLayout.y - offsetY
        // While dragging, the open list is collapsed and its translation follows the button so it
        // reopens at the new spot. The y offset subtracts the part of this view's height above the
        // arrow icon, which is the same formula layoutForPosition uses.
        fabLayout.setOnActionMove { x, y ->
            binding.expandableLayout.collapse()
            binding.expandableLayout.translationX = x
            binding.expandableLayout.translationY = y - (height - binding.ivFabArrow.height)
        }
        fabLayout.setOnClickListener { view ->
            view.preventRepeatClick(visibleCount * 200)
            clickJob?.cancel()
            // Cancelling the previous click job stops an interrupted show or hide from finishing
            // after a newer one has started.
            clickJob = fabLayout.findLifecycleScope()?.launch(Dispatchers.Main + coroutineExceptionHandler()) {
                if (binding.expandableLayout.isExpanded) hideList() else showList()
            }
        }

        val expandableLayout = binding.expandableLayout
        expandableLayout.setInterpolator(LinearInterpolator())
        // The carousel runs only while the list is closed. The intermediate expanding and
        // collapsing states do nothing, so the loop changes only once the motion settles.
        expandableLayout.setOnExpansionUpdateListener { _, state ->
            expandableLayout.findLifecycleScope()?.launch(Dispatchers.Main + coroutineExceptionHandler()) {
                when (state) {
                    ExpandableLayout.State.EXPANDED -> stopIconLoop()
                    ExpandableLayout.State.COLLAPSED -> startIconLoop()
                }
            }
        }

        val rv = binding.rv
        rv.setFadingEdgeLength(6.dpInt())
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        FabSnapHelper().attach(rv)
        rv.layoutAnimation = showUpAnimation
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Swaps the image of the line farthest from the button: the last line when the list
            // opens below, the first when it opens above. The "mid" image is used while more rows
            // remain off-screen, and "top" marks the real end.
            private fun updateEdgeLine(canScroll: Boolean, rotation: RotateTransformation) {
                val index = if (isListBelow) visibleCount - 1 else 0
                val line = binding.llFabLines.getChildAt(index) as? ImageView
                line?.loadImage(
                    OnlineResourceManager.staticFloatingButton(if (canScroll) "bg_line_mid" else "bg_line_top", "home"),
                    transformation = rotation
                )
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Idle restarts the 7-second auto-hide timer, and any drag or fling cancels it, so
                // the list never hides during a scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleAutoHide(true)
                } else {
                    scheduleAutoHide(false)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (hasOverflow) {
                    // The "more" hint stays visible while the list can still scroll away from the FAB
                    val canScroll = rv.canScrollVertically(if (isListBelow) 1 else -1)
                    val rotation = RotateTransformation(if (isListBelow) 180.0f else 0.0f)
                    val hint = binding.groupFagHint
                    if (canScroll) {
                        // The hint and edge line change only when the visibility flips, so images
                        // are not reloaded on every scroll frame.
                        if (hint.visibility != View.VISIBLE) {
                            hint.visibility = View.VISIBLE
                            updateEdgeLine(canScroll, rotation)
                        }
                    } else if (hint.visibility == View.VISIBLE) {
                        hint.visibility = View.GONE
                        updateEdgeLine(canScroll, rotation)
                    }
                }
            }
        })
        rv.adapter = listAdapter

        val rvFabIcons = binding.rvFabIcons
        rvFabIcons.setHasFixedSize(true)
        rvFabIcons.setSize(54.dpInt(), 54.dpInt())
        rvFabIcons.setFadingEdgeLength(10.dpInt())
        rvFabIcons.layoutManager = SpeedyLinearLayoutManager(context, RecyclerView.HORIZONTAL, false, 400.0f)
        // The carousel keeps up to three off-screen item views cached.
        rvFabIcons.setItemViewCacheSize(3)
    }

    /**
     * With no icons, the loop job becomes null and nothing runs. With exactly one icon, it only
     * scrolls to position 0 once. With two or more, it advances currentIconIndex by one every 1500
     * ms and smooth-scrolls there on the main thread, and errors from the interval flow are
     * swallowed by catch.
     */
    private fun startIconLoop() {
        iconLoopJob?.cancel()
        var job: Job? = null
        if ((iconAdapter?.itemCount ?: 0) > 0) {
            job = if (iconAdapter?.itemCount == 1) {
                val rvFabIcons = binding.rvFabIcons
                rvFabIcons.findLifecycleScope()?.launch(Dispatchers.Default + coroutineExceptionHandler()) {
                    withContext(Dispatchers.Main) {
                        rvFabIcons.scrollToPosition(0)
                    }
                }
            } else {
                launchOnView(Dispatchers.Default + coroutineExceptionHandler()) {
                    intervalFlow(1500L) {
                        withContext(Dispatchers.Main) {
                            currentIconIndex++
                            binding.rvFabIcons.smoothScrollToPosition(currentIconIndex)
                        }
                    }.catch { }
                        .flowOn(Dispatchers.Default + coroutineExceptionHandler())
                        .launchIn(this)
                }
            }
        }
        iconLoopJob = job
    }

    /**
     * The loop is stopped first so the old adapter is not scrolled during the swap. Adapter, index
     * reset and loop restart all happen together on the main thread once the new adapter exists.
     */
    private fun setupIconRv(list: List<HomeCombineFABEntity>) {
        stopIconLoop()
        iconSetupJob?.cancel()
        // Snapshot taken on the calling thread, so later map writes do not affect the adapter
        // being built.
        val sprites = iconSprites.toMap()
        iconSetupJob = findLifecycleScope()?.launch(Dispatchers.Default + coroutineExceptionHandler()) {
            val adapter = FabIconAdapter(list, sprites)
            withContext(Dispatchers.Main) {
                iconAdapter = adapter
                currentIconIndex = 0
                binding.rvFabIcons.adapter = adapter
                startIconLoop()
            }
        }
    }

    private fun cancelAutoHide() {
        autoHideJob?.cancel()
        autoHideJob = null
    }

    // Rebuilds the icon carousel once every type that needs a sprite has one loaded
    fun refreshIconsIfReady() {
        // With no sprites loaded, nothing is rebuilt. A list that needs no sprites is therefore
        // handled by setupDefaultFab calling setupIconRv directly.
        if (iconSprites.isEmpty()) {
            return
        }
        val loadedKeys = iconSprites.keys
        // Quest, MiniGame and CustomOutWeb entries need no sprite. For example, with items CSKH,
        // Quest and Roulette, the required keys are "CSKH" and "Roulette"; if only "CSKH" is
        // loaded, this waits for the Roulette callback.
        val requiredKeys = fabItems.filter {
            it.type !is HomeCombineFABType.CustomOutWeb &&
                it.type !is HomeCombineFABType.Quest &&
                it.type !is HomeCombineFABType.MiniGame
        }.map { it.type::class.simpleName }
        if (loadedKeys.containsAll(requiredKeys)) {
            setupIconRv(fabItems)
        }
    }

    fun stopIconLoop() {
        iconLoopJob?.cancel()
        iconLoopJob = null
    }

    /**
     * true restarts the countdown from zero, so every idle scroll or new showList grants a fresh
     * 7000 ms before hideList runs; false only cancels it.
     */
    fun scheduleAutoHide(start: Boolean) {
        if (start) {
            cancelAutoHide()
            autoHideJob = findLifecycleScope()?.launch(Dispatchers.Main + coroutineExceptionHandler()) {
                delay(7000L)
                hideList()
            }
        } else {
            cancelAutoHide()
        }
    }

    /**
     * Adds at most one Roulette entry, and onAdded runs only when a new entry was actually added.
     * show = false never removes an existing entry; updateRoulette does that.
     */
    fun addRouletteEntity(show: Boolean, onAdded: (HomeCombineFABEntity) -> Unit = {}) {
        if (show) {
            if (fabItems.any { it.type is HomeCombineFABType.Roulette }) {
                return
            }
            val entity = createEntity(HomeCombineFABType.Roulette)
            fabItems.add(entity)
            onAdded(entity)
        }
    }

    fun collapseList() {
        binding.expandableLayout.collapse()
    }

    /**
     * Does nothing unless expanded. Hint fading, relayout and the exit layout animation run first,
     * and the collapse waits visibleCount * 200 ms so the rows can play out; for example, two rows
     * wait 400 ms.
     */
    suspend fun hideList() {
        if (binding.expandableLayout.isExpanded) {
            if (hasOverflow) {
                val animation: Animation = AlphaAnimation(1.0f, 0.0f)
                animation.duration = 200L
                animation.interpolator = LinearInterpolator()
                // fillAfter keeps the hint transparent after the fade, until showList assigns a
                // new animation.
                animation.fillAfter = true
                binding.ivFabHintArrow.animation = animation
                binding.tvFabHint.animation = animation
                animation.start()
                binding.ivFabHintArrow.pauseSprite()
            }
            // The refresh requests a fresh layout pass, which is when the layout animation just
            // scheduled gets played.
            binding.rv.adapter?.notifyDataSetChanged()
            binding.rv.layoutAnimation = currentHideAnimation
            binding.rv.scheduleLayoutAnimation()
            delay(visibleCount * 200L)
            binding.expandableLayout.collapse()
        }
    }

    /**
     * Copies the type's own values, so a CustomOutWeb entry keeps its url, icon and sort, while
     * the object types get the defaults of their sealed base.
     */
    fun createEntity(type: HomeCombineFABType): HomeCombineFABEntity {
        return HomeCombineFABEntity(type, type.iconPath, type.localRes, type.toUrl, type.sort)
    }

    /**
     * layoutForPosition must run before the animation is assigned, because it is what chooses
     * currentShowAnimation for the current direction. The auto-hide timer starts with each
     * opening.
     */
    suspend fun showList() {
        if (hasOverflow) {
            val animation: Animation = AlphaAnimation(0.0f, 1.0f)
            animation.duration = 200L
            animation.interpolator = LinearInterpolator()
            binding.ivFabHintArrow.animation = animation
            binding.tvFabHint.animation = animation
            animation.start()
            binding.ivFabHintArrow.playSprite()
        }
        layoutForPosition(binding)
        binding.rv.layoutAnimation = currentShowAnimation
        binding.rv.scheduleLayoutAnimation()
        binding.expandableLayout.expand()
        scheduleAutoHide(true)
    }

    /**
     * Makes llFabLines hold exactly visibleCount ImageViews, trimming from the end or appending,
     * and then picks each line's image. For example, three rows with no overflow opening upward
     * give index 0 "bg_line_top" and indexes 1–2 "bg_line_mid"; opening downward, index 2 becomes
     * "bg_line_top" and index 0 "bg_line_mid". With overflow, every line is "mid", and a single
     * row is always "top".
     */
    fun updateLines(listBelow: Boolean) {
        isListBelow = listBelow
        binding.ivFabFirstBg.loadImage(
            OnlineResourceManager.staticFloatingButton("bg_line_bottom", "home"),
            transformation = RotateTransformation(if (listBelow) 180.0f else 0.0f)
        )
        val lineWidth = 54.dpInt()
        val lineHeight = 66.dpInt()
        val lines = binding.llFabLines
        val childCount = lines.childCount
        val count = visibleCount
        if (childCount > count) {
            for (index in childCount - 1 downTo count) {
                lines.removeViewAt(index)
            }
        }
        for (index in 0 until count) {
            val line = if (index >= lines.childCount) {
                ImageView(lines.context).also {
                    it.setSize(lineWidth, lineHeight)
                    lines.addView(it)
                }
            } else {
                // Children that are not ImageViews are skipped rather than replaced.
                lines.getChildAt(index) as? ImageView ?: continue
            }
            val lineName = when {
                count == 1 -> "bg_line_top"
                hasOverflow -> "bg_line_mid"
                index == count - 1 -> if (listBelow) "bg_line_top" else "bg_line_mid"
                index == 0 -> if (listBelow) "bg_line_mid" else "bg_line_top"
                else -> "bg_line_mid"
            }
            line.loadImage(
                OnlineResourceManager.staticFloatingButton(lineName, "home"),
                transformation = RotateTransformation(if (listBelow) 180.0f else 0.0f)
            )
        }
    }

    fun updateArrowIcon(isDown: Boolean) {
        val arrowName = if (isDown) {
            "icon_arrow_down".addLanguageCode()
        } else {
            "icon_arrow_up".addLanguageCode()
        }
        binding.ivFabArrow.loadImage(OnlineResourceManager.staticFloatingButton(arrowName, "home"))
    }

    /**
     * Caps the visible rows at three and sizes the list to 66 dp per row. The threshold is one 54
     * dp slot per entry plus one for the button, plus the status bar. For example, with four
     * entries at density 3, visibleCount is 3, hasOverflow is true, the list height is 594 px, and
     * the threshold is 5 × 162 = 810 px plus the status bar height.
     */
    fun measureList(list: List<HomeCombineFABEntity>) {
        visibleCount = if (list.size >= 3) 3 else list.size
        hasOverflow = list.size > 3
        binding.rv.setSize(height = (visibleCount * 66).dpInt())
        fabThreshold = (list.size + 1) * 54.dpInt() + context.statusBarHeight()
    }

    /**
     * The hint is shown only when rows overflow. Its text is attached to the anchor edge facing
     * away from the button, and the arrow is placed beyond the text, rotated to point in the
     * scroll direction.
     */
    fun updateHint(listBelow: Boolean) {
        binding.groupFagHint.visibility = if (hasOverflow) View.VISIBLE else View.GONE
        if (hasOverflow) {
            binding.ivFabHintBg.loadImage(
                OnlineResourceManager.staticFloatingButton("bg_line_hint", "home"),
                transformation = RotateTransformation(if (listBelow) 180.0f else 0.0f)
            )
            binding.ivFabHintArrow.rotation = if (listBelow) 180.0f else 0.0f
            val hintView: View = binding.tvFabHint
            // The layout params and the ConstraintSet below both encode the same side choice; the
            // ConstraintSet is applied last.
            val params = hintView.layoutParams as ConstraintLayout.LayoutParams
            if (listBelow) {
                params.topToTop = binding.ivFabHintArrow.id
                params.bottomToBottom = -1
            } else {
                params.topToTop = -1
                params.bottomToBottom = binding.ivFabHintArrow.id
            }
            hintView.layoutParams = params
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.clFabList)
            constraintSet.clear(binding.tvFabHint.id, ConstraintSet.TOP)
            constraintSet.clear(binding.tvFabHint.id, ConstraintSet.BOTTOM)
            constraintSet.clear(binding.ivFabHintArrow.id, ConstraintSet.BOTTOM)
            constraintSet.clear(binding.ivFabHintArrow.id, ConstraintSet.TOP)
            if (listBelow) {
                constraintSet.connect(binding.tvFabHint.id, ConstraintSet.TOP, binding.vFabHintAnchor.id, ConstraintSet.TOP)
                constraintSet.connect(binding.ivFabHintArrow.id, ConstraintSet.TOP, binding.tvFabHint.id, ConstraintSet.BOTTOM)
            } else {
                constraintSet.connect(binding.tvFabHint.id, ConstraintSet.BOTTOM, binding.vFabHintAnchor.id, ConstraintSet.BOTTOM)
                constraintSet.connect(binding.ivFabHintArrow.id, ConstraintSet.BOTTOM, binding.tvFabHint.id, ConstraintSet.TOP)
            }
            constraintSet.applyTo(binding.clFabList)
        }
    }

    /**
     * An empty list does nothing. Each sprite type starts its own load on the activity's scope,
     * and each completion stores the sprite and retries refreshIconsIfReady on the main thread. If
     * the context is not a BaseActivity, no sprite is ever loaded.
     */
    fun loadSprites(list: List<HomeCombineFABEntity>) {
        if (list.isNotEmpty()) {
            for (entity in list) {
                when (entity.type) {
                    is HomeCombineFABType.CSKH -> {
                        (context as? BaseActivity)?.loadCskhSprite { sprite ->
                            iconSprites[entity.type::class.simpleName.toString()] = sprite
                            refreshIconsIfReady()
                        }
                    }

                    is HomeCombineFABType.QuickDeposit -> {
                        (context as? BaseActivity)?.loadQuickDepositSprite { sprite ->
                            iconSprites[entity.type::class.simpleName.toString()] = sprite
                            refreshIconsIfReady()
                        }
                    }

                    is HomeCombineFABType.Roulette -> {
                        (context as? BaseActivity)?.loadRouletteSprite { sprite ->
                            iconSprites[entity.type::class.simpleName.toString()] = sprite
                            refreshIconsIfReady()
                        }
                    }

                    else -> Unit
                }
            }
        }
    }

    /**
     * Returns true only when features are not hidden, easy pay is enabled, the stored output has a
     * non-empty rechCfgs list, and the user is not a guest login. A null output means false.
     */
    fun shouldShowQuickDeposit(): Boolean {
        if (AppConfigManager.isFeaturesHiding) {
            return false
        }
        var show = false
        if (AppConfigManager.isEnableEasyPay) {
            val rechCfgs = easyPayOutput?.t?.rechCfgs
            if (rechCfgs != null && rechCfgs.isNotEmpty() && !LoginManager.isGuestLogin()) {
                show = true
            }
        }
        return show
    }

    /**
     * repeatOnLifecycle reruns its block each time the owner re-enters RESUMED, so the carousel
     * restarts after every resume, but only while the button is visible.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val owner = findViewTreeLifecycleOwner()
        if (owner != null) {
            resumeLoopJob?.cancel()
            resumeLoopJob = owner.lifecycleScope.launch(coroutineExceptionHandler()) {
                owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    if (binding.fabLayout.visibility == View.VISIBLE) {
                        startIconLoop()
                    }
                }
            }
        }
    }

    /**
     * Cancels every job this view launched and releases the hint arrow sprite. The companion's
     * shared sprites are left alone, since other instances may use them.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        resumeLoopJob?.cancel()
        resumeLoopJob = null
        iconLoopJob?.cancel()
        listUpdateJob?.cancel()
        iconSetupJob?.cancel()
        clickJob?.cancel()
        autoHideJob?.cancel()
        stopIconLoop()
        binding.ivFabHintArrow.release()
    }

    /**
     * Does nothing when fabItems is empty. In order, it measures the rows, picks the direction and
     * arrow, anchors expandableLayout to the button with a -12 dp margin, stacks the background,
     * list, lines and hint in that direction, aligns the translation, and submits a sorted list.
     */
    fun layoutForPosition(fabBinding: ViewHomeCombineFabBinding) {
        if (fabItems.isNotEmpty()) {
            measureList(fabItems)
            // Screen y grows downward, so a larger y means the button sits low and the list opens
            // upward.
            val fabInLowerPart = fabBinding.fabLayout.y > fabThreshold
            updateArrowIcon(fabInLowerPart)
            val constraintSet = ConstraintSet()
            constraintSet.clone(fabBinding.clFabRoot)
            constraintSet.clear(fabBinding.expandableLayout.id, ConstraintSet.TOP)
            constraintSet.clear(fabBinding.expandableLayout.id, ConstraintSet.BOTTOM)
            if (fabInLowerPart) {
                constraintSet.connect(
                    fabBinding.expandableLayout.id, ConstraintSet.BOTTOM,
                    fabBinding.fabLayout.id, ConstraintSet.BOTTOM,
                    (-12).dpInt()
                )
                currentShowAnimation = showUpAnimation
                currentHideAnimation = hideUpAnimation
            } else {
                constraintSet.connect(
                    fabBinding.expandableLayout.id, ConstraintSet.TOP,
                    fabBinding.fabLayout.id, ConstraintSet.TOP,
                    (-12).dpInt()
                )
                currentShowAnimation = showDownAnimation
                currentHideAnimation = hideDownAnimation
            }
            // The same ConstraintSet is then re-cloned from clFabList, so the clears below start
            // from that layout's own constraints.
            constraintSet.applyTo(fabBinding.clFabRoot)
            constraintSet.clone(fabBinding.clFabList)
            constraintSet.clear(fabBinding.ivFabFirstBg.id, ConstraintSet.TOP)
            constraintSet.clear(fabBinding.ivFabFirstBg.id, ConstraintSet.BOTTOM)
            constraintSet.clear(fabBinding.rv.id, ConstraintSet.TOP)
            constraintSet.clear(fabBinding.rv.id, ConstraintSet.BOTTOM)
            constraintSet.clear(fabBinding.llFabLines.id, ConstraintSet.TOP)
            constraintSet.clear(fabBinding.llFabLines.id, ConstraintSet.BOTTOM)
            constraintSet.clear(fabBinding.ivFabHintBg.id, ConstraintSet.TOP)
            constraintSet.clear(fabBinding.ivFabHintBg.id, ConstraintSet.BOTTOM)
            if (fabInLowerPart) {
                constraintSet.connect(fabBinding.ivFabFirstBg.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.connect(fabBinding.rv.id, ConstraintSet.BOTTOM, fabBinding.ivFabFirstBg.id, ConstraintSet.TOP)
                constraintSet.connect(fabBinding.llFabLines.id, ConstraintSet.BOTTOM, fabBinding.ivFabFirstBg.id, ConstraintSet.TOP)
                constraintSet.connect(fabBinding.ivFabHintBg.id, ConstraintSet.BOTTOM, fabBinding.llFabLines.id, ConstraintSet.TOP)
            } else {
                constraintSet.connect(fabBinding.ivFabFirstBg.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(fabBinding.rv.id, ConstraintSet.TOP, fabBinding.ivFabFirstBg.id, ConstraintSet.BOTTOM)
                constraintSet.connect(fabBinding.llFabLines.id, ConstraintSet.TOP, fabBinding.ivFabFirstBg.id, ConstraintSet.BOTTOM)
                constraintSet.connect(fabBinding.ivFabHintBg.id, ConstraintSet.TOP, fabBinding.llFabLines.id, ConstraintSet.BOTTOM)
            }
            constraintSet.applyTo(fabBinding.clFabList)
            fabBinding.expandableLayout.translationX = fabBinding.fabLayout.translationX
            fabBinding.expandableLayout.translationY =
                fabBinding.fabLayout.y - (height - fabBinding.ivFabArrow.height)
            if (fabInLowerPart) {
                updateHint(false)
                updateLines(false)
                // Sorting descending when opening upward and ascending when opening downward
                // always puts the lowest sort next to the button. For example, with MiniGame (-1),
                // CSKH (0) and Roulette (1), MiniGame sits nearest the button in both directions.
                submitList(fabItems.sortedWith(compareByDescending { it.sort }), false)
            } else {
                updateHint(true)
                updateLines(true)
                submitList(fabItems.sortedWith(compareBy { it.sort }), true)
            }
        }
    }

    fun setBottomBounds(bottomBounds: Float) {
        binding.fabLayout.setBottomBounds(bottomBounds)
    }

    /**
     * Feature hiding always wins over isShow. The carousel follows the resulting visibility, and
     * hiding collapses the list without animation.
     */
    fun setFABShow(isShow: Boolean) {
        val fabLayout: View = binding.fabLayout
        fabLayout.visibility = if (isShow && !AppConfigManager.isFeaturesHiding) View.VISIBLE else View.GONE
        if (fabLayout.visibility == View.VISIBLE) {
            startIconLoop()
        } else {
            stopIconLoop()
        }
        if (!isShow) {
            binding.expandableLayout.collapse(false)
        }
    }

    fun setInitialBottomMargin(bottomMargin: Float) {
        binding.fabLayout.setInitialBottomMargin(bottomMargin)
    }

    fun setTopBounds(topBounds: Float) {
        binding.fabLayout.setTopBounds(topBounds)
    }

    /**
     * Rebuilds fabItems from scratch in a fixed order: CSKH, Quest, MiniGame, the caller's types,
     * then Roulette. The caller's types are not deduplicated.
     */
    fun setupDefaultFab(addTypeList: List<HomeCombineFABType>) {
        val types = ArrayList<HomeCombineFABType>()
        if (!AppConfigManager.isFeaturesHiding &&
            AppConfigManager.isShowServiceFloatingButton &&
            !AppConfigManager.isCustomerFloatingButton
        ) {
            types.add(HomeCombineFABType.CSKH)
        }
        if (AppConfigManager.isRaldaTroOpen && SiteConfig.siteCode() == "vnau") {
            types.add(HomeCombineFABType.Quest)
        }
        if (FeatureFlags.isMiniGameEnabled() && AppConfigManager.isMiniGameFloatBtn) {
            types.add(HomeCombineFABType.MiniGame)
        }
        types.addAll(addTypeList)
        val entities = types.map { createEntity(it) }
        fabItems.clear()
        fabItems.addAll(entities)
        addRouletteEntity(
            !AppConfigManager.isFeaturesHiding &&
                PromotionManager.getPromotionRoulette() != null &&
                AppConfigManager.isRouletteFloatOpen
        )
        if (fabItems.isNotEmpty()) {
            val spriteItems = fabItems.filter {
                it.type !is HomeCombineFABType.CustomOutWeb &&
                    it.type !is HomeCombineFABType.Quest &&
                    it.type !is HomeCombineFABType.MiniGame
            }
            // Without any sprite-needing entry, refreshIconsIfReady would stop at its empty-map
            // check, so the carousel is built here directly.
            if (spriteItems.isEmpty()) {
                setupIconRv(fabItems)
                return
            }
        }
        // Also reached when fabItems is empty, in which case loadSprites gets an empty list and
        // returns at once.
        findLifecycleScope()?.launch(Dispatchers.Default + coroutineExceptionHandler()) {
            loadSprites(fabItems.filter {
                it.type !is HomeCombineFABType.CustomOutWeb &&
                    it.type !is HomeCombineFABType.Quest &&
                    it.type !is HomeCombineFABType.MiniGame
            })
        }
    }

    fun setupQuickDeposit(easyPayOutput: EasyPayOutput?) {
        // Stored before the check, because shouldShowQuickDeposit reads it and row clicks pass it
        // to onQuickDepositListener.
        this.easyPayOutput = easyPayOutput
        if (shouldShowQuickDeposit()) {
            if (fabItems.any { it.type is HomeCombineFABType.QuickDeposit }) {
                return
            }
            val entity = createEntity(HomeCombineFABType.QuickDeposit)
            fabItems.add(entity)
            // A sprite already cached for this view skips the load and refreshes right away.
            // Otherwise the refresh runs when the load callback fires.
            if (!iconSprites.containsKey(entity.type::class.simpleName)) {
                (context as? BaseActivity)?.loadQuickDepositSprite { sprite ->
                    iconSprites[entity.type::class.simpleName ?: ""] = sprite
                    refreshIconsIfReady()
                }
            } else {
                refreshIconsIfReady()
            }
        } else {
            // Removing the entry still asks for a rebuild, which happens only if some sprite is
            // already loaded.
            fabItems.removeIf { it.type is HomeCombineFABType.QuickDeposit }
            refreshIconsIfReady()
        }
    }

    fun updateRoulette() {
        if (!AppConfigManager.isFeaturesHiding &&
            PromotionManager.getPromotionRoulette() != null &&
            AppConfigManager.isRouletteFloatOpen
        ) {
            // The callback runs only when the entry was newly added, so repeated calls do not
            // reload or refresh.
            addRouletteEntity(true) { entity ->
                if (!iconSprites.containsKey(entity.type::class.simpleName)) {
                    (context as? BaseActivity)?.loadRouletteSprite { sprite ->
                        iconSprites[entity.type::class.simpleName ?: ""] = sprite
                        refreshIconsIfReady()
                    }
                } else {
                    refreshIconsIfReady()
                }
            }
        } else {
            fabItems.removeIf { it.type is HomeCombineFABType.Roulette }
            refreshIconsIfReady()
        }
    }

    /**
     * Cancelling the pending submit means only the latest sorted list reaches the adapter when
     * calls come quickly.
     */
    fun submitList(list: List<HomeCombineFABEntity>, listBelow: Boolean) {
        listUpdateJob?.cancel()
        listUpdateJob = findLifecycleScope()?.launch(Dispatchers.Default + coroutineExceptionHandler()) {
            withContext(Dispatchers.Main) {
                listAdapter.setData(list, listBelow)
            }
        }
    }

    companion object {
        // Sprites are shared by every FAB instance and created at most once per type
        @Volatile
        var cskhSprite: FrameSpriteDrawable? = null
            private set

        @Volatile
        var quickDepositSprite: FrameSpriteDrawable? = null
            private set

        @Volatile
        var rouletteSprite: FrameSpriteDrawable? = null
            private set

        /**
         * One mutex per type makes concurrent loads of the same type wait, so createSprite runs
         * once and later callers reuse the stored sprite. A null result leaves the field null, so
         * the next call tries again.
         */
        private val cskhMutex = Mutex()
        private val quickDepositMutex = Mutex()
        private val rouletteMutex = Mutex()

        /**
         * Runs on the activity's lifecycle scope and delivers the sprite on the main thread. No
         * callback is made when creation returns null.
         */
        fun BaseActivity.loadCskhSprite(onSuccess: (FrameSpriteDrawable) -> Unit) {
            lifecycleScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
                val sprite = cskhMutex.withLock {
                    cskhSprite ?: createSprite(
                        this@loadCskhSprite,
                        OnlineResourceManager.staticFloatingButton("icon_cskh", "home"),
                        120, 120, 10.0f, {}, {}
                    ).also { cskhSprite = it }
                }
                if (sprite != null) {
                    withContext(Dispatchers.Main) { onSuccess(sprite) }
                }
            }
        }

        fun BaseActivity.loadQuickDepositSprite(onSuccess: (FrameSpriteDrawable) -> Unit) {
            lifecycleScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
                val sprite = quickDepositMutex.withLock {
                    quickDepositSprite ?: createSprite(
                        this@loadQuickDepositSprite,
                        OnlineResourceManager.staticFloatingButton("icon_quick_deposit", "home"),
                        120, 120, 10.0f, {}, {}
                    ).also { quickDepositSprite = it }
                }
                if (sprite != null) {
                    withContext(Dispatchers.Main) { onSuccess(sprite) }
                }
            }
        }

        fun BaseActivity.loadRouletteSprite(onSuccess: (FrameSpriteDrawable) -> Unit) {
            lifecycleScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
                val sprite = rouletteMutex.withLock {
                    rouletteSprite ?: createSprite(
                        this@loadRouletteSprite,
                        OnlineResourceManager.staticFloatingButton("icon_roulette", "home"),
                        120, 120, 10.0f, {}, {}
                    ).also { rouletteSprite = it }
                }
                if (sprite != null) {
                    withContext(Dispatchers.Main) { onSuccess(sprite) }
                }
            }
        }

        /**
         * Returns null when the bitmap cannot be loaded. Otherwise it builds the drawable from a
         * mutable copy of the bitmap, registers it for the activity's component callbacks, sets it
         * looping, and calls onReady on the main thread before returning.
         */
        private suspend fun createSprite(
            activity: BaseActivity,
            path: String,
            width: Int,
            height: Int,
            fps: Float,
            onReachEnd: () -> Unit,
            onReady: () -> Unit
        ): FrameSpriteDrawable? {
            val bitmap = activity.loadBitmap(path)
            var sprite: FrameSpriteDrawable? = null
            if (bitmap != null) {
                val copy = bitmap.copy(bitmap.config, true)
                val created = SpriteDrawableFactory.create(activity, copy, width, height, fps)
                sprite = created
                created.setFrames(copy, width, height, fps)
                created.setOnFrameListener { frame ->
                    if (frame == 80) {
                        onReachEnd()
                    }
                }
                activity.registerComponentCallbacks(created)
                created.setLooping(true)
                created.setFrameInterval(33L)
                created.setStartDelay(200L)
                withContext(Dispatchers.Main) {
                    onReady()
                }
            }
            return sprite
        }
    }

    /**
     * sort sets the row order in layoutForPosition. The object types use the base defaults for
     * icon, resource and url, while CustomOutWeb supplies all four values itself.
     */
    sealed class HomeCombineFABType(
        open val iconPath: String = "",
        open val localRes: Int = 0,
        open val toUrl: String = "",
        open val sort: Int = 0
    ) {
        data object CSKH : HomeCombineFABType(sort = 0)

        data class CustomOutWeb(
            override val iconPath: String,
            override val localRes: Int,
            override val toUrl: String,
            override val sort: Int
        ) : HomeCombineFABType()

        data object MiniGame : HomeCombineFABType(sort = -1)

        data object Quest : HomeCombineFABType(sort = 3)

        data object QuickDeposit : HomeCombineFABType(sort = 2)

        data object Roulette : HomeCombineFABType(sort = 1)
    }

    class HomeCombineFABEntity(
        val type: HomeCombineFABType,
        val iconPath: String,
        val localRes: Int,
        val toUrl: String,
        val sort: Int
    ) {
        // Types are compared by their class name, not by instance
        override fun equals(other: Any?): Boolean {
            // Equal entries share the type's class name and all four copied fields. Two
            // CustomOutWeb entries therefore compare by the url, icon, resource and sort they
            // carry.
            if (this === other) {
                return true
            }
            if (other !is HomeCombineFABEntity) {
                return false
            }
            return type::class.simpleName == other.type::class.simpleName &&
                iconPath == other.iconPath &&
                localRes == other.localRes &&
                toUrl == other.toUrl &&
                sort == other.sort
        }

        override fun hashCode(): Int {
            val typeName = type::class.simpleName
            // The hash uses the same class name and fields as equals, combined with the usual
            // multiply-by-31 steps, so equal entries always hash alike.
            return ((((typeName?.hashCode() ?: 0) * 31 + iconPath.hashCode()) * 31 + localRes) * 31 +
                toUrl.hashCode()) * 31 + sort
        }

        override fun toString(): String {
            return "HomeCombineFABEntity(type=$type, iconPath=$iconPath, localRes=$localRes, toUrl=$toUrl, sort=$sort)"
        }
    }
}

// Converts dp to px; positive results below one pixel become one pixel
private fun Number.dpInt(): Int {
    // Example: a px value of 0.4 becomes 1 rather than 0, while 0 stays 0 and a negative value
    // such as -12 dp at density 3 gives -36.
    val px = toFloat() * screenDensity()
    return (if (px > 0.0f && px < 1.0f) 1.0f else px).roundToInt()
}

/**
 * Not rounded, for text sizes, corner radii and offsets that take fractional pixels.
 */
private fun Number.dpFloat(): Float = toFloat() * screenDensity()
