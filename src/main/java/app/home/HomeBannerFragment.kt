/*
 * Shows the home banner carousel and a horizontally scrolling strip of recommended activities,
 * with sizes converted from dp and colors taken from the current skin. onViewCreated attaches a
 * child marquee fragment, fixes the view sizes, and then subscribes to view-model flows. Each menu
 * emission, or each non-empty game list, rebuilds recommendList from the app config and the
 * promotion list, and updateRecommendList then shows or hides the strip and its arrows.
 * recommendList is state shared by the two methods, so filterHomeImages must run before
 * updateRecommendList. The visibility flow routes through onHiddenChanged, which starts or stops
 * banner autoplay and recommend loading.
 */
package app.home

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.banner.BannerCreator
import dialog.BaseDialogFragment
import app.chat.DensityUtils
import app.core.NavRoutes
import app.coroutine.commitTransaction
import app.coroutine.getColorByName
import app.coroutine.launchAndCollectLatestIn
import app.coroutine.loadImage
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setTextColorRes
import app.coroutine.updateSize
import app.image.RoundedCornerTransform
import app.util.ClickTracker
import app.util.SizeLevel
import app.util.handleBannerJump
import app.util.openRouletteDetail
import app.viewmodel.AppViewModelFactory
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.ActivityType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.view.custom.MainRecommendRvLayout
import app.viewmodel.HomeViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import app.binding2.FragmentHomeBannerBinding
import app.livegame.HomeMenuViewModel

/**
 * 按屏幕密度把 dp 值换算成像素并转成 [T]；取整时 (0, 1) 之间的值按 1 处理。
 */
private inline fun <reified T : Number> Int.dp(): T {
    // Multiplies the dp value by the screen density. For example, 13 dp at density 2.75 gives
    // 35.75 px.
    val px = this * DensityUtils.density()
    return when (T::class) {
        // Float returns the raw product without rounding, so text sizes and corner radii keep
        // their fractions.
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // For integer types, a positive result below one pixel is raised to 1, so a small non-zero
        // size never rounds to 0. At density 0.75, 1 dp gives 0.75, which becomes 1, while 14 dp
        // gives 10.5, which rounds to 11. Zero and negative results are not raised.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

class HomeBannerFragment : BaseDialogFragment() {
    /**
     * Scoped to the parent fragment when there is one, otherwise to this fragment. Its
     * visibleStateFlow drives autoplay.
     */
    private val mainViewModel: MainViewModel by lazyViewModel { parentFragment ?: this }
    private val homeViewModel: HomeViewModel by lazyActivityViewModel(AppViewModelFactory.getInstance())

    private val homeMenuViewModel: HomeMenuViewModel by lazyActivityViewModel(AppViewModelFactory.getInstance())
    val binding by viewBinding<FragmentHomeBannerBinding>()
    /**
     * Written only by filterHomeImages and read by updateRecommendList. It starts empty, so the
     * strip stays hidden until the first filter pass.
     */
    var recommendList: List<ConfigOutput.ImageData> = listOf()
    private fun setupBanner() {
        val cardView = binding.bannerCard
        // Picks the carousel height from the configured size level. Any unrecognised level falls
        // back to the same 160 dp as Big.
        val bannerHeight = when (AppConfigManager.h5CarouselSize) {
            SizeLevel.Big.value -> 160.dp<Int>()
            SizeLevel.Middle.value -> 134.dp<Int>()
            SizeLevel.Small.value -> 108.dp<Int>()
            else -> {
                160.dp<Int>()
            }
        }
        cardView.updateSize(height = bannerHeight)
        val bannerData = AppConfigManager.getHomeBannerData()
        val bannerView = binding.banner
        // 配置Banner
        bannerView.setBannerData(bannerData, BannerCreator())
        val imgList = bannerData
        if (imgList.isNotEmpty()) {
            bannerView.setData(imgList, null)
        }
        binding.banner.setAutoPlayAble(imgList.size > 1)

        // The clicked index i indexes bannerData, the same list that was handed to the banner.
        // When the fragment is detached, context is null and the click does nothing.
        binding.banner.setOnItemClickListener { _, _, _, i ->
            context?.let {
                val data = bannerData[i]
                it.handleBannerJump(data)
            }

        }


    }

    private fun observeAutoPlayState() {
        // A visible value of true becomes onHiddenChanged(false), which resumes autoplay.
        // Collection is tied to the view lifecycle, so it stops when the view is destroyed.
        mainViewModel.visibleStateFlow.launchAndCollectLatestIn(viewLifecycleOwner) {
            onHiddenChanged(!it)
        }
    }

    /**
     * A skin switch rebuilds every skin-dependent drawable and the title color through
     * applyBackgrounds.
     */
    override fun onSkinChanged(swithSkin: String) {
        applyBackgrounds(binding)
    }


    /**
     * Assigns fixed dp sizes, margins and click handling. It is called once from onViewCreated,
     * before any data is bound.
     */
    fun layoutViews(
        bindingHome: FragmentHomeBannerBinding
    ) {

        // 推荐活动
        bindingHome.recommendBgView.apply {
            setSize(370.dp<Int>(), 90.dp<Int>())
            setMargins(top = 6.dp<Int>())
        }
        bindingHome.recommendGradientView.apply {
            setSize(122.dp<Int>(), 7.dp<Int>())
            setMargins(left = 8.dp<Int>(), top = 14.dp<Int>())
        }
        bindingHome.recommendTitle.apply {
            setMargins(left = 10.dp<Int>(), top = 4.dp<Int>())
            // The size is given in pixels converted from dp, so it follows screen density but not
            // the user's font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dp<Float>())
        }

        bindingHome.recommendLayout.apply {
            setSize(352.dp<Int>(), 60.dp<Int>())

            // 设置边距
            setMargins(left = 10.dp<Int>(), top = 4.dp<Int>(), right = 8.dp<Int>())

            // 设置点击事件处理
            setOnClick { data ->
                val pm = PromotionManager.filterRecommendedActivity(data.activityId ?: "")

                // Looks up the promotion by activity id, using an empty id when the id is null.
                // Roulette events open their own detail screen and skip the generic banner jump.
                if (pm?.activityTypeEnum == ActivityType.ROULETTE_EVENT) {
                    openRouletteDetail(activity)
                    return@setOnClick
                }
                context?.let {
                    it.handleBannerJump(data)
                }
            }

            // The layout reports scroll limits through this callback. The initial call below
            // assumes the list starts at its left edge, so the left arrow starts dimmed.
            setOnScrollStatus(
                onScrollStatusChanged = { canScrollRight, canScrollLeft ->
                    updateScrollArrows(bindingHome, canScrollRight, canScrollLeft)
                }
            )
            // 初始更新箭头状态
            updateScrollArrows(bindingHome, true, false)
        }

        bindingHome.ivRecommendScrollToLeft.apply {
            // 设置图片大小
            setSize(16.dp<Int>(), 16.dp<Int>())
            setMargins(right = 8.dp<Int>())
            setPadding(4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>())

            // 白色圆角背景
            val circleDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // 设置圆角半径
                cornerRadii = FloatArray(8) { 3.dp<Float>() }
                setColor(Color.parseColor("#FFFFFF"))
            }
            background = circleDrawable

            setOnClickListener {
                ClickTracker.trackClick(it)
                // Each tap is tracked before the list moves one step back. The right arrow below
                // does the same with scrollNext.
                bindingHome.recommendLayout.scrollPrevious()
            }
        }

        bindingHome.ivRecommendScrollToRight.apply {
            // 设置图片大小
            setSize(16.dp<Int>(), 16.dp<Int>())
            setMargins(right = 8.dp<Int>())
            setPadding(4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>())
            val circleDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // 设置圆角半径
                cornerRadii = FloatArray(8) { 3.dp<Float>() }
                setColor(Color.parseColor("#FFFFFF"))
            }
            background = circleDrawable

            setOnClickListener {
                ClickTracker.trackClick(it)
                bindingHome.recommendLayout.scrollNext()
            }
        }

    }

    fun updateRecommendList() {
        val bindingHome = binding
        val list = recommendList

        // The strip needs at least three items. With 2 items it is GONE; with 3 it becomes VISIBLE
        // and is bound.
        if (list.size <= 2) {
            bindingHome.groupMainRecommend.visibility = View.GONE
        } else {
            bindingHome.groupMainRecommend.visibility = View.VISIBLE
        }

        // Data is bound only while the group is visible, so a hidden strip keeps whatever it was
        // last given.
        if (bindingHome.groupMainRecommend.visibility == View.VISIBLE) {
            // Every dimension except iconWidth and iconHeight is converted from dp; those two are
            // passed as raw numbers.
            bindingHome.recommendLayout.bindData(
                // 重新设置配置和绑定数据
                config = MainRecommendRvLayout.MainRecommendConfig(
                    viewWidth = 80.dp<Int>(),
                    viewHeight = 60.dp<Int>(),
                    itemWidth = 44.dp<Int>(),
                    spaceBetweenItems = 4.dp<Int>(),
                    horizontalMargin = 10.dp<Float>(),
                    itemBackgroundColorKey = "recommend_item_color",
                    iconWidth = 54,
                    iconHeight = 44
                ),
                items = list
            )
        }

        // 更新按钮状态
        bindingHome.ivRecommendScrollToLeft.visibility =
            if (list.size > 4) View.VISIBLE else View.GONE
        // The arrows appear only when there are more than four items. Their visibility is set on
        // its own, separate from the group's visibility.
        bindingHome.ivRecommendScrollToRight.visibility =
            if (list.size > 4) View.VISIBLE else View.GONE
    }

    fun observeRecommendData(
        view: FragmentHomeBannerBinding
    ) {
        // The emitted menu state itself is ignored; any emission just triggers a refilter and a
        // redraw.
        homeMenuViewModel.menuStateFlow.launchAndCollectLatestIn(viewLifecycleOwner) {
            filterHomeImages()
            updateRecommendList()
        }
        // A null or empty game list is ignored. setupBanner runs only from here, so the carousel
        // is filled only after a non-empty list arrives, and again on each later one.
        homeViewModel.zenvoDexList.launchAndCollectLatestIn(viewLifecycleOwner) { zenvoDexList ->
            if (zenvoDexList != null && zenvoDexList.isNotEmpty()) {
                // 游戏列表加载完成，刷新banner数据
                setupBanner()
                // 重新过滤推荐列表
                filterHomeImages()
                // 立即更新推荐列表UI
                updateRecommendList()
            }
        }
    }

    fun filterHomeImages() {
        // Starts from the config images of type 15, using an empty list when the config has no
        // images.
        recommendList = AppConfigManager.getAppConfig().imageList?.filter {
            it.imageType == 15
        } ?: listOf()
        // 排除推荐无效，过滤出对应数据
        val rl = PromotionManager.getRecommendedList()
        val recommendedIds = rl.map { jt -> jt.activityId }
        recommendList = recommendList.filter {
            // Items whose jumpLink is neither "0" nor "4" are always kept. Items with those two
            // values survive only if their activityId is in the recommended list; for example, an
            // item with jumpLink "4" and an unlisted id is dropped.
            if (it.jumpLink != "0" && it.jumpLink != "4") true
            else recommendedIds.contains(it.activityId)
        }
    }


    /**
     * 更新箭头部分。
     * @param canScrollRight 是否可以向右滚动
     * @param canScrollLeft 是否可以向左滚动
     */
    fun updateScrollArrows(
        bindingMain: FragmentHomeBannerBinding,
        canScrollRight: Boolean,
        canScrollLeft: Boolean
    ) {
        // Enabled state is derived from alpha, so a dimmed arrow at 0.2 also ignores taps.
        bindingMain.ivRecommendScrollToLeft.alpha = if (canScrollLeft) 1f else 0.2f
        bindingMain.ivRecommendScrollToLeft.isEnabled =
            bindingMain.ivRecommendScrollToLeft.alpha == 1f
        bindingMain.ivRecommendScrollToRight.alpha =
            if (canScrollRight) 1f else 0.2f
        bindingMain.ivRecommendScrollToRight.isEnabled =
            bindingMain.ivRecommendScrollToRight.alpha == 1f
    }

    fun applyBackgrounds(binding: FragmentHomeBannerBinding) {
        binding.recommendBgView.apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = FloatArray(8) { 12.dp<Float>() }
                // The color name gets the current skin suffix. A missing color resolves to 0,
                // which is fully transparent.
                setColor(context.getColorByName(addSkinColorSuffix("recommend_item_bg_color")) ?: 0)
            }
        }

        // Loads the skin background image with 12 dp rounded corners, matching the 12 dp radius of
        // the background view above.
        binding.recommendImage.let { imageView ->
            val bgUrl = OnlineResourceManager.staticMainRecommendUrl(
                resourcePath = "bg/vn/bg",
                "v3",
            )
            imageView.loadImage(
                bgUrl, transformation =
                    RoundedCornerTransform(
                        cornerRadius = 12.dp<Int>()
                    )
            )

            // 加个描边
            imageView.foreground = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = FloatArray(8) { 12.dp<Float>() }
                setStroke(
                    1.dp<Int>(),
                    imageView.context.getColorByName("white") ?: 0
                )
            }

        }

        // 推荐模块渐变背景
        binding.recommendGradientView.apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // A 90 dp radius on a view set to 7 dp tall in layoutViews gives fully rounded
                // ends. The gradient runs left to right from the 80 variant to the 32 variant of
                // the skin color.
                cornerRadii = FloatArray(8) { 90.dp<Float>() }
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                colors = intArrayOf(
                    context.getColorByName(addSkinColorSuffix("recommend_item_bg_color_80")) ?: 0,
                    context.getColorByName(addSkinColorSuffix("recommend_item_bg_color_32")) ?: 0
                )
            }
        }

        binding.recommendTitle.setTextColorRes("recommend_item_title")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout comes from the viewBinding delegate; nothing is inflated here.
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding pauses both the carousel and the recommend strip's loading; showing resumes both.
        if (hidden) {
            binding.banner.stopAutoPlay()
            binding.recommendLayout.stopLoading()
        } else {
            binding.banner.startAutoPlay()
            binding.recommendLayout.startLoading()
        }
    }

    override fun onStop() {
        super.onStop()
        // Only the banner is paused here. It restarts when the visibility flow next reports true
        // and calls onHiddenChanged(false).
        binding.banner.stopAutoPlay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val containerId = binding.fragmentContainer.id
        // 将子 Fragment 添加到 FragmentContainerView
        val tag = Fragment::class.java.simpleName
        childFragmentManager.let {
            val fragment = it.findFragmentByTag(tag)
            if (fragment != null) {
                childFragmentManager.commitTransaction(fragment, tag, false, null) {
                    show(fragment)
                }
            } else {
                // Builds the marquee fragment by reflection through its no-argument constructor
                // and places it in the container.
                val fragment =
                    NavRoutes.homeMarqueeFragment.getConstructor()
                        .newInstance() as Fragment
                childFragmentManager.commitTransaction(fragment, tag, false, null) {
                    replace(containerId, fragment, tag)
                }
            }
        }
        // Sizes are set before the observers start, so any data that arrives finds the views
        // already laid out.
        layoutViews(binding)
        observeRecommendData(binding)
        observeAutoPlayState()
    }
}
