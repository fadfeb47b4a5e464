/*
 * Builds and drives a casino lobby screen with a banner, horizontal category strips, a game grid
 * and three sizes of empty-state view. On binding creation it first sizes every view from the
 * screen density and wires the adapters. Then it collects service and theme flows tied to the view
 * lifecycle. Category selections and category updates call startLobbyCollector, which asks
 * CasinoLobbyService to reload, and the games come back through updateLobbyGamesFlow. That
 * collector switches the grid layout by the service's current category type and mutates the shared
 * spacing decoration before handing the list to the grid adapter; styling is reapplied on theme
 * changes and on each resume.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby

import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.TypedValue
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.ThemeConfig
import fm.RecyclerViewHelper
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import app.core.AppGlobals as RegionConfig
import app.base2.ThemeManager
import app.chat.applyFontWeight
import display.screenDensity
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.service.CasinoLobbyService
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentCasinoLobbyBinding
import app.coroutine.launch
import app.coroutine.load
import app.coroutine.setMargin
import app.coroutine.setSize
import px.viewBinding
import fragment.BaseBindingFragment
import by.kirich1409.viewbindingdelegate.CreateMethod
import vx.LineDividerDecoration
import vx.SpacingConfig

class CasinoLobbyFragment : BaseBindingFragment<FragmentCasinoLobbyBinding>() {

    override val binding by viewBinding<FragmentCasinoLobbyBinding>(CreateMethod.INFLATE)

    /**
     * Read from screenDensity() on every access, not cached, so each dp(...) call in this class
     * uses the current value.
     */
    private val density: Float
        get() = screenDensity()

    // 大于 0 且小于 1 的像素值按 1 计算，其余四舍五入
    private fun dp(px: Float): Int = (if (px > 0f && px < 1f) 1f else px).roundToInt()
    /**
     * Same rule for Double input; for example with density 0.5, dp(0.8 * density) gets 0.4, which
     * would round to 0, but becomes 1 so the divider stays visible.
     */
    private fun dp(px: Double): Int = (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()

    private var autoRefresh = true
    /**
     * Created lazily on first use in setupLobbyViews; this single instance is added to rvGameList
     * as a decoration and later has its spanCount and dataSize changed by observeLobbyGames, so
     * both sides see the same object.
     */
    private val spacing by lazy {
        SpacingConfig(
            dp(8 * density),
            dp(8 * density),
            dp(10 * density),
            dp(10 * density),
            topSpace = ThemeConfig.getTopInset(),
        )
    }

    /**
     * Views, adapters, layout managers and the spacing decoration must exist before the flow
     * collectors below can receive emissions, so setup runs first.
     */
    override fun FragmentCasinoLobbyBinding.onBindingCreated() {
        // 设置各个模块的样式
        setupLobbyViews()

        ThemeManager.themeChangedFlow.launch(viewLifecycleOwner) {
            applyGoodRoadStyle()
        }
        // New lobby categories refresh the first-level strip and force a reload of the game list
        // for the current selection.
        CasinoLobbyService.updateLobbyCategoryFlow.launch(viewLifecycleOwner) {
            rvLiveCategory.adapter?.notifyDataSetChanged()
            startLobbyCollector()
        }
        CasinoLobbyService.updateCasinoGameCategoryFlow.launch(viewLifecycleOwner) {
            // 更新二级菜单（游戏分类）
            rvGameCategory.adapter?.notifyDataSetChanged()
        }
        observeLobbyGames()
    }

    /**
     * Runs in the fragment's lifecycleScope, not the view's; the reloaded games are not returned
     * here but arrive through updateLobbyGamesFlow in observeLobbyGames.
     */
    private fun startLobbyCollector() {
        lifecycleScope.launch {
            CasinoLobbyService.forceUpdateLobbyGames()
            // Set only after forceUpdateLobbyGames returns.
            autoRefresh = false
        }
    }


    private fun observeLobbyGames() {
        CasinoLobbyService.updateLobbyGamesFlow.launch(
            viewLifecycleOwner,
        ) { list ->
            binding.apply {
                rvGameList.run {
                    // The layout comes from the service's current category type, not from the list
                    // contents; each branch sets the grid columns and spacing.spanCount to the
                    // same number so the decoration matches the layout.
                    when (CasinoLobbyService.currentLobbyCategoryType) {
                        CasinoLobbyCategoryAdapter.LobbyCategoryType.GOOD_ROAD -> {
                            containerLiveGameCategory.visibility = View.GONE
                            rvGoodRoadCategory.visibility = View.VISIBLE
                            // Only GOOD_ROAD shows an empty-state view on an empty list; every
                            // other branch hides all three groups even when the list is empty.
                            if (list.isEmpty()) {
                                showNoRecordView()
                            } else {
                                hideNoRecordViews()
                            }
                            updateLayoutManager(2)
                            spacing.spanCount = 2
                        }

                        CasinoLobbyCategoryAdapter.LobbyCategoryType.GAME -> {
                            containerLiveGameCategory.visibility = View.VISIBLE
                            rvGoodRoadCategory.visibility = View.GONE
                            hideNoRecordViews()
                            // Passing the current live game type lets the ALL type get a
                            // full-width first item; the other branches use the default parameter
                            // null, which restores uniform spans.
                            updateLayoutManager(
                                2,
                                CasinoLobbyService.currentLiveGameType
                            )
                            spacing.spanCount = 2
                        }

                        CasinoLobbyCategoryAdapter.LobbyCategoryType.SOLAIRE -> {
                            containerLiveGameCategory.visibility = View.GONE
                            rvGoodRoadCategory.visibility = View.GONE
                            hideNoRecordViews()
                            updateLayoutManager(1)
                            spacing.spanCount = 1
                        }

                        CasinoLobbyCategoryAdapter.LobbyCategoryType.SEXY_BACCARAT,
                        CasinoLobbyCategoryAdapter.LobbyCategoryType.HIGH_ODDS,
                        CasinoLobbyCategoryAdapter.LobbyCategoryType.COLOR_DISC -> {
                            containerLiveGameCategory.visibility = View.GONE
                            rvGoodRoadCategory.visibility = View.GONE
                            hideNoRecordViews()
                            updateLayoutManager(2)
                            spacing.spanCount = 2
                        }

                        // With no category type the layout manager and spacing.spanCount keep
                        // whatever the previous emission set.
                        null -> {
                            containerLiveGameCategory.visibility = View.GONE
                            rvGoodRoadCategory.visibility = View.GONE
                            hideNoRecordViews()
                        }
                    }
                }
                // The decoration is given the new item count before the adapter receives the list.
                spacing.dataSize = list.size
                (rvGameList.adapter as? CasinoLobby)?.setData(list)
            }
        }
    }

    // 调整网格列数；游戏分类为全部时使用自定义的跨列规则
    private fun RecyclerView.updateLayoutManager(
        spanCount: Int,
        gameType: CasinoLobbyGameCategoryAdapter.CasinoGameType? = null,
    ) {
        // Returns without changes if the layout manager is not a grid; rvGameList is given a
        // GridLayoutManager in setupLobbyViews.
        val manager = layoutManager as? GridLayoutManager ?: return
        if (manager.spanCount != spanCount) {
            manager.spanCount = spanCount
        }
        // The custom lookup is installed only while the default one is present, so repeated ALL
        // emissions keep the same lookup; with 2 columns, position 0 fills a row and positions 1
        // and 2 share the next row.
        if (gameType == CasinoLobbyGameCategoryAdapter.CasinoGameType.ALL) {
            if (manager.spanSizeLookup is GridLayoutManager.DefaultSpanSizeLookup) {
                (layoutManager as? GridLayoutManager)?.spanSizeLookup =
                    object : GridLayoutManager.SpanSizeLookup() {
                        // 首项占满整行
                        override fun getSpanSize(position: Int): Int = if (position == 0) 2 else 1
                    }
            }
        } else if (manager.spanSizeLookup !is GridLayoutManager.DefaultSpanSizeLookup) {
            manager.spanSizeLookup = GridLayoutManager.DefaultSpanSizeLookup()
        }
    }

    private fun FragmentCasinoLobbyBinding.setupLobbyViews() {
        // Bottom padding comes from the theme's bottom inset so the content clears it.
        root.setPadding(0, 0, 0, ThemeConfig.getBottomInset())

        // banner区域
        spaceBanner.run {
            setPadding(0, 0, 0, dp(8 * density))
        }
        ivBanner.run {
            setSize(height = dp(116 * density))
            // The banner image name includes the current locale's image language code.
            load(OnlineResourceManager.staticCasinoLobby("img_banner_${AppConfigManager.currentLocaleType.getImageLangCode()}"))
            setMargin(
                dp(10 * density),
                ThemeConfig.getSideMargin(),
                dp(10 * density)
            )
        }


        // 一级目录
        rvLiveCategory.run {
            setMargin(top = dp(12 * density))
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Selecting a first-level category triggers a forced reload of the game list.
            adapter = CasinoLobbyCategoryAdapter().apply {
                onItemSelected = { startLobbyCollector() }
            }
            RecyclerViewHelper.attachSnap(this, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Only items after the first get a 10-unit left gap, so the first item starts
                    // flush; position 0 and an unknown position (-1) get no offset.
                    if (parent.getChildAdapterPosition(view) > 0) {
                        outRect.left = dp(10 * density)
                    }
                }
            })
            setHasFixedSize(true)
            itemAnimator = null
        }

        // 好路子目录
        rvGoodRoadCategory.run {
            setMargin(top = dp(8 * density))
            setFadingEdgeLength(dp(10 * density))
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = GoodRoadCategoryAdapter().apply {
                // The good-road strip's reset callback also reloads the game list.
                resetCallback = { startLobbyCollector() }
            }
            RecyclerViewHelper.attachSnap(this, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    if (parent.getChildAdapterPosition(view) > 0) {
                        outRect.left = dp(10 * density)
                    }
                }
            })
            setHasFixedSize(true)
            itemAnimator = null
        }
        // Its rounded card background is set in applyGoodRoadStyle, not here.
        containerLiveGameCategory.run {
            setSize(height = dp(24 * density))
            setMargin(
                dp(12 * density),
                dp(12 * density),
                dp(12 * density),
                dp(4 * density)
            )
            setPadding(dp(15 * density), 0, dp(15 * density), 0)
        }

        // =========================
        // 二级目录
        // =========================
        rvGameCategory.run {
            setFadingEdgeLength(dp(10 * density))
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = CasinoLobbyGameCategoryAdapter().apply {
                onItemSelected = { startLobbyCollector() }
            }
            RecyclerViewHelper.attachSnap(this, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
            setHasFixedSize(true)
            itemAnimator = null
        }
        // =========================
        // 游戏列表（2 列）
        // =========================
        rvGameList.run {
            // Starts with 2 columns; observeLobbyGames may switch the grid to 1 column for
            // SOLAIRE.
            layoutManager = GridLayoutManager(context, 2)
            adapter = CasinoLobby()
            // Adds the shared spacing instance that observeLobbyGames mutates.
            addItemDecoration(spacing)
            setHasFixedSize(true)
            itemAnimator = null
        }

        // Three empty-state sizes are prepared; showNoRecordView picks one by theme, and
        // applyGoodRoadStyle loads their images and text colors.
        ivNoRecordBig.run {
            setSize(dp(248 * density), dp(136 * density))
            setMargin(top = dp(34 * density))
        }
        tvNoRecordBig.run {
            applyFontWeight(400)
            // Text size is set in raw pixels as 14 * density, without the rounding that dp
            // applies.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * density)
        }

        ivNoRecordMiddle.run {
            setSize(dp(130 * density), dp(96 * density))
            setMargin(top = dp(56 * density))
        }
        tvNoRecordMiddle.run {
            setMargin(top = dp(92 * density))
            applyFontWeight(400)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * density)
        }

        ivNoRecordSmall.run {
            setSize(dp(88 * density), dp(88 * density))
            setMargin(top = dp(52 * density))
        }
        tvNoRecordSmall.run {
            applyFontWeight(400)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * density)
        }
    }

    /**
     * Hides all three empty-state groups regardless of which one was shown.
     */
    private fun hideNoRecordViews() {
        binding.groupNoRecordBig.visibility = View.GONE
        binding.groupNoRecordMiddle.visibility = View.GONE
        binding.groupNoRecordSmall.visibility = View.GONE
    }

    /**
     * The theme name is checked first, and countryTheme only when no name matches; for example,
     * "ph" shows the small group, "vi" or "cn" the big one, and any other value shows nothing.
     */
    private fun showNoRecordView() {
        when (OnlineResourceManager.THEME) {
            "ph_origin_f" -> {
                binding.groupNoRecordBig.visibility = View.VISIBLE
            }

            "ph_777" -> {
                binding.groupNoRecordBig.visibility = View.VISIBLE

            }

            "vn_origin_g" -> {
                binding.groupNoRecordMiddle.visibility = View.VISIBLE
            }

            else -> {
                if (RegionConfig.countryTheme == "ph") {
                    binding.groupNoRecordSmall.visibility = View.VISIBLE
                } else if (RegionConfig.countryTheme == "vi" || RegionConfig.countryTheme == "cn") {
                    binding.groupNoRecordBig.visibility = View.VISIBLE
                }
            }
        }
    }


    /**
     * Called on every theme emission and on each resume; it rebuilds the drawables with current
     * theme colors and refreshes all adapters so visible rows rebind with the new style.
     */
    private fun FragmentCasinoLobbyBinding.applyGoodRoadStyle() {

        root.setBackgroundColor(ThemeConfig.getBackgroundColor())

        // A new rectangle with corner radius 18 * density, filled with the theme's card color.
        containerLiveGameCategory.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 18 * density
            setColor(ThemeConfig.getCardColor())
        }

        rvLiveCategory.adapter?.notifyDataSetChanged()
        rvGoodRoadCategory.adapter?.notifyDataSetChanged()
        rvGameCategory.run {
            adapter?.notifyDataSetChanged()
            // Removes the divider added by the previous call before a fresh one with the current
            // color is added, so restyling does not stack dividers.
            for (i in 0 until itemDecorationCount) {
                removeItemDecorationAt(i)
            }

            // 添加新的装饰器
            addItemDecoration(
                LineDividerDecoration(context, LinearLayoutManager.HORIZONTAL).apply {
                    setDrawable(
                        GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            // The divider is 0.8 by 8 density-scaled units; at density 2.0 that is
                            // dp(1.6) = 2 px wide and 16 px tall, and below density 1.25 the width
                            // is held at 1 px.
                            setSize(dp(0.8 * density), dp(8 * density))
                            setColor(ThemeConfig.getDividerColor())
                        }.run {
                            // Wraps the divider with an 8-unit inset on every side, which adds
                            // space around each line.
                            InsetDrawable(
                                this,
                                dp(8 * density),
                                dp(8 * density),
                                dp(8 * density),
                                dp(8 * density)
                            )
                        }
                    )
                }
            )
        }
        rvGameList.adapter?.notifyDataSetChanged()

        // Image names get the appearance suffix, so the empty-state artwork follows the current
        // appearance.
        ivNoRecordBig.load(
            OnlineResourceManager.staticCasinoLobby(
                "img_good_road_no_games_big".addAppearanceSuffix()
            )
        )
        tvNoRecordBig.setTextColor(ThemeConfig.getTextColor())

        ivNoRecordMiddle.load(
            OnlineResourceManager.staticCasinoLobby(
                "img_good_road_no_games_middle".addAppearanceSuffix()
            )
        )
        tvNoRecordMiddle.setTextColor(ThemeConfig.getTextColor())

        ivNoRecordSmall.load(
            OnlineResourceManager.staticCasinoLobby(
                "img_good_road_no_games_small".addAppearanceSuffix()
            )
        )
        tvNoRecordSmall.setTextColor(ThemeConfig.getTextColor())
    }

    /**
     * Restyles on every resume in addition to the theme flow emissions.
     */
    override fun onResume() {
        super.onResume()

        binding.applyGoodRoadStyle()
    }

}
