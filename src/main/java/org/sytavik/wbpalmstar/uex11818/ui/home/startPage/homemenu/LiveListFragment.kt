/*
 * Shows a horizontal, snapping strip of live-game tab entries with left and right arrow buttons,
 * an empty-state view, and icons and colors that follow the theme. The three view models come from
 * the hosting activity through the nested factory classes, and the binding is inflated through the
 * nested inflater. Once the binding is ready, views and listeners are set up first, then the flows
 * are collected. The menu list and firm-switch events both feed updateList, which drops closed
 * games, refills the shared items list, installs a fresh layout manager and resets the scroll
 * index. The mutable position field is written by the reset, the arrow buttons and the snap
 * listener.
 */
package org.sytavik.wbpalmstar.uex11818.ui.home.startPage.homemenu

import android.graphics.PorterDuff
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.Log
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.SkinAwareActivity
import app.core.AppGlobals
import databinding.ViewHomeMenuLiveBinding
import decoration.DividerItemDecoration
import delegate.ViewBindingProperty
import ext.getColorResource
import ext.launchCollect
import ext.setImageRes
import ext.setTextColorRes
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.game.status.GameStatusHelper
import app.home.tabbanner.HomeTabAdapter
import app.livegame.HomeMenuViewModel
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.recyclerview.SnapOnScrollListener
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData
import scroll.scrollToPositionSafely
import snap.CenterIndexListener
import snap.OffsetSnapHelper
import app.chat.DensityUtils
import app.viewmodel.AppViewModelFactory
import app.viewmodel.GameCategoryViewModel
import app.viewmodel.HomeViewModel
import androidx.viewbinding.ViewBinding

class LiveListFragment : SkinAwareActivity<ViewHomeMenuLiveBinding>() {

   private val homeViewModelDelegate = ViewBindingProperty(
        HomeViewModelFactory(this, AppViewModelFactory.getInstance())
    )
    private val homeViewModel by homeViewModelDelegate

    private val homeMenuViewModelDelegate = ViewBindingProperty(
        HomeMenuViewModelFactory(this, AppViewModelFactory.getInstance())
    )
    private val homeMenuViewModel by homeMenuViewModelDelegate

    // 新版菜单模型
    private val homeMenuViewModelV2Delegate = ViewBindingProperty(
        HomeMenuViewModelV2Factory(this, AppViewModelFactory.getInstance())
    )
    private val homeMenuViewModelV2 by homeMenuViewModelV2Delegate

    private val bindingDelegate = ViewBindingProperty { owner: Fragment ->
        BindingInflater(this, null, false, BindingMode.INFLATE)(owner) as ViewHomeMenuLiveBinding
    }
    override val binding: ViewHomeMenuLiveBinding by bindingDelegate

    /**
     * Filled in place by updateList and handed to the adapter in setupLayoutManager; the custom
     * layout manager reads its size at call time.
     */
    private val items = ArrayList<HomeTabPageData>()
    /**
     * Installed in bindViews, but replaced by a new anonymous manager each time setupLayoutManager
     * runs.
     */
    private val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val adapter = HomeTabAdapter()
    private val snapHelper = OffsetSnapHelper()
    /**
     * Starts at Int.MAX_VALUE / 2 (1073741823) and is later overwritten by resetPosition, the
     * arrow scrolls and the snapped center index.
     */
    private var position = Int.MAX_VALUE / 2 // 滚动时使用的角标，从该角标的下一位开始

    /**
     * 观察菜单列表、重置位置及厂商事件
     */
    fun observeViewModel(binding: ViewHomeMenuLiveBinding) {
        // 观察游戏菜单列表
        homeMenuViewModel.listFlow.launchCollect(viewLifecycleOwner) { tabPageDataList ->
            updateList(binding, tabPageDataList ?: listOf())
        }

        // Each reset emission moves the strip back to the aligned start index for the current
        // items.
        homeMenuViewModel.resetFlow.launchCollect(viewLifecycleOwner) {
            resetPosition()
        }

        // 新版通过，响应式监听数据返回结果
        homeMenuViewModelV2.firmEventsFlow.launchCollect(viewLifecycleOwner) {
            // Null events, and events for any category other than LIVE (compared
            // case-insensitively), are ignored.
            if (it?.gameCateCode?.lowercase() != HomeFirstLevelMenuCategory.GameMenu.LIVE.name.lowercase()) {
                return@launchCollect
            }

            // Re-filters the latest cached menu list, so a changed firm switch status shows or
            // hides games without a new list emission; an unset value becomes an empty list, which
            // shows the empty view.
            updateList(binding, homeMenuViewModel.listFlow.value ?: listOf())
        }
    }

    private fun observeListData() {
        // 监听游戏列表是否有数据，有则重绘场馆列表
        homeViewModel.zenvoDexList.launchCollect(viewLifecycleOwner) {
            // Null or empty lists leave the strip untouched; otherwise every item is rebound, and
            // a missing adapter makes the call a no-op.
            if (!it.isNullOrEmpty()) {
                binding.rvAlignLeft.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 处理点击、选择菜单等事件
     */
    fun bindClickListeners(binding: ViewHomeMenuLiveBinding) {
        // 直播菜单被点击
        this@LiveListFragment.binding.liveMenu.setOnClickListener {
            homeMenuViewModel.selectMenu(
                HomeFirstLevelMenuCategory.GameMenu.LIVE
            )
        }

        // 定义左箭头被点击，左滑一个位置，已经是第一个，则没动作
        binding.btnArrowLeft.setOnClickListener {
            scrollPrevious(binding)
        }

        // 定义右箭头被点击，右滑一个位置，已经是最后一个，则没动作
        binding.btnArrowRight.setOnClickListener {
            scrollNext(binding)
        }
    }

    /**
     * 根据主题修改里面部分图标按钮颜色
     */
    override fun switchSkin(skinStyle: String) {
        super.switchSkin(skinStyle)
        // Tints the icon with the color resource named skinPrimary plus the style; with no
        // attached context, the filter color falls back to 0.
        binding.ivSkinPrimary.setColorFilter(
            context?.let { context ->
                getColorResource(context, "skinPrimary${skinStyle}")
            } ?: 0, PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * 滑动专用Manager，默认获取当前上下文
     */
    private fun setupLayoutManager() {
        binding.rvAlignLeft.apply {
            // Each call builds a new manager whose override reads items at call time and returns
            // true only when more than one entry exists.
            layoutManager =
                object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
                    override fun A(): Boolean {
                        return items.size > 1
                    }
                }
        }
        // Hands the shared list to the adapter after the manager swap.
        adapter.setData(items)
    }

    /**
     * 重置滚动位置到0角标对应指定的数据位置
     */
    private fun resetPosition() {
        // Picks the largest multiple of items.size not above Int.MAX_VALUE / 2, so position % size
        // is 0. With 4 items, 1073741823 % 4 = 3, giving 1073741820. An empty list keeps
        // Int.MAX_VALUE / 2, which also avoids a modulo by zero.
        position =
            if (items.isNotEmpty()) (Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % items.size) else (Int.MAX_VALUE / 2)
        Log.d(TAG, "resetPosition: mToPosition: $position")
        (binding.rvAlignLeft.layoutManager as? LinearLayoutManager)?.P2(position, 0)
    }



    fun bindViews(binding: ViewHomeMenuLiveBinding) {
        binding.apply {
            // Resource names are built from the lowercased theme name; both arrows load the same
            // image.
            ivIcon.setImageRes("ic_nav_home_live_${AppGlobals.instance.appearanceStyle.theme.lowercase()}")
            btnArrowLeft.setImageRes("ic_btnlarrow_${AppGlobals.instance.appearanceStyle.theme.lowercase()}")
            btnArrowRight.setImageRes("ic_btnlarrow_${AppGlobals.instance.appearanceStyle.theme.lowercase()}")
            tvTitle.setTextColorRes("vn_home_start_page_game_name_${AppGlobals.instance.appearanceStyle.theme.lowercase()}")

            rvAlignLeft.apply {
                adapter = this@LiveListFragment.adapter
                layoutManager = this@LiveListFragment.layoutManager
                snapHelper.attach(this)

                // Only when a scroll settles is the snapped center index written into position, so
                // the next arrow press starts from where the user dragged to.
                addOnScrollListener(
                    SnapOnScrollListener(
                        snapHelper,
                        SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
                        object : CenterIndexListener {
                            override fun onCenterIndexChanged(index: Int) {
                                position = index
                            }
                        })
                )

                if (itemDecorationCount != 0) {
                    for (index in 0 until itemDecorationCount) {
                        removeItemDecorationAt(index)
                    }
                }
                // The divider drawable is a rect shape inset 10 dp on its right side.
                addItemDecoration(
                    DividerItemDecoration(context, RecyclerView.HORIZONTAL).apply {
                        setDrawable(
                            InsetDrawable(
                                ShapeDrawable(
                                    RectShape()
                                ), 0, 0, DensityUtils.dpToPx(10), 0
                            )
                        )
                    }
                )
            }
        }
    }

    fun scrollNext(binding: ViewHomeMenuLiveBinding) {
        // Moves only when the target index lies in 0 until itemCount - 1, so the last adapter
        // index is never a target: with 5 items and position 3, target 4 is rejected. The
        // increment happens before the call, and the callback then overwrites position with the
        // index it reports.
        if ((position + 1) in 0 until (adapter.itemCount - 1)) {
            binding.rvAlignLeft.scrollToPositionSafely(++position) {
                position = it
            }
        }
    }

    fun scrollPrevious(binding: ViewHomeMenuLiveBinding) {
        // Uses the same window as scrollNext: with position 0, target -1 fails and nothing
        // happens.
        if ((position - 1) in 0 until (adapter.itemCount - 1)) {
            binding.rvAlignLeft.scrollToPositionSafely(--position) {
                position = it
            }
        }
    }

    override fun ViewHomeMenuLiveBinding.onBindingReady() {
        // Views and adapter are wired before the observers start, so list updates arriving from
        // the flows find the RecyclerView already configured.
        bindViews(this)
        bindClickListeners(this)
        observeViewModel(this)
        observeListData()
    }

    fun updateList(
        binding: ViewHomeMenuLiveBinding,
        list: List<HomeTabPageData>
    ) {
        // 过滤掉状态为关闭的游戏
        val filterList = ArrayList<HomeTabPageData>()
        // Entries whose firm switch status is CLOSE are dropped; entries with any other status are
        // kept in their original order.
        list.forEachIndexed { _, dataList ->
            val status = GameStatusHelper.getFirmSwitchStatus(dataList.gameFirm)
            if (status != SwitchStatus.CLOSE) {
                filterList.add(dataList)
            }
        }

        val empty = filterList.isEmpty()
        binding.llEmpty.isVisible = empty
        binding.llContainer.isVisible = !empty
        // An empty or all-closed list only toggles visibility; items, adapter data and position
        // keep their previous values.
        if (!empty) {
            items.clear()
            items.addAll(filterList)
            // setupLayoutManager must run before resetPosition, because the reset casts and calls
            // whichever manager is installed at that moment.
            setupLayoutManager()
            resetPosition()
        }
    }

    /**
     * Resolves the view model scoped to the activity of the fragment given at construction, so
     * other fragments in that activity share the same instance; requireActivity throws if that
     * fragment is not attached.
     */
    class HomeMenuViewModelFactory(
        private val fragment: Fragment,
        private val factory: ViewModelProvider.Factory
    ) : (Fragment) -> HomeMenuViewModel {
        override fun invoke(owner: Fragment): HomeMenuViewModel {
            return ViewModelProvider(fragment.requireActivity(), factory)[HomeMenuViewModel::class.java]
        }
    }

    /**
     * Uses the same activity-scoped lookup as HomeMenuViewModelFactory, for GameCategoryViewModel.
     */
    class HomeMenuViewModelV2Factory(
        private val fragment: Fragment,
        private val factory: ViewModelProvider.Factory
    ) : (Fragment) -> GameCategoryViewModel {
        override fun invoke(owner: Fragment): GameCategoryViewModel {
            return ViewModelProvider(fragment.requireActivity(), factory)[GameCategoryViewModel::class.java]
        }
    }

    /**
     * Uses the same activity-scoped lookup, for HomeViewModel.
     */
    class HomeViewModelFactory(
        private val fragment: Fragment,
        private val factory: ViewModelProvider.Factory
    ) : (Fragment) -> HomeViewModel {
        override fun invoke(owner: Fragment): HomeViewModel {
            return ViewModelProvider(fragment.requireActivity(), factory)[HomeViewModel::class.java]
        }
    }
    /**
     * Inflates ViewHomeMenuLiveBinding through ViewBindingHelper with the stored parent, attach
     * flag and mode; createBinding passes the constructor fragment rather than its own argument.
     */
    class BindingInflater(
        private val fragment: Fragment,
        private val group: ViewGroup?,
        private val attachToParent: Boolean,
        private val mode: BindingMode,
    ) : (Fragment) -> ViewBinding {
        override fun invoke(owner: Fragment): ViewBinding = createBinding(owner)

        fun createBinding(it: Fragment) : ViewBinding {
            return ViewBindingHelper.createFragmentBinding(fragment, ViewHomeMenuLiveBinding::class.java, group, attachToParent, mode)
        }
    }

    companion object {
        private const val TAG = "LiveListFragment"
    }
}
