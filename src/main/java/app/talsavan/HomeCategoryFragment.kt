/*
 * Shows one home-menu game category as a grid list. The category comes from the fragment arguments
 * and decides the column count, which shared flow feeds the GameListAdapter, and which firm events
 * apply. Every list that reaches the adapter first drops items whose firm switch status is CLOSE.
 * Firm events for the same category re-read the current flow value and filter it again,
 * scroll-to-top events reset the position, and a non-empty list from getZenvoDexList forces a full
 * rebind. All collectors are tied to viewLifecycleOwner, so they stop when the view is destroyed.
 */
package app.talsavan

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.binding2.ContentTalsaVanVpNoTabBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.collectIn
import app.game.status.GameStatusHelper
import app.livegame.HomeMenuViewModel
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeMenuViewModelV2
import app.viewmodel.HomeViewModel
import androidx.core.content.ContextCompat as ContextColors
import decoration.SpacingItemDecoration
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData
import property.ViewBindingProperty
import kotlin.math.roundToInt

class HomeCategoryFragment : BaseBindingFragment<ContentTalsaVanVpNoTabBinding>() {

    /**
     * Read once from the "home_category" argument. It is null when no arguments are set, and then
     * the grid has one column and no list flow is collected.
     */
    private val category: HomeFirstLevelMenuCategory? by lazy {
        arguments?.getParcelable("home_category")
    }

    // 获取 ViewModel
    private val homeMenuViewModel: HomeMenuViewModel by activityViewModel<HomeMenuViewModel>(AppViewModelFactory.getInstance())
    /**
     * All three view models come from the host activity's ViewModelProvider, so they are shared
     * with any other fragment in the same activity that asks for the same class. requireActivity
     * means they can only be reached while the fragment is attached.
     */
    private val homeViewModel: HomeViewModel by activityViewModel<HomeViewModel>(AppViewModelFactory.getInstance())

    private val homeMenuViewModelV2: HomeMenuViewModelV2 by activityViewModel<HomeMenuViewModelV2>(AppViewModelFactory.getInstance())

    override val binding: ContentTalsaVanVpNoTabBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, ContentTalsaVanVpNoTabBinding::class.java, null, false, BindingMode.INFLATE)
    }

    // ViewModel 取自宿主 Activity，使用传入的 factory
    private inline fun <reified VM : ViewModel> activityViewModel(factory: ViewModelProvider.Factory) =
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory)[VM::class.java]
        }

    /**
     * Plain scaling with no rounding, for example 8dp at density 2.75 gives 22f.
     */
    private fun dpToPx(dp: Float): Float = dp * DensityUtils.getDensity()

    //小于 1的取整都是0，此处大于0 设为1
    private fun dpToPxInt(dp: Float): Int {
        val px = dp * DensityUtils.getDensity()
        // For example, 0.2dp at density 2 gives 0.4px, which would round to 0 but becomes 1. Zero
        // and negative values go straight to roundToInt.
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * Game-open mode forces one column whatever the category. Otherwise only SP and QP get two
     * columns, and every other category, including null, gets one.
     */
    fun getSpanCount(): Int {
        val numberOfColumns = if (NavRoutes.isGameOpen()) 1 else when (category) {
            HomeFirstLevelMenuCategory.GameMenu.SP, HomeFirstLevelMenuCategory.GameMenu.QP -> 2
            else -> 1
        }
        return numberOfColumns
    }

    override fun ContentTalsaVanVpNoTabBinding.setupView() {
        val isClearSquare = NavRoutes.isGameOpen()

        // 设置背景
        if (isClearSquare) {
            val drawable = GradientDrawable().apply { setShape(GradientDrawable.RECTANGLE)
                // cornerRadii holds x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the two top corners are rounded by 8dp.
                cornerRadii = floatArrayOf(dpToPx(8f),dpToPx(8f),dpToPx(8f),dpToPx(8f),0f,0f,0f,0f)
                setColor(Color.WHITE)
            }
            root.setBackground(drawable)
        } else {
            val appearanceStyle = AppGlobals.instance.getAppearanceStyle()
            root.setBackgroundColor(
                ContextColors.getColor(requireContext(), appearanceStyle.getBgColorRes())
            )
        }

        val recyclerView = this.recyclerView
        recyclerView.setHasFixedSize(true)
        // 关闭动画
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // 提前计算布局参数（只计算一次）
        val spanCount = getSpanCount()
        val lp = GridLayoutManager(
            recyclerView.context,
            spanCount,
            GridLayoutManager.VERTICAL,
            false
        )
        recyclerView.layoutManager = lp

        // 取游戏分类
        val mTabs = category?.name?.lowercase() ?: ""
        val adapter = GameListAdapter(mTabs)

        adapter.selectedPosition = 1
        recyclerView.adapter = adapter

        // 添加间距
        val itemDecoration = SpacingItemDecoration(
            dpToPxInt(8f),
            dpToPxInt(12f),
            dpToPxInt(15f),
            dpToPxInt(15f),
            if (NavRoutes.isGameOpen()) dpToPxInt(12f) else 0,
            if (NavRoutes.isGameOpen()) dpToPxInt(75f) else 0
        )
        // The last two spacing values are non-zero only in game-open mode, at 12dp and 75dp.
        recyclerView.addItemDecoration(itemDecoration)


        // Only these five categories have a source list. Any other category leaves the adapter
        // without data.
        val flow = when (category) {
            HomeFirstLevelMenuCategory.GameMenu.SP -> homeMenuViewModel.spFlow
            HomeFirstLevelMenuCategory.GameMenu.BY -> homeMenuViewModel.byFlow
            HomeFirstLevelMenuCategory.GameMenu.DJ -> homeMenuViewModel.djFlow
            HomeFirstLevelMenuCategory.GameMenu.QP -> homeMenuViewModel.qpFlow
            HomeFirstLevelMenuCategory.GameMenu.ESPORT -> homeMenuViewModel.esportFlow
            else -> null
        }
        flow?.collectIn(viewLifecycleOwner) {
            recyclerView.adapter?.apply {
                if (this is GameListAdapter) {
                    // A null emission is treated as an empty list, so the grid is cleared rather
                    // than kept.
                    this.updateItems(it?.filter { item: HomeTabPageData ->
                        GameStatusHelper.getFirmSwitchStatus(item.gameFirm) != SwitchStatus.CLOSE
                    } ?: emptyList(), true)
                }
            }
        }

        //滚动置顶
        homeMenuViewModel.scrollToTopFlow.collectIn(viewLifecycleOwner) {
            // scrollToTopFlow lives in the shared view model, so one emission scrolls every
            // category fragment whose view is alive.
            binding.recyclerView.scrollToPosition(0)
        }


        //监听third游戏的状态
        homeViewModel.getZenvoDexList().collectIn(viewLifecycleOwner) { games ->
            games?.takeIf { it.isNotEmpty() }?.let { binding.recyclerView.adapter?.notifyDataSetChanged() }
        }

        //监听游戏状态
        homeMenuViewModelV2.firmEventsFlow.collectIn(viewLifecycleOwner) { gameState ->
            if (gameState?.gameCateCode?.lowercase() == category?.name?.lowercase()) {
                // 只更新当前分类对应的 FRAGMENT
                recyclerView.adapter?.let { adapter ->
                    if (adapter is GameListAdapter) {
                        // This reads the flow's current value instead of waiting for a new
                        // emission. The same list is filtered again against the latest firm switch
                        // status even when the list itself has not changed.
                        val newList = when (category) {
                            HomeFirstLevelMenuCategory.GameMenu.SP -> homeMenuViewModel.spFlow.value
                            HomeFirstLevelMenuCategory.GameMenu.BY -> homeMenuViewModel.byFlow.value
                            HomeFirstLevelMenuCategory.GameMenu.DJ -> homeMenuViewModel.djFlow.value
                            HomeFirstLevelMenuCategory.GameMenu.QP -> homeMenuViewModel.qpFlow.value
                            HomeFirstLevelMenuCategory.GameMenu.ESPORT -> homeMenuViewModel.esportFlow.value
                            else -> null
                        }?.filter { GameStatusHelper.getFirmSwitchStatus(it.gameFirm) != SwitchStatus.CLOSE } ?: emptyList()

                        // 只更新当前列表数据，不重建适配器
                        adapter.updateItems(newList, true)
                    }
                }
            }
        }
    }

    companion object
}
