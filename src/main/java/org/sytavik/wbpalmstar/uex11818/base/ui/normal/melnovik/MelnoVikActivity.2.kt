/*
 * Runs a points-mall screen on top of RedEnvelopeRainActivity. It wires clicks from the
 * PointsMallBinding views and three adapters to handler functions that each receive this activity.
 * It also recolours the login buttons and status bar by country theme and skin, and shows redeem
 * announcements collected from a view-model flow. Two main-looper handlers keep the banner timing:
 * mainHandler2 advances bannerRecycler every 3 seconds, while bannerScrollHandler posts
 * bannerScrollRunnable 5 seconds after a touch on productRecycler ends, or when
 * resumeBannerAutoScroll is called. No click or touch reaches a handler until setupListeners has
 * run.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import app.base2.RedEnvelopeRainActivity
import app.mall.adapter.CategoryAdapter
import app.mall.adapter.ProductAdapter
import app.mall.adapter.ProductCarouselAdapter
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.PointsMallBinding
import delegate.ActivityBindingDelegate
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import app.core.AppGlobals
import app.toolbar.ToolbarFragment2
import util.launchCollect
import util.setTextColorRes
import v1.StatusBarController

class MelnoVikActivity : RedEnvelopeRainActivity() {

    /**
     * Inflated through the delegate from PointsMallBinding::inflate, so every view access in this
     * class goes through this one binding.
     */
    val binding: PointsMallBinding by ActivityBindingDelegate(PointsMallBinding::inflate)

    // RecyclerView Adapters
    private val productAdapter = CategoryAdapter()
    private val categoryAdapter = ProductAdapter()
    private val filterAdapter = ProductCarouselAdapter()

    // Auto-scroll handlers
    private val mainHandler2 = Handler(Looper.getMainLooper())
    /**
     * Kept apart from mainHandler2 so resumeBannerAutoScroll can clear all of its posts without
     * stopping the 3-second banner loop.
     */
    private val bannerScrollHandler = Handler(Looper.getMainLooper())


    /**
     * Starts empty and then holds the last skinStyle passed to onSkinChanged.
     */
    private var searchKeyword = ""

    /**
     * Built by createToolbar on first access, then reused.
     */
    val toolbar: ToolbarFragment2 by lazy {
        createToolbar()
    }

    /**
     * One shared instance, because removeCallbacks only cancels the same object that was posted.
     */
    private val bannerScrollRunnable = AutoScrollTask()

    fun setupListeners(
        binding: PointsMallBinding
    ) {
        // Captured once so every listener lambda passes this activity to its handler function.
        val activity: MelnoVikActivity = this

        binding.loginButton.setOnClickListener { onLoginButtonClick(activity, it) }
        binding.loginPromptButton.setOnClickListener { onLoginPromptClick(activity, it) }

        // === 积分积分信息模块 ===
        binding.pointsHistoryButton.setOnClickListener { onPointsHistoryClick(activity, it) }
        binding.rewardHistoryButton.setOnClickListener { onRewardHistoryClick(activity, it) }

        binding.recommendFilterButton.setOnClickListener { onRecommendFilterClick(activity, it) }
        binding.canBuyFilterButton.setOnClickListener { onCanBuyFilterClick(activity, it) }
        // Unlike the other buttons, the price-sort handler also gets the binding.
        binding.priceSortButton.setOnClickListener { onPriceSortClick(activity, binding, it) }

        // === RecyclerView 项点击事件绑定 ===
        productAdapter.setOnItemClick { categoryItem ->
            onCategorySelected(activity, categoryItem)
        }

        categoryAdapter.setOnProductClick { product ->

            onProductClick(
                activity,
                product
            )
        }

        filterAdapter.setOnProductClick { product ->
            onLimitProductClick(
                activity,
                product
            )
        }
        // When the carousel adapter asks for a refresh, the limited-products section is hidden
        // instead.
        filterAdapter.setOnRefreshAction { hideLimitedProducts(binding) }

        // The callback's layout and offset are passed unchanged to onAppBarOffsetChanged, together
        // with this activity.
        binding.appBarLayout.d { layout, offset ->
            onAppBarOffsetChanged(activity, layout, offset)
        }

        // === 滑动时暂停轮播 ===
        binding.productRecycler.addOnItemTouchListener(object :
            RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // A new touch cancels any pending post, so the runnable cannot fire while
                        // the finger is down.
                        bannerScrollHandler.removeCallbacks(bannerScrollRunnable)
                    }

                    // Each release or cancel schedules the runnable again after 5000 ms, counted
                    // from the end of that touch.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // 5秒后恢复轮播
                        bannerScrollHandler.postDelayed(bannerScrollRunnable, 5000)
                    }
                }
                // Returning false only observes the gesture, so the RecyclerView and its children
                // still scroll and receive clicks.
                return false
            }

            override fun onTouchEvent(
                rv: RecyclerView,
                e: MotionEvent
            ) { /* 不处理 */
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                // 通常无需实现
            }
        })
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        searchKeyword = skinStyle
        // For the "ph" theme the colour name comes from the suffix helpers, so skinStyle does not
        // affect it.
        if(AppGlobals.countryTheme == "ph"){
            binding.loginButton.setTextColorRes(addSkinColorSuffix(addAppearanceSuffix(
                "ph_theme_skin_design_3")))
        }else{
            // Otherwise the name is built from the lowercased skin, e.g. skinStyle "Red" gives
            // "points_mall_primary_red_color".
            binding.loginButton.setTextColorRes("points_mall_primary_${skinStyle.lowercase()}_color")
        }
        if(AppGlobals.countryTheme == "ph"){
            binding.loginPromptButton.setTextColorRes(
                addSkinColorSuffix(
                    addAppearanceSuffix(
                        "ph_theme_skin_design_3"
                    )
                )
            )
        }else {
            binding.loginPromptButton.setTextColorRes("points_mall_primary_${skinStyle.lowercase()}_color")
        }
    }

    override fun updateStatusBarSkin() {
        val decorView = window.decorView
        // With the layout-fullscreen flag and a transparent colour, content draws under the status
        // bar.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        val controller = StatusBarController(window, decorView)
        // Light status-bar styling is requested only when the theme is "ph" and the appearance is
        // DAY; every other case passes false.
        controller.setLightStatusBar(AppGlobals.countryTheme=="ph" && AppGlobals.appearanceStyle == AppearanceStyle.DAY)
    }

    // === Banner 自动轮播 ===
    fun startBannerAutoScroll() {
        // 启动轮播
        mainHandler2.removeCallbacksAndMessages(null)
        // All posts on mainHandler2 were cleared just above, so repeated calls leave a single
        // loop; the first step fires after 3000 ms.
        mainHandler2.postDelayed(object : Runnable {
            override fun run() {
                // 每次调用都获取最新的 layoutManager（防止 layoutManager 被重新设置）
                val layoutManager =
                    binding.bannerRecycler.layoutManager as LinearLayoutManager
                // If the first visible item is 4, the banner smooth-scrolls to 5; the cast fails
                // if bannerRecycler's layout manager is not a LinearLayoutManager.
                val currentPosition = layoutManager.findFirstVisibleItemPosition()
                binding.bannerRecycler.smoothScrollToPosition(currentPosition + 1)
                // The runnable reposts itself, so the loop runs until mainHandler2 is cleared.
                mainHandler2.postDelayed(this, 3000)
            }
        }, 3000)
    }


    fun resumeBannerAutoScroll() {

        // Clears every pending post on this handler, so repeated calls leave one runnable due 5000
        // ms after the last call.
        bannerScrollHandler.removeCallbacksAndMessages(null)
        bannerScrollHandler.postDelayed(bannerScrollRunnable, 5000)
    }

    override fun onDestroy() {
        // Clearing before super.onDestroy stops the banner loop from reposting itself.
        mainHandler2.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * 监听兑换公告流，控制公告行的显隐。
     *
     * 公告为空时隐藏该行；否则显示该行并更新公告列表。
     */
    fun observeRedeemNotifies() {
        // The collector is started with this activity passed to launchCollect.
        viewModel.redeemNotifiesFlow.launchCollect(this) { redeemNotifies ->

            if (redeemNotifies.isEmpty()) {
                binding.groupAnnouncement.visibility = View.GONE
                // The early return also skips onPullRefresh, so it only runs for a non-empty list.
                return@launchCollect
            }
            binding.groupAnnouncement.visibility = View.VISIBLE
            bannerAdapter.setItems(redeemNotifies)
            // Called after the new items reach bannerAdapter, with this activity as argument.
            onPullRefresh(this@MelnoVikActivity)
        }
    }

}
