/*
 * Shows a paged list of point bills that the user can filter through a row of tabs and refresh or
 * extend by pulling. onCreate builds the views, sizes them for the country theme, wires the tab
 * list and the refresh layout, starts collecting the view model's bill flow and then asks for page
 * 1. Tab clicks, refresh and load-more all go through loadPage, which changes the shared page
 * counter before calling the view model. The collector reads the same counter to decide whether to
 * replace or append rows, and it steps the counter back when a request fails. Theme colours are
 * applied again on every onResume.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import delegate.getValue
import app.mall.adapter.BillListAdapter
import app.mall.adapter.FilterTabAdapter
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.RedEnvelopeRainActivity
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.core.AppGlobals
import delegate.LazyProperty as ActivityLazyProperty
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.coroutine.collectIn
import app.coroutine.defaultCommit
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityPointsHistoryBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import resources.R
import app.toolbar.ToolbarFragment2
import app.chat.DensityUtils
import v1.StatusBarHelper
import app.viewmodel.AppViewModelFactory as ViewModelFactory
import app.brivotia.MelnoVikViewModel

class PointsHistoryActivity : RedEnvelopeRainActivity() {

    /**
     * onCreate passes binding.root to setContentView before any helper reads the binding, so every
     * later access refers to views that are already attached.
     */
    private val binding: ActivityPointsHistoryBinding by ActivityLazyProperty {
        ViewBindingHelper.create(this, ActivityPointsHistoryBinding::class.java, BindingMode.INFLATE)
    }

    /** 通过共享工厂创建的 ViewModel */
    private val viewModel: MelnoVikViewModel by ViewModelFactory.getInstance().let { factory ->
        ActivityLazyProperty {
            // ViewModelFactory.getInstance() runs when the activity object is constructed, while
            // the provider lookup itself is deferred inside ActivityLazyProperty and scoped to
            // this activity.
            ViewModelProvider(this, factory).get(MelnoVikViewModel::class.java)
        }
    }

    /** 筛选标签适配器 */
    private val adapter by lazy { createAdapter() }

    /**
     * Holds the bill rows shown in rvBills; the collector in observeData replaces its rows on page
     * 1 and appends them on any later page.
     */
    private val footerAdapter by lazy { createFooterAdapter() }

    /** 当前分页索引 */
    private var page = 1

    /** 当前选中的滤镜类型 */
    private var currentTab: TabType = TabType.TabAll

    /** Filter tab categories used to filter bill items */
    sealed class TabType(val labelRes: Int) {
        /**
         * TabAll requests bills with no type argument, TabIncome passes 0 and TabExpenses passes
         * 1, as chosen in loadPage.
         */
        data object TabAll : TabType(R.string.points_tab_all)
        data object TabIncome : TabType(R.string.points_tab_income)
        data object TabExpenses : TabType(R.string.points_tab_expenses)
    }

    /**
     * 根据主题调整部分控件尺寸
     */
    private fun applyLayoutSizes(viewBinding: ActivityPointsHistoryBinding): Unit = viewBinding.run {
        viewDivider.apply {
            // With the "ph" theme the divider is shown at 4 dp; with any other theme it is hidden
            // and given zero height so it takes no space.
            if (AppGlobals.countryTheme == "ph") {
                visibility = View.VISIBLE
                ViewLayoutUtils.updateSize(viewDivider, height = 4.dpToPx<Int>())
            } else {
                visibility = View.GONE
                ViewLayoutUtils.updateSize(viewDivider, height = 0)
            }
        }

        contentLayout.let {
            if (AppGlobals.countryTheme == "ph") {
                // The "ph" layout uses a 40 dp row flush to the top, while other themes use 48 dp
                // with a 4 dp top margin.
                ViewLayoutUtils.updateSize(contentLayout, height = 40.dpToPx<Int>())
                ViewLayoutUtils.setMargins(contentLayout, top = 0)
            } else {
                ViewLayoutUtils.updateSize(contentLayout, height = 48.dpToPx<Int>())
                ViewLayoutUtils.setMargins(contentLayout, top = 4.dpToPx<Int>())
            }
        }

        tvHint.let {
            if (AppGlobals.countryTheme == "ph") {
                ViewLayoutUtils.setMargins(tvHint, top = 12.dpToPx<Int>())
            } else {
                ViewLayoutUtils.setMargins(tvHint, top = 0)
            }
            // The size is set in pixels converted from dp, so it follows screen density but not
            // the user's font scale.
            tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpToPx<Float>())
        }

        srlRefreshLayout.run {
            // These margins are the same for every theme.
            ViewLayoutUtils.setMargins(
                srlRefreshLayout,
                start = 20.dpToPx<Int>(),
                top = 16.dpToPx<Int>(),
                end = 20.dpToPx<Int>()
            )
        }
        ivNoData.apply {
            if (AppGlobals.countryTheme == "ph") {
                ViewLayoutUtils.setSize(ivNoData, width = 120.dpToPx<Int>(), height = 120.dpToPx<Int>())
                ViewLayoutUtils.setMargins(ivNoData, top = 120.dpToPx<Int>())
                // Only the "ph" image name gets the appearance suffix; the other theme always
                // loads the same fixed image.
                ImageLoader.load(
                    ivNoData,
                    OnlineResourceManager.staticImgUrl(
                        "ph_img_no_data".addAppearanceSuffix(),
                        "png"
                    )
                )
            } else {
                ViewLayoutUtils.setSize(ivNoData, width = 204.dpToPx<Int>(), height = 160.dpToPx<Int>())
                ViewLayoutUtils.setMargins(ivNoData, top = 208.dpToPx<Int>())
                ImageLoader.load(
                    ivNoData,
                    OnlineResourceManager.staticImgUrl("vn_img_no_data", "png")
                )
            }
        }

        tvNoData.apply {
            if (AppGlobals.countryTheme == "ph") {
                ViewLayoutUtils.setMargins(tvNoData, top = 8.dpToPx<Int>())
                ResourceUtils.setTextColorRes(
                    tvNoData,
                    "ph_secondary_text".addAppearanceSuffix()
                )
                tvNoData.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dpToPx<Float>())
                // The Typeface.create overload that takes a numeric weight exists only from API
                // 28, so older devices fall back to plain bold.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    tvNoData.typeface = Typeface.create(
                        null,
                        510,
                        false
                    ) // weight 510, not italic
                } else {
                    tvNoData.setTypeface(null, Typeface.BOLD)
                }

                (tvNoData.layoutParams as ConstraintLayout.LayoutParams).apply {
                    // For "ph" the text is centred horizontally and placed below the image;
                    // assigning layoutParams back makes the new constraints take effect.
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToBottom = ivNoData.id
                    tvNoData.layoutParams = this
                }

            } else {
                ViewLayoutUtils.setMargins(tvNoData, top = 0)
                ResourceUtils.setTextColorRes(tvNoData, "no_data_message_text")
                tvNoData.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpToPx<Float>())
                tvNoData.setTypeface(null, Typeface.NORMAL)

                (tvNoData.layoutParams as ConstraintLayout.LayoutParams).apply {
                    // For other themes the text is laid over the image, inside its horizontal
                    // bounds and aligned to its bottom edge.
                    startToStart = ivNoData.id
                    endToEnd = ivNoData.id
                    bottomToBottom = ivNoData.id
                    tvNoData.layoutParams = this
                }
            }
        }

    }

    /**
     * 显示标题栏 Fragment
     */
    private fun showFilterFragment() {
        // The fragment is found by its class simple name; if one already exists, its back click is
        // bound again to this activity's finish and it is shown, otherwise a new toolbar is
        // created and added into toolbar_container.
        val contentViewId = R.id.toolbar_container
        val tag = ToolbarFragment2::class.java.simpleName
        val fragmentManager = supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment is ToolbarFragment2) {
            fragment.setOnBackClick { finish() }
            fragmentManager.defaultCommit(fragment, tag, false, null) {
                show(fragment)
            }
        } else {
            val toolbarFragment = ToolbarFragment2.Companion.newInstance(
                getString(R.string.points_history_title),
                rightDrawButton = false,
                bindDrawerLayout = false
            )
            toolbarFragment.setOnBackClick { finish() }
            fragmentManager.defaultCommit(toolbarFragment, tag, false, null) {
                add(contentViewId, toolbarFragment, tag)
            }
        }
    }

    private fun createFooterAdapter() = BillListAdapter()

    /**
     * 初始化适配器
     */
    private fun createAdapter() = FilterTabAdapter()

    /**
     * 观察筛选标签与账单数据变化
     */
    private fun observeData(viewBinding: ActivityPointsHistoryBinding) {
        // The clicked label is mapped back to a TabType by comparing it with the same string
        // resources used to fill the tabs; an unknown label keeps the current tab. Either way the
        // list is reloaded from page 1.
        adapter.onItemClick = { name ->
            currentTab = when (name) {
                getString(TabType.TabAll.labelRes) -> TabType.TabAll
                getString(TabType.TabIncome.labelRes) -> TabType.TabIncome
                getString(TabType.TabExpenses.labelRes) -> TabType.TabExpenses
                else -> currentTab
            }
            loadPage(false)
            adapter.updateSelection(name)
        }

        viewModel.pointBillFlow.collectIn(this) { result ->
            binding.srlRefreshLayout.run {
                // Both indicators are stopped for every emission, so whichever gesture started the
                // request ends, whether it succeeded or failed.
                finishRefresh()
                finishLoadMore()
            }

            when (result) {
                is RepoApiResult.Success -> {
                    result.data?.let { items ->
                        if (items.success == true) {
                            items.rows?.let {
                                // Page 1 replaces the list and later pages append; null rows leave
                                // the adapter unchanged.
                                if (page == 1) {
                                    footerAdapter.setData(it)
                                } else {
                                    footerAdapter.appendBills(it)
                                }
                            }
                            // The empty state is decided only on page 1, so an empty later page
                            // does not hide rows already shown.
                            if (page == 1) {
                                updateEmptyView(items.rows.isNullOrEmpty())
                            }
                        } else {
                            // Stepping back lets the next load-more retry the same page: a failure
                            // while on page 3 leaves page at 2, and the next load-more raises it
                            // to 3 again. A failure on page 1 keeps it at 1.
                            if (page > 1) page--
                            showError(items.errorOutput)
                        }
                    }
                }

                is RepoApiResult.Error -> {
                    // Same rollback as above, for a request that failed before a response body
                    // arrived.
                    if (page > 1) page--
                    showError(result.error)
                }
                else -> {}
            }
        }
    }

    private fun setupRecyclerViews(viewBinding: ActivityPointsHistoryBinding) = viewBinding.run {
        rvTabs.run {
            setAdapter(this@PointsHistoryActivity.adapter)
            // The guard keeps repeated setup calls from stacking a second decoration on the same
            // list.
            if (getItemDecorationCount() == 0) {
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State,
                    ) {
                        super.getItemOffsets(outRect, view, parent, state)
                        val position = parent.getChildAdapterPosition(view)
                        // Only the first tab gets a 10 dp left inset and only the last gets a 10
                        // dp right inset; with the three tabs, position 0 gets the left inset and
                        // position 2 the right.
                        val startMargin = if (position == 0) 10.dpToPx<Int>() else 0
                        outRect.left = startMargin
                        val endMargin =
                            if (position == this@PointsHistoryActivity.adapter.itemCount - 1) 10.dpToPx<Int>() else 0
                        outRect.right = endMargin
                    }
                })
            }
        }
        // The label order here fixes the order the tabs appear in; onItemClick matches by text,
        // not by position.
        adapter.setData(
            listOf(
                getString(TabType.TabAll.labelRes),
                getString(TabType.TabIncome.labelRes),
                getString(TabType.TabExpenses.labelRes)
            )
        )

        srlRefreshLayout.run {
            // Pull-to-refresh restarts at page 1, while load-more asks for the next page of the
            // current tab.
            setOnRefreshListener { loadPage(false) }
            setOnLoadMoreListener { loadPage(true) }
        }

        viewBinding.rvBills.run {
            layoutManager = LinearLayoutManager(root.context, LinearLayoutManager.VERTICAL, false)
            setAdapter(footerAdapter)
        }
    }

    /**
     * 根据刷新状态或加载更多加载对应分页数据
     */
    private fun loadPage(isLoadMore: Boolean) {
        // page is set before the request because the collector reads it when the result arrives:
        // on page 2, load-more moves it to 3, and a refresh or tab change resets it to 1.
        if (!isLoadMore) {
            page = 1
        } else {
            page++
        }
        // The when is exhaustive over the sealed TabType, so a new tab type must get a branch
        // here.
        when (currentTab) {
            is TabType.TabAll -> {
                viewModel.loadPointBill(page)
            }

            is TabType.TabIncome -> {
                viewModel.loadPointBill(page, 0)
            }

            is TabType.TabExpenses -> {
                viewModel.loadPointBill(page, 1)
            }
        }
    }

    /**
     * 根据是否存在数据更新空视图的显示
     */
    private fun updateEmptyView(isEmpty: Boolean) {
        // The hint and the no-record group are mutually exclusive: an empty first page hides the
        // hint and shows the group, and data does the reverse.
        binding.tvHint.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.groupNoRecord.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    override fun updateStatusBarSkin() {
        // The content is laid out behind a transparent status bar; isLight is true only for the
        // "ph" theme in DAY appearance.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        StatusBarHelper(window, window.decorView).run {
            isLight =
                AppGlobals.countryTheme == "ph" && AppGlobals.appearanceStyle == AppearanceStyle.DAY
        }
    }

    /**
     * 根据主题更新背景与指示器颜色
     */
    private fun applyTheme(viewBinding: ActivityPointsHistoryBinding) = viewBinding.run {
        // Because this runs from onResume, theme, appearance or skin changes made while the
        // activity was paused show up when it returns.
        root.apply {
            if (AppGlobals.countryTheme == "ph") {
                ResourceUtils.setBackgroundColorRes(
                    root,
                    "ph_theme_skin_design_2".addAppearanceSuffix().addSkinColorSuffix()
                )
            } else {
                ResourceUtils.setBackgroundColorRes(root, "white")
            }
        }

        viewDivider.apply {
            // The divider colour is set only for "ph", the only theme where the divider is
            // visible.
            if (AppGlobals.countryTheme == "ph") {
                ResourceUtils.setBackgroundColorRes(
                    viewDivider,
                    "ph_all_area_divider".addAppearanceSuffix()
                )
            }
        }


        tvHint.apply {
            if (AppGlobals.countryTheme == "ph") {
                ResourceUtils.setTextColorRes(tvHint, "ph_tertiary_text".addAppearanceSuffix())
            } else {
                ResourceUtils.setTextColorRes(tvHint, "points_mall_thirdly_text_color")
            }
        }

        // The colour is looked up by resource name, and a failed lookup falls back to transparent;
        // the tab background and the indicator always get the same colour.
        tabBackground.setAccentColor(
            ResourceUtils.getColorResource(
                this@PointsHistoryActivity,
                if (AppGlobals.countryTheme == "ph") {
                    "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()
                } else {
                    "points_mall_primary_blue_color".addSkinColorSuffix()
                }
            ) ?: Color.TRANSPARENT
        )

        tabIndicator.setAccentColor(
            ResourceUtils.getColorResource(
                this@PointsHistoryActivity,
                if (AppGlobals.countryTheme == "ph") {
                    "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()
                } else {
                    "points_mall_primary_blue_color".addSkinColorSuffix()
                }
            ) ?: Color.TRANSPARENT
        )
    }

    /**
     * Called when the activity is starting.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // setContentView must come before the toolbar fragment is added so toolbar_container
        // exists, and the collector is started before loadPage so the first result is received.
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        showFilterFragment()
        binding.let {
            applyLayoutSizes(it)
            it.tvHint.setText(this@PointsHistoryActivity.getString(R.string.points_history_hint))
            setupRecyclerViews(it)
            observeData(it)
            loadPage(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Colours are reapplied on each resume rather than once in onCreate.
        applyTheme(binding)
    }

}

/**
 * Converts a dp value to pixels in the requested numeric type; positive values below one pixel
 * round up to one for integral types.
 */
private inline fun <reified T : Number> Number.dpToPx(): T {
    // Pixels are dp times the screen density; for Int and Long a positive result below one pixel
    // becomes 1 instead of rounding to 0, e.g. 0.4 px gives 1. At density 2.75, 10 dp is 27.5 px
    // and roundToInt gives 28. Zero and negative values are not adjusted.
    val px = toFloat() * DensityUtils.density()
    // The reified type parameter allows T::class to be checked at run time; any type other than
    // Float, Double, Int or Long throws IllegalStateException.
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
