/*
 * Drives a home-screen block for the QP game category: a horizontal, snapping carousel of game
 * entries. Its arrows step through the carousel, and its contents follow three view models shared
 * with the host activity. bindView themes the header and configures the RecyclerView first, then
 * wires clicks, then starts collectors on the view lifecycle, so later adapter checks see whatever
 * showGameList installed through setupCarousel. The one mutable field, currentPosition, is shared:
 * the snap listener, both arrows, the scroll-position collector and showGameList all write it, and
 * the arrows read it to pick their next target.
 */
package app.homemenu

import android.graphics.PorterDuff
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.SkinAwareActivity
import app.core.AppGlobals
import app.coroutine.CoroutineLauncher
import app.coroutine.ResourceUtils
import app.game.status.GameStatusHelper
import app.chat.DensityUtils
import decoration.DividerItemDecoration
import delegate.ViewBindingProperty
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.recyclerview.SnapOnScrollListener
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeMenuViewModelV2
import app.viewmodel.HomeViewModel
import org.sytavik.wbpalmstar.uex11818.databinding.ViewHomeMenuQpBinding
import org.sytavik.wbpalmstar.uex11818.ui.home.startPage.adapter.HomeGameBigImgListAdapter
import app.livegame.HomeMenuViewModel
import snap.CenterIndexListener
import snap.OffsetSnapHelper

class HomeMenuFragment : SkinAwareActivity<ViewHomeMenuQpBinding>() {
    // 当前显示的位置
    private var currentPosition = 0

    // 与宿主Activity共享的ViewModel
    private val homeViewModel: HomeViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory).get(HomeViewModel::class.java)
        }
    }
    /**
     * Fetched lazily from the activity-scoped ViewModelProvider, so this screen and the activity
     * share one instance; it supplies the game list and scroll position flows and receives the QP
     * selection.
     */
    private val homeMenuViewModel: HomeMenuViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory).get(HomeMenuViewModel::class.java)
        }
    }
    /**
     * Same activity-scoped lookup; only its firm events are read here, to re-render the list when
     * a QP firm changes.
     */
    private val homeMenuViewModelV2: HomeMenuViewModelV2 by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory).get(HomeMenuViewModelV2::class.java)
        }
    }

    /**
     * Inflated lazily through the helper on first access, so nothing touches views before bindView
     * runs.
     */
    override val binding: ViewHomeMenuQpBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.inflateBinding(this, ViewHomeMenuQpBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun switchSkin(skinStyle: String) {
        super.switchSkin(skinStyle)
        // The tint colour is looked up by name from skinPrimary plus the style suffix; when the
        // context is gone the fallback 0 is passed as the colour with SRC_IN.
        binding.ivSkinIcon.setColorFilter(context?.let { ResourceUtils.getColorResource(it, "skinPrimary$skinStyle") }
            ?: 0, PorterDuff.Mode.SRC_IN)
    }
    private fun bindHeaderViews(binding: ViewHomeMenuQpBinding) {
        // 设置 QP 图标
        ResourceUtils.setImageRes(binding.ivIcon, "ic_nav_home_qp_${AppGlobals.appearanceStyle.theme.lowercase()}")
        ResourceUtils.setTextColorRes(binding.tvTitle, "vn_home_start_page_game_name_${AppGlobals.appearanceStyle.theme.lowercase()}")
        
        // 设置箭头图标
        ResourceUtils.setImageRes(binding.layoutGameList.btnArrowLeft, "ic_btnlarrow_${AppGlobals.appearanceStyle.theme.lowercase()}")
        ResourceUtils.setImageRes(binding.layoutGameList.btnArrowRight, "ic_btnlarrow_${AppGlobals.appearanceStyle.theme.lowercase()}")
        
        // Called here so the RecyclerView has its layout manager, divider and snap helper before
        // any collector from bindView installs an adapter.
        setupGameList(binding)
    }

    private fun setupGameList(binding: ViewHomeMenuQpBinding) {
        // 配置RecyclerView
        binding.layoutGameList.rvGameList.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // 移除所有现有的 ItemDecoration
            if (itemDecorationCount != 0) {
                for (i in 0 until itemDecorationCount) {
                    removeItemDecorationAt(i)
                }

            }
            // 添加带右侧间距的分割线
            val divider = DividerItemDecoration(context, RecyclerView.HORIZONTAL)
            // The plain rectangle wrapped in a 10dp right inset gives the divider drawable its
            // size, which becomes the horizontal gap after each item.
            divider.setDrawable(InsetDrawable(ShapeDrawable(RectShape()),0,0, DensityUtils.dpToPx(10),0))
            addItemDecoration(divider)

            // 创建并附加SnapHelper
            val snapHelper: OffsetSnapHelper = OffsetSnapHelper()
            snapHelper.attachToRecyclerView(this)
            // currentPosition follows the centred item reported through the snap listener, so the
            // arrows step from wherever a swipe left the list.
            addOnScrollListener(SnapOnScrollListener(snapHelper, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE, object : CenterIndexListener {
                override fun onCenterIndexChanged(position: Int) {
                    currentPosition = position
                }
            }))
        }
    }


    override fun ViewHomeMenuQpBinding.bindView() {
        // 初始化基本UI
        bindHeaderViews(this)
        
        // 设置点击事件
        bindClickListeners(this)
        
        // 观察ViewModel数据
        observeViewModels(this)

        // 游戏列表有数据时刷新适配器
        observeGameList()
    }

    private fun bindClickListeners(binding: ViewHomeMenuQpBinding) {
        // QP 入口点击事件
        this.binding.viewEntry.setOnClickListener {
            // 通知ViewModel用户选择了QP游戏
            homeMenuViewModel.selectMenu(HomeFirstLevelMenuCategory.GameMenu.QP)
        }

        // 设置左箭头点击事件
        binding.layoutGameList.btnArrowLeft.setOnClickListener {
            val adapter = binding.layoutGameList.rvGameList.adapter
            val currentItemCount = adapter?.itemCount ?: 0
            // The target must lie in 0 until itemCount - 1, and with no adapter the count is 0 so
            // nothing happens; e.g. position 5 with 10 items gives target 4, which passes.
            if(currentPosition - 1 >= 0 && currentPosition - 1 < currentItemCount - 1) {
                // currentPosition is moved before the scroll, and the callback then overwrites it
                // with the position the helper reports.
                binding.layoutGameList.rvGameList.scrollToPositionSafely(--currentPosition) {
                    currentPosition = it
                }
            }
        }

        // 设置右箭头点击事件
        binding.layoutGameList.btnArrowRight.setOnClickListener {
            val adapter = binding.layoutGameList.rvGameList.adapter
            val currentItemCount = adapter?.itemCount ?: 0
            // E.g. position 7 with 10 items gives target 8, which fails 8 < 9, so the right arrow
            // stops before the last index.
            if((currentPosition + 1) >= 0 && (currentPosition + 1) < currentItemCount - 1) {
                binding.layoutGameList.rvGameList.scrollToPositionSafely(++currentPosition) {
                    currentPosition = it
                }
            }
        }
    }

    private fun observeViewModels(binding: ViewHomeMenuQpBinding) {
        // 观察游戏列表数据
        CoroutineLauncher.collect(homeMenuViewModel.gameListFlow, viewLifecycleOwner) { homeTabPageData ->
            showGameList(binding, homeTabPageData ?: emptyList())
        }

        // 观察滚动位置
        CoroutineLauncher.collect(homeMenuViewModel.scrollPositionFlow, viewLifecycleOwner) { savedItemPosition ->
            val parentRecyclerView = binding.layoutGameList.rvGameList
            // The carousel adapter is set through setupCarousel in showGameList. With a null
            // adapter or another type the block is skipped.
            (parentRecyclerView.adapter as? HomeGameBigImgListAdapter)?.run {
                // The block runs only when the installed adapter is the carousel adapter, and it
                // counts pages from that adapter's pageCount.
                val pageSize = pageCount
                // 取中间附近且对齐到列表长度的位置
                val tmpCurrentPosition = if(pageSize > 1) {
                    val middle = Integer.MAX_VALUE / 2
                    // Integer.MAX_VALUE / 2 is 1073741823; with 4 pages, 1073741823 % 4 is 3,
                    // giving 1073741820. That is a multiple of the page count near the middle,
                    // leaving room to scroll far either way.
                    middle - middle % pageSize
                }
                else 0
                // 更新当前位置
                currentPosition = tmpCurrentPosition
                // The field is set first so the arrows step from the restored position even before
                // the snap listener reports one.
                parentRecyclerView.scrollToPosition(tmpCurrentPosition)
            }
        }

        // 观察游戏厂商事件，仅处理 QP 分类
        CoroutineLauncher.collect(homeMenuViewModelV2.firmEventsFlow, viewLifecycleOwner) { event ->
            if (event?.gameCateCode?.lowercase() != HomeFirstLevelMenuCategory.GameMenu.QP.name.lowercase()) return@collect
            // Re-renders from the latest list value so the firm switch filter in showGameList is
            // applied again; a null event or any other category returns early above.
            val categoryTabs = homeMenuViewModel.gameListFlow.value ?: emptyList()
            showGameList(binding, categoryTabs)
        }

    }

    /**
     * Only forces a rebind of the current adapter; the list itself still comes from showGameList.
     */
    private fun observeGameList() {
        // 观察游戏列表数据
        CoroutineLauncher.collect(homeViewModel.zenvoDexList, viewLifecycleOwner) { listState ->
            if (!listState.isNullOrEmpty()) {
                // 数据不为空时刷新列表
                binding.layoutGameList.rvGameList.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 显示游戏数据
     */
    private fun showGameList(binding: ViewHomeMenuQpBinding, activityList: List<HomeTabPageData>) {
        // 过滤出未关闭状态的游戏
        val openGames = activityList.filter { GameStatusHelper.getFirmSwitchStatus(it.gameFirm) != SwitchStatus.CLOSE }
        
        // 显示游戏列表
        val shouldShowErrorView = openGames.isEmpty()
        // Content and list container hide together when every entry is filtered out as closed.
        binding.viewContent.isVisible = shouldShowErrorView.not()
        binding.layoutGameList.viewListContainer.isVisible = shouldShowErrorView.not()
        
        // On an empty result, currentPosition, arrow visibility and the adapter keep their
        // previous state.
        if (openGames.isNotEmpty()) {
            val size = openGames.size
            
            // 设置箭头的可见性
            binding.layoutGameList.btnArrowLeft.isInvisible = size <= 1
            binding.layoutGameList.btnArrowRight.isInvisible = size <= 1
            
            // 设置初始位置
            currentPosition = if(size > 1) {
                // Same middle alignment as the scroll-position collector, using the filtered
                // count; e.g. 3 games gives 1073741823, already a multiple of 3.
                val middle = Integer.MAX_VALUE / 2
                middle - middle % size
            } else 0
            
            // Only the open games reach the carousel, so arrow bounds and page counts reflect the
            // filtered list.
            binding.layoutGameList.rvGameList.setupCarousel(
                openGames,
                category = HomeFirstLevelMenuCategory.GameMenu.QP.name.lowercase(),
                state = 2
            )
        }
    }


}
