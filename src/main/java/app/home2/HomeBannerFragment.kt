/*
 * Holds helpers for the home banner screen: fragment transaction actions, two RecyclerView spacing
 * decorations, listeners for the banner pager and the people counter, and suspendable actions that
 * work on a HomeBannerFragment. The actions share state through that fragment: its binding,
 * categoryAdapter, pagerAdapter, bannerList, isLogin, selectedPage and initialized flag.
 * LoadCategoriesCoroutine fills the category menu and the pager and makes the first selection on
 * its first run. The select and scroll actions then move both views to the index the category
 * adapter holds.
 */
package app.home2

import android.graphics.Rect
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.chat.DensityUtils
import app.coroutine.ViewLayoutUtils
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.constants.StringRes
import n00.HomeBinding
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput.GameCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.PeopleCounterView
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory.Other

class HomeBannerFragment {
    /**
     * A transaction step that runs show on the held fragment when invoked with a
     * FragmentTransaction, so it can be passed wherever a (FragmentTransaction) -> Unit is
     * expected.
     */
    class AddFragmentAction(private val fragment: Fragment) : (FragmentTransaction) -> Unit {
        override fun invoke(tx: FragmentTransaction) {
            tx.show(fragment)
        }
    }

    /**
     * A transaction step that adds the held fragment to containerId under tag, so it can later be
     * found by that tag.
     */
    class ReplaceFragmentAction(private val containerId: Int, private val fragment: Fragment, private val tag: String) : (FragmentTransaction) -> Unit {
        override fun invoke(tx: FragmentTransaction) {
            tx.add(containerId, fragment, tag)
        }
    }

    /**
     * 自定义 ItemDecoration 类，用于设置 RecyclerView 的间距
     * 给每个 item 设置相同的左右间距
     */
    class EdgeSpacingDecoration : RecyclerView.ItemDecoration() {
        /**
         * The spacing is 2 dp in pixels, so density 3.0 gives 6 px on both the left and the right,
         * with no top or bottom offset.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Raises a positive value below one pixel to 1, so low densities still get a visible
            // gap. For example, density 0.375 gives 0.75, which becomes 1 px.
            fun Float.atLeastOneIfPositive(): Float {
                return if (this > 0f && this < 1f) 1f else this
            }
            val spacing = (2f * DensityUtils.density()).atLeastOneIfPositive().roundToInt()
            outRect.set(spacing, 0, spacing, 0)
        }
    }

    /**
     * 自定义 ItemDecoration 类，用于处理最后一个 item 不设置右margin
     */
    class LastItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            // 获取当前 item 的位置
            val position = parent.getChildAdapterPosition(view)

            // 设置间距, 小于 1 的正值按 1 处理
            val rawSpacing = DensityUtils.density() * 3.6
            // For example, density 2.0 gives 7.2, which rounds to 7 px. Density 0.25 gives 0.9,
            // which is raised to 1.
            val spacing = (if (rawSpacing > 0.0 && rawSpacing < 1.0) 1.0 else rawSpacing).roundToInt()
            // 检查是否是最后一个 item，如果不是，设置右边距，否则为 0
            val adapter = parent.adapter
            // Only the adapter's last position gets no right gap. Without an adapter, every item
            // gets the spacing.
            outRect.right = if (adapter != null && position == adapter.itemCount - 1) 0 else spacing
        }
    }

    class BannerPageChangeListener(private val binding: HomeBinding) : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        /**
         * Keeps the indicator's highlighted dot in step with the page the user lands on.
         */
        override fun onPageSelected(position: Int) {
            (binding.bannerIndicator.adapter as BannerIndicatorRVAdapter).setSelectedPosition(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    class PeopleCounterListener(private val binding: HomeBinding) : PeopleCounterView.VisibilityListener {
        override fun onVisibilityChanged(visible: Boolean) {
            // GONE rather than INVISIBLE, so the icon gives up its layout space when the counter
            // is hidden.
            binding.ivPeopleCount.visibility =
                    if (visible) { View.VISIBLE } else { View.GONE }
        }
    }

    // 选择热门菜单
    class SelectHotMenuCoroutine(private val fragment: HomeBannerFragment) {
        suspend operator fun invoke() {
            fragment.categoryAdapter.selectCategory(HomeFirstLevelMenuCategory.GameMenu.HOT)
        }
    }

    class SelectFirstTabCoroutine(private val fragment: HomeBannerFragment) {
        suspend operator fun invoke() {
            fragment.categoryAdapter.setSelectedIndex(0)
        }
    }

    class SelectCategoryCoroutine(
            private val fragment: HomeBannerFragment,
            private val category: HomeFirstLevelMenuCategory,
    ) {
        suspend operator fun invoke() {
            fragment.categoryAdapter.selectCategory(category)
        }
    }

    class ScrollToCategoryCoroutine(
            private val fragment: HomeBannerFragment,
            private val category: HomeFirstLevelMenuCategory,
    ) {
        suspend operator fun invoke() {
            // Reads the index the category adapter currently holds. A value of -1 means there is
            // no page to move to, and both the pager and the list are left alone.
            val pageIndex = fragment.categoryAdapter.pendingIndex
            // Stored before any view work, so selectedPage is updated even when the index is -1.
            fragment.selectedPage = pageIndex

            fragment.binding.let { binding ->
                val currentPagerItem = binding.viewPager.currentItem

                if (pageIndex != -1) {
                    // 只有在当前位置与目标位置不一致时才执行跳转
                    if (currentPagerItem != pageIndex) {
                        // Jumps without the pager's own smooth scroll. Any motion comes only from
                        // animatePager below.
                        binding.viewPager.setCurrentItem(pageIndex, false)
                        // 有些菜单需要动效，有些不需要
                        if (category.runAnimation) {
                            ViewLayoutUtils.animatePager(binding.viewPager)
                        }
                    }

                    // 即使currentPagerItem == pageIndex，也滚动分类列表到目标位置
                    binding.categoryRecycler.post {
                        // Posted so the list scrolls after the views have handled the pending
                        // changes rather than in the middle of them.
                        scrollToCategory(category, binding.categoryRecycler, pageIndex)
                    }
                }
            }
        }

        companion object {
            private fun scrollToCategory(
                    category: HomeFirstLevelMenuCategory,
                    categoryRecycler: RecyclerView,
                    pendingIndex: Int,
            ) {
                // A HOME entry with isReset set jumps straight to the index, and every other
                // category scrolls smoothly.
                if (category is HomeFirstLevelMenuCategory.Main.HOME && category.isReset) {
                    // 对于需要重置的 "首页" 菜单, 直接跳转到给定下标位置
                    categoryRecycler.scrollToPosition(pendingIndex)
                } else {
                    // 其他情况平滑滚动
                    categoryRecycler.smoothScrollToPosition(pendingIndex)
                }
            }
        }
    }

    class UpdateEmptyStateCoroutine(private val fragment: HomeBannerFragment) {
        suspend operator fun invoke() {
            // An empty banner list leads to updateLoginState(false), and any banners lead to true.
            val isEmpties = fragment.bannerList.isEmpty()
            if (isEmpties) {
                fragment.updateLoginState(false)
            } else {
                fragment.updateLoginState(true)
            }
        }
    }

    class LoadCategoriesCoroutine(private val gameCategories: List<GameCategory>, private val fragment: HomeBannerFragment) {

        /**
         * The menu gets the server categories plus added entries, while the pager gets only the
         * server categories whose status is not CLOSE.
         */
        suspend operator fun invoke() {
            // 额外添加几个分类
            val categoriesResult = gameCategories.toMutableList()

            /** OTHER CATEGORIES LIST */
            var category = Other.VERSION
            var gameCategory = GameCategory(
                code = category.name,
                name = fragment.getString(StringRes.version),
            )
            // VERSION is always added. With three server categories, the menu has 4 items when
            // features are hidden, and 8 when they are shown and a live download URL is set.
            categoriesResult.add(gameCategory)
            if (!AppConfigManager.isFeaturesHiding) {
                gameCategory = GameCategory(
                    code = Other.PROMOTION.name,
                    name = fragment.getString(StringRes.promotion),
                )
                categoriesResult.add(gameCategory)
                gameCategory = GameCategory(
                    code = Other.AGENT.name,
                    name = fragment.getString(StringRes.agent),
                )
                categoriesResult.add(gameCategory)
                // The Channel entry is added only when mobileLiveDownUrl is neither null nor
                // empty.
                if (AppConfigManager.appConfig.mobileLiveDownUrl.isNullOrEmpty().not()) {
                    categoriesResult.add(
                        GameCategory(
                            code = Other.NAVIGATION_LIVE_DOWNLOAD.name,
                            name = "Channel",
                        ),
                    )
                }
                gameCategory = GameCategory(
                    code = Other.OTHER.name,
                    name = "SPONSOR",
                )
                categoriesResult.add(gameCategory)
            }

            // isLogin is taken from whether the banner list has entries, the same test
            // UpdateEmptyStateCoroutine uses.
            fragment.isLogin = !fragment.bannerList.isEmpty()
            fragment.categoryAdapter.refreshCategories(categoriesResult, fragment.isLogin)

            val pagerAdapter = fragment.pagerAdapter
            // 过滤掉已关闭的分类, 用作 pagerAdapter 的分类
            val mPageCategories = gameCategories.filter { it.toCategory()?.status() != SwitchStatus.CLOSE }

            // Turns the filtered entries into menu categories and skips any that do not convert,
            // so the pager page count can be smaller than the filtered list.
            fun getCategories(): MutableList<HomeFirstLevelMenuCategory> {
                val result = mutableListOf<HomeFirstLevelMenuCategory>()
                mPageCategories.forEach {
                    val category = it.toCategory()
                    if (category != null) {
                        result.add(category)
                    }
                }

                return result
            }

            val mPageCategories2 = getCategories()
            // Runs on the main thread because it changes a view. The limit equals the page count,
            // so every page is kept loaded.
            withContext(Dispatchers.Main) {
                // 预加载全部分页
                fragment.binding.viewPager.setOffscreenPageLimit(mPageCategories2.size)
            }
            // Passes the adapter's current selected index so the pager is rebuilt around the tab
            // already chosen.
            pagerAdapter.updateCategories(mPageCategories2, fragment.categoryAdapter.selectedIndex, fragment.isLogin)

            // 默认选中第一个
            if (fragment.initialized) {
                // Cleared first so the default selection happens only once per instance.
                fragment.initialized = false
                // The first menu entry is the default. HOT maps to HOME(true), and a null
                // conversion returns from invoke without selecting anything.
                val category = fragment.categoryAdapter.categories[0].toCategory()
                fragment.homeMenuViewModel.selectCategory(
                    when (category) {
                        is HomeFirstLevelMenuCategory.GameMenu.HOT -> HomeFirstLevelMenuCategory.Main.HOME(true)
                        else -> category ?: return
                    },
                )
            }
        }
    }
}
