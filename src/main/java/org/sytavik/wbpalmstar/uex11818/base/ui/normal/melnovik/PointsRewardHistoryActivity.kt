/*
 * Shows the user's reward redemption history as a paged list that can be filtered by status, with
 * sizes, images and colours picked by `AppGlobals.siteCode` and appearance style. `onCreate`
 * attaches the toolbar fragment, lays out the views, fills the status dropdown, wires the
 * listeners and requests page 1. Pull-to-refresh, load-more and a dropdown choice all go through
 * `loadPage`, which updates `page` and asks the view model for that page and `selectedStatus`.
 * Results come back on `redeemResultFlow`, and the collector reads `page` to decide whether to
 * replace the list or append to it. Colours are applied in `onResume`, separately from the
 * one-time sizing in `onCreate`.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import delegate.getValue
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.RedEnvelopeRainActivity
import app.binding.ActivityPointsRewardHistoryBinding
import app.chat.DensityUtils
import app.constants.IntConstants
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.CoroutineLauncher
import app.coroutine.FragmentTransactions
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.coroutine.setMargins
import app.coroutine.setSize
import delegate.ActivityBindingDelegate
import app.mall.adapter.BillApiService
import app.mall.adapter.RedeemAdapter
import app.brivotia.MelnoVikViewModel
import v1.StatusBarController as StatusBarAppearance
import app.toolbar.ToolbarFragment2
import app.util.ClickTracker
import app.viewmodel.AppViewModelFactory
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

/**
 * Holds two pieces of mutable state, `page` and `selectedStatus`, which `loadPage` writes and the
 * result collector in `bindListeners` reads.
 */
class PointsRewardHistoryActivity : RedEnvelopeRainActivity() {
    private val binding: ActivityPointsRewardHistoryBinding by ActivityBindingDelegate {
        ActivityPointsRewardHistoryBinding.inflate(layoutInflater)
    }

    /**
     * The factory is fetched once, when the property is set up; the lambda inside the delegate
     * builds the view model from this activity and that factory.
     */
    private val viewModel: MelnoVikViewModel by AppViewModelFactory.getInstance().let { scope ->
        ActivityBindingDelegate {
            ViewModelProvider(this, scope)[MelnoVikViewModel::class.java]
        }
    }
    /**
     * Adapter behind the `rvPop` dropdown; it holds the status label strings and marks which one
     * is selected.
     */
    private val filterAdapter: BillApiService by lazy {
        BillApiService()
    }
    private val productAdapter: RedeemAdapter by lazy {
        RedeemAdapter()
    }

    /**
     * Its `code` goes with every list request. Only `selectFilter` changes it, and that call also
     * reloads from page 1.
     */
    private var selectedStatus: StatusFilter = StatusFilter.All
    /**
     * Pages start at 1. This is set before each request is made, so the collector sees the page
     * that was asked for when deciding between replace and append.
     */
    private var page = 1

    override fun updateStatusBarSkin() {
        // The fullscreen layout flag, together with the transparent colour, lets the content draw
        // under the status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        val statusBarAppearance = StatusBarAppearance(window, window.decorView)
        // Light status bar mode is requested only for site "ph" in DAY appearance; every other
        // combination passes false.
        val lightStatusBar = AppGlobals.siteCode == "ph" && AppGlobals.appearanceStyle == AppearanceStyle.DAY
        statusBarAppearance.setLightStatusBar(lightStatusBar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading `binding.root` inflates the layout here, before any of the calls below touch its
        // views.
        setContentView(binding.root)
        showSheet()
        applyLayoutSizes(binding)
        binding.tvHint.text = getString(StringRes.rewardHistoryHint)
        setupViews(binding)
        bindListeners(binding)
        // Initial request; `false` resets `page` to 1.
        loadPage(false)
    }

    override fun onResume() {
        super.onResume()
        // Colours are re-resolved from the current `AppGlobals` state every time the activity
        // resumes, not just once at creation.
        applyTheme(binding)
    }

    private fun applyLayoutSizes(binding: ActivityPointsRewardHistoryBinding) {
        // 顶部分割线
        binding.vDivider.run {
            // Site "ph" shows a 4dp divider. Other sites hide it and also zero its height, so it
            // takes no space.
            if (AppGlobals.siteCode == "ph") {
                visibility = View.VISIBLE
                setSize(height = 4.dpi)
            } else {
                visibility = View.GONE
                setSize(height = 0)
            }
        }

        // 状态筛选行高度、边距
        binding.rlFilter.run {
            setSize(height = 32.dpi)
            setMargins(left = 16.dpi, top = 20.dpi, right = 16.dpi)
        }
        // 当前筛选状态文字边距、字号
        binding.tvStatus.run {
            setMargins(left = 16.dpi)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }
        // 下箭头尺寸和边距
        binding.ivArrow.run {
            setSize(width = 12.dpi, height = 12.dpi)
            setMargins(right = 20.dpi)
            // The tint is applied in `onSuccess`, so it acts on the drawable that was just loaded
            // rather than on whatever the view held before.
            ImageLoader.load(
                imageView = this,
                url = OnlineResourceManager.staticMelnoVik("ic_points_mall_down_arrow"),
                onSuccess = {
                    if (AppGlobals.siteCode == "ph") {
                        ResourceUtils.setImageTint(this@run, addAppearanceSuffix("ph_secondary_text"))
                    } else {
                        ResourceUtils.setImageTint(this@run, "points_mall_secondary_text_color")
                    }
                }
            )
        }
        // 提示语边距、字号
        binding.tvHint.run {
            if (AppGlobals.siteCode == "ph") {
                setMargins(left = 20.dpi, top = 12.dpi)
            } else {
                setMargins(left = 16.dpi, top = 12.dpi)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp)
        }
        // 礼品列表
        binding.srlRefreshLayout.setMargins(left = 16.dpi, top = 12.dpi, right = 16.dpi)

        // 空状态图片尺寸
        binding.ivNoData.run {
            if (AppGlobals.siteCode == "ph") {
                setSize(width = 120.dpi, height = 120.dpi)
                setMargins(top = 120.dpi)
                ImageLoader.load(
                    imageView = this,
                    url = OnlineResourceManager.staticImgUrl(addAppearanceSuffix("ph_img_no_data"), "png")
                )
            } else {
                setSize(width = 204.dpi, height = 160.dpi)
                setMargins(top = 208.dpi)
                ImageLoader.load(
                    imageView = this,
                    url = OnlineResourceManager.staticImgUrl("vn_img_no_data", "png")
                )
            }
        }
        // 空状态文字边距、颜色、字号和位置
        binding.tvNoData.run {
            if (AppGlobals.siteCode == "ph") {
                setMargins(top = 8.dpi)
                ResourceUtils.setTextColor(this, addAppearanceSuffix("ph_secondary_text"))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp)
                // `Typeface.create` with a numeric weight exists only from API 28. 510 is a weight
                // between medium (500) and semibold (600), and older versions fall back to plain
                // bold.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(null, 510, false)
                } else {
                    setTypeface(null, Typeface.BOLD)
                }
                (layoutParams as ConstraintLayout.LayoutParams).run {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToBottom = binding.ivNoData.id
                    layoutParams = this
                }
            } else {
                setMargins(top = 0)
                ResourceUtils.setTextColor(this, "no_data_message_text")
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp)
                setTypeface(null, Typeface.NORMAL)
                (layoutParams as ConstraintLayout.LayoutParams).run {
                    // Outside "ph" the text is constrained to the image's start, end and bottom,
                    // so it sits over the bottom edge of the image.
                    startToStart = binding.ivNoData.id
                    endToEnd = binding.ivNoData.id
                    bottomToBottom = binding.ivNoData.id
                    layoutParams = this
                }
            }
        }
        // 筛选项列表
        binding.rvPop.setPadding(16.dpi, 8.dpi, 16.dpi, 16.dpi)
    }


    private fun applyTheme(binding: ActivityPointsRewardHistoryBinding) {
        binding.root.run {
            if (AppGlobals.siteCode == "ph") {
                // The appearance suffix is added first, then the skin-colour suffix on top of it;
                // the `rvPop` background below uses the same name.
                ResourceUtils.setBackgroundColor(this, addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_2")))
            } else {
                ResourceUtils.setBackgroundColor(this, "points_mall_card_white_lv_1")
            }
        }

        binding.vDivider.run {
            if (AppGlobals.siteCode == "ph") {
                ResourceUtils.setBackgroundColor(this, addAppearanceSuffix("ph_all_area_divider"))
            }
        }

        binding.rlFilter.run {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            // Eight values give x and y radii for each of the four corners, all 20dp here.
            gradientDrawable.setCornerRadii(
                floatArrayOf(
                    20f.dp,
                    20f.dp,
                    20f.dp,
                    20f.dp,
                    20f.dp,
                    20f.dp,
                    20f.dp,
                    20f.dp
                )
            )
            if (AppGlobals.siteCode == "ph") {
                var resName = addAppearanceSuffix("ph_blue_card_3_bg")
                // For the filter background, the skin-colour suffix is added only in NIGHT
                // appearance, unlike the root background, which always gets it.
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    resName = addSkinColorSuffix(resName)
                }
                // If the colour lookup returns null, the background falls back to transparent. The
                // other branch's 0 is the same transparent ARGB value.
                gradientDrawable.setColor(ResourceUtils.getColor(context, resName) ?: Color.TRANSPARENT)
            } else {
                gradientDrawable.setColor(ResourceUtils.getColor(context, "points_mall_card_gray") ?: 0)
            }
            background = gradientDrawable
        }

        binding.tvHint.run {
            if (AppGlobals.siteCode == "ph") {
                ResourceUtils.setTextColor(this, addAppearanceSuffix("ph_tertiary_text"))
            } else {
                ResourceUtils.setTextColor(this, "points_mall_thirdly_text_color")
            }
        }
        binding.tvStatus.run {
            if (AppGlobals.siteCode == "ph") {
                ResourceUtils.setTextColor(this, addAppearanceSuffix("ph_secondary_text"))
            } else {
                ResourceUtils.setTextColor(this, "points_mall_secondary_text_color")
            }
        }

        binding.rvPop.run {
            if (AppGlobals.siteCode == "ph") {
                ResourceUtils.setBackgroundColor(
                    this,
                    addSkinColorSuffix(
                        addAppearanceSuffix("ph_theme_skin_design_2")
                    )
                )
            } else {
                ResourceUtils.setBackgroundColor(this, "points_mall_card_white_lv_1")
            }
        }
    }

    private fun bindListeners(binding: ActivityPointsRewardHistoryBinding) {
        // 点击显示筛选下拉
        binding.rlFilter.setOnClickListener {
            ClickTracker.trackClick(it)
            setPopupVisible(binding, true)
        }
        // 点击遮罩收起筛选下拉
        binding.vCover.setOnClickListener {
            setPopupVisible(binding, false)
        }

        // 礼品项点击打开详情
        productAdapter.onItemClick = { productRedeemData ->
            val intent = Intent(this, MelnoVikOrderDetailsActivity::class.java)
            intent.putExtra("productRedeemData", productRedeemData)
            startActivity(intent)
        }

        // 筛选项点击
        filterAdapter.setOnItemClick { status ->
            binding.tvStatus.text = status
            // The label is shown and marked before `selectFilter` reloads page 1. Picking the
            // filter that is already active still triggers a reload.
            filterAdapter.setSelectedItem(status)
            selectFilter(status)
            setPopupVisible(binding, false)
        }

        // 兑换结果流
        CoroutineLauncher.collectIn(viewModel.redeemResultFlow, this) { list ->
            val hasData = list.orEmpty().isNotEmpty()
            // An empty first page shows the empty state and hides the hint; an empty later page
            // leaves the current items and state as they are.
            if (page == 1 || hasData) {
                showEmptyState(!hasData)
            }
            // Example: after one load-more, `page` is 2, so those rows are appended. After a
            // refresh or a filter change, `page` is 1 and the list is replaced.
            if (page == 1) {
                productAdapter.setData(list)
            } else {
                productAdapter.addItems(list)
            }
            // Both indicators are stopped whichever gesture started the load, and this also
            // happens when the returned page is empty.
            binding.srlRefreshLayout.run {
                finishRefresh()
                finishLoadMore()
            }
        }
    }

    private fun setupViews(binding: ActivityPointsRewardHistoryBinding) {
        binding.rvPop.run {
            // Vertical list of status labels used as the dropdown.
            layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.VERTICAL, false)
            adapter = filterAdapter
            overScrollMode = View.OVER_SCROLL_ALWAYS
        }

        // 初始化列表数据
        val statusLabels = listOf(
            getString(StatusFilter.All.labelRes),
            getString(StatusFilter.PendingReview.labelRes),
            getString(StatusFilter.Completed.labelRes),
            getString(StatusFilter.Rejected.labelRes),
            getString(StatusFilter.ToBeDelivered.labelRes),
            getString(StatusFilter.Delivered.labelRes),
            getString(StatusFilter.Cancelled.labelRes),
        )
        // The first label is "All", which matches the initial `selectedStatus`.
        binding.tvStatus.text = statusLabels[0]
        filterAdapter.setData(statusLabels)

        // 初始化礼品列表
        binding.rvList.run {
            layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.VERTICAL, false)
            adapter = productAdapter
            // Keeps a repeat call from stacking a second 12dp gap decoration on the list.
            if (itemDecorationCount == 0) {
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // 列表项之间留出间距
                        if (getChildAdapterPosition(view) > 0) {
                            // The first item gets no top offset and every later item gets 12dp, so
                            // space appears only between items.
                            outRect.top = 12.dpi
                        }
                    }
                })
            }
        }

        // 下拉刷新/加载更多
        binding.srlRefreshLayout.run {
            setOnRefreshListener {
                // A refresh restarts at page 1 with the current filter.
                loadPage(false)
            }
            setOnLoadMoreListener {
                // Load-more requests the next page with the same filter.
                loadPage(true)
            }
        }
    }

    private fun selectFilter(selected: String) {
        // Maps the tapped label back to a filter by comparing it with the same string resources
        // that built the dropdown. This relies on those labels being distinct, and an unknown
        // label falls back to All.
        selectedStatus = when (selected) {
            getString(StatusFilter.All.labelRes) -> StatusFilter.All
            getString(StatusFilter.PendingReview.labelRes) -> StatusFilter.PendingReview
            getString(StatusFilter.Completed.labelRes) -> StatusFilter.Completed
            getString(StatusFilter.Rejected.labelRes) -> StatusFilter.Rejected
            getString(StatusFilter.ToBeDelivered.labelRes) -> StatusFilter.ToBeDelivered
            getString(StatusFilter.Delivered.labelRes) -> StatusFilter.Delivered
            getString(StatusFilter.Cancelled.labelRes) -> StatusFilter.Cancelled
            else -> StatusFilter.All
        }
        loadPage(false)
    }

    private fun setPopupVisible(binding: ActivityPointsRewardHistoryBinding, visible: Boolean) {
        // The cover and the list are shown and hidden together; the arrow is turned 180° while the
        // dropdown is open.
        binding.vCover.isVisible = visible
        binding.rvPop.isVisible = visible
        binding.ivArrow.rotation = if (visible) 180f else 0f
    }

    private fun loadPage(loadMore: Boolean) {
        if (!loadMore) {
            // Example: the first load sets `page` to 1, two load-mores take it to 3, and a refresh
            // brings it back to 1.
            page = 1
        } else {
            page++
        }
        // For All, `code` is null, and that null is what gets passed.
        viewModel.loadRedeemList(page, selectedStatus.code)
    }

    private fun showEmptyState(show: Boolean) {
        // The hint and the empty-record group are never visible at the same time.
        binding.tvHint.isVisible = !show
        binding.groupNoRecord.isVisible = show
    }

    private fun showSheet() {
        val containerId = IntConstants.toolbarContainer
        val sheetTag = ToolbarFragment2::class.java.simpleName
        val fragmentManager = supportFragmentManager
        // If the fragment manager already holds a toolbar under this tag, as it can after the
        // activity is recreated, that instance is reused instead of creating a new one.
        val fragment = fragmentManager.findFragmentByTag(sheetTag) as? ToolbarFragment2
        val toolbar = fragment ?: ToolbarFragment2.newInstance(
            title = getString(StringRes.rewardHistoryTitle),
            rightDrawButton = false,
            bindDrawerLayout = false,
        )
        // The back listener is set on whichever instance is used, so a reused fragment also
        // finishes this activity instance.
        toolbar.setOnBackClick {
            this@PointsRewardHistoryActivity.finish()
        }
        // An existing fragment is only shown, so the container never receives a second toolbar
        // under the same tag.
        if (fragment != null) {
            FragmentTransactions.commit(fragmentManager, fragment, sheetTag, false, null) {
                show(fragment)
            }
        } else {
            FragmentTransactions.commit(fragmentManager, toolbar, sheetTag, false, null) {
                add(containerId, toolbar, sheetTag)
            }
        }
    }

    /**
     * `code` is the status value sent with each list request (null for All), and `labelRes` is
     * both the dropdown text and the key `selectFilter` matches on.
     */
    private sealed class StatusFilter(val code: Int?, val labelRes: Int) {
        data object All : StatusFilter(code = null, StringRes.statusAll)
        data object PendingReview : StatusFilter(code = 0, StringRes.statusPendingReview)
        data object Completed : StatusFilter(code = 1, StringRes.statusCompleted)
        data object Rejected : StatusFilter(code = 2, StringRes.statusRejected)
        data object ToBeDelivered : StatusFilter(code = 3, StringRes.statusToBeDelivered)
        data object Delivered : StatusFilter(code = 4, StringRes.statusDelivered)
        data object Cancelled : StatusFilter(code = 5, StringRes.statusCancelled)
    }
}

// 按屏幕密度换算像素，0~1 之间的值取 1 再取整
private inline fun <reified T : Number> Number.toPx(): T {
    // Only the Int and Long results use the clamped value; Float and Double return the raw
    // product. Example at density 2.75: 0.3 gives 0.825 px, which becomes 1 as Int; 12 gives 33
    // px. Negative values are not clamped.
    val px = toFloat() * DensityUtils.density()
    val rounded = if (px > 0f && px < 1f) 1f else px
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> rounded.roundToInt() as T
        Long::class -> rounded.roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * Whole-pixel size, used for view sizes, margins, padding and item offsets.
 */
private val Number.dpi: Int
    get() = toPx()

/**
 * Unrounded pixel value, used for text sizes given in `COMPLEX_UNIT_PX` and for corner radii.
 */
private val Number.dp: Float
    get() = toPx()
