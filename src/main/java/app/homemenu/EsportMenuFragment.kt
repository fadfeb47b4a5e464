/*
 * Shows the esport row of the home menu: a horizontal, snapping carousel of game cards with left
 * and right arrows and a more button. onBind themes the views and sets up the list, then wires
 * clicks and subscribes to flows from three view models scoped to the host activity. Game lists
 * are filtered by firm switch status before being shown. They are also re-rendered when a firm
 * event for the esport category arrives. currentPosition is shared by the arrows, the snap
 * listener and the render and refresh paths, which each read or overwrite it.
 */
package app.homemenu

import android.graphics.PorterDuff
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.SkinAwareActivity
import app.binding2.ViewHomeMenuEsportBinding
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import app.coroutine.launchCollect
import app.coroutine.setImageRes
import app.coroutine.setTextColorRes
import app.decoration.DividerItemDecoration
import delegate.ViewBindingProperty
import app.game.status.GameStatusHelper
import app.home.tabbanner.HomeGameBigImgListAdapter
import app.livegame.HomeMenuViewModel
import snap.CenterIndexListener
import snap.OffsetSnapHelper
import app.chat.DensityUtils
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeMenuViewModelV2
import app.viewmodel.HomeViewModel
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.recyclerview.SnapOnScrollListener
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData

/**
 * 描述：电竞菜单
 */
class EsportMenuFragment : SkinAwareActivity<ViewHomeMenuEsportBinding>() {
    /**
     * Adapter position of the centred card. A rendered or refreshed list with more than one entry
     * resets it near Int.MAX_VALUE / 2, which leaves the carousel room to move in both directions.
     */
    private var currentPosition = 0

    // 视图模型取自宿主 Activity，工厂在构造时即获取
    private val homeViewModel: HomeViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { ViewModelProvider(requireActivity(), factory)[HomeViewModel::class.java] }
    }

    /**
     * Supplies the esport game list, the refresh signal and the menu category selection.
     */
    private val homeMenuViewModel: HomeMenuViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { ViewModelProvider(requireActivity(), factory)[HomeMenuViewModel::class.java] }
    }
    /**
     * Used only for its firm events flow.
     */
    private val homeMenuViewModelV2: HomeMenuViewModelV2 by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { ViewModelProvider(requireActivity(), factory)[HomeMenuViewModelV2::class.java] }
    }

    /**
     * Inflated through ViewBindingHelper in INFLATE mode with no parent.
     */
    override val binding: ViewHomeMenuEsportBinding by ViewBindingProperty {
        ViewBindingHelper.createBinding(this, ViewHomeMenuEsportBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * 切换皮肤。
     */
    override fun switchSkin(skinStyle: String) {
        super.switchSkin(skinStyle)
        // Tints the more icon with the colour resource named skinPrimary plus the style suffix.
        // With no context the filter colour falls back to 0.
        binding.ivMore.setColorFilter(context?.let { ResourceUtils.getColorResource(it, "skinPrimary$skinStyle") } ?: 0, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Order matters: bindThemeIcons also installs the layout manager, divider and snap listener
     * before any flow can render a list into the RecyclerView.
     */
    override fun ViewHomeMenuEsportBinding.onBind() {
        bindThemeIcons(this)
        bindClickListeners(this)
        observeViewModels(this)
        observeGameListRefresh()
    }

    private fun bindClickListeners(viewBinding: ViewHomeMenuEsportBinding) {
        binding.layoutMore.setOnClickListener {
            homeMenuViewModel.selectMenuCategory(HomeFirstLevelMenuCategory.GameMenu.ESPORT)
        }
        viewBinding.layoutGameList.apply {
            btnArrowLeft.setOnClickListener {
                // The arrow helpers get the current position, and the lambda moves currentPosition
                // one step to match the scroll they request.
                rvGameList.scrollPrevious(currentPosition) { currentPosition-- }
            }
            btnArrowRight.setOnClickListener {
                rvGameList.scrollNext(currentPosition) { currentPosition++ }
            }
        }
    }

    private fun observeViewModels(viewBinding: ViewHomeMenuEsportBinding) {
        homeMenuViewModel.gameListFlow.launchCollect(viewLifecycleOwner) {
            // A null list is rendered as empty, which hides the divider and the list content.
            renderGameList(viewBinding, it ?: emptyList())
        }

        homeMenuViewModel.gameListRefreshFlow.launchCollect(viewLifecycleOwner) {
            viewBinding.layoutGameList.rvGameList.apply {
                (adapter as? HomeGameBigImgListAdapter)?.run {
                    val count = pageCount
                    // Example: Int.MAX_VALUE / 2 is 1073741823. With 4 pages the remainder is 3,
                    // so the list jumps to 1073741820, a multiple of the page count. With one page
                    // or none it goes to 0.
                    currentPosition = if (count > 1) Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % count else 0
                    scrollToPosition(currentPosition)
                }
            }
        }

        // Firm events can change which firms are closed. An event whose category code matches
        // esport in any letter case re-runs the filter on the latest list, while a null event or
        // another category is ignored.
        homeMenuViewModelV2.firmEventsFlow.launchCollect(viewLifecycleOwner) { eventData ->
            val eventCateCode = eventData?.gameCateCode?.lowercase()
            val targetType = HomeFirstLevelMenuCategory.GameMenu.ESPORT.name.lowercase()
            if (eventCateCode == targetType) {
                val current = homeMenuViewModel.gameListFlow.value ?: emptyList()
                renderGameList(viewBinding, current)
            }
        }
    }

    private fun observeGameListRefresh() {
        homeViewModel.zenvoDexList.launchCollect(viewLifecycleOwner) {
            // Only a non-empty list triggers a full rebind of the existing adapter. Empty or null
            // values leave the cards as they are.
            if (!it.isNullOrEmpty()) binding.layoutGameList.rvGameList.adapter?.notifyDataSetChanged()
        }
    }

    private fun setupRecyclerView(viewBinding: ViewHomeMenuEsportBinding) {
        viewBinding.layoutGameList.rvGameList.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            if (itemDecorationCount != 0) {
                for (i in 0 until itemDecorationCount) removeItemDecorationAt(i)
            }
            addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL).apply {
                // The divider is an empty rectangle inset 10dp on its right side.
                setDrawable(InsetDrawable(ShapeDrawable(RectShape()), 0, 0, DensityUtils.dpToPx(10), 0))
            })
            // The scroll listener uses this snap helper to report the centred index when scrolling
            // goes idle. That index is stored in currentPosition, so arrow taps continue from
            // where a swipe stopped.
            val pagerSnapHelper = OffsetSnapHelper().also { it.attachToRecyclerView(this) }
            val snapBehavior = SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE
            val onSnapPositionChangeListener = object : CenterIndexListener {
                override fun onCenterIndexChanged(position: Int) {
                    currentPosition = position
                }
            }
            addOnScrollListener(SnapOnScrollListener(pagerSnapHelper, snapBehavior, onSnapPositionChangeListener))
        }
    }

    private fun bindThemeIcons(viewBinding: ViewHomeMenuEsportBinding) {
        viewBinding.apply {
            //主题
            ivIcon.setImageRes("ic_nav_home_esport_${AppGlobals.appearanceStyle.theme.lowercase()}")
            tvTitle.setTextColorRes("vn_home_start_page_game_name_${AppGlobals.appearanceStyle.theme.lowercase()}")
            layoutGameList.btnArrowLeft.setImageRes("ic_btnlarrow_${AppGlobals.appearanceStyle.theme.lowercase()}")
            layoutGameList.btnArrowRight.setImageRes("ic_btnlarrow_${AppGlobals.appearanceStyle.theme.lowercase()}")
        }

        //初始化绘制列表栏位
        setupRecyclerView(viewBinding)
    }

    private fun renderGameList(viewBinding: ViewHomeMenuEsportBinding, list: List<HomeTabPageData>) {
        // Entries whose firm switch status is CLOSE are dropped; any other status is kept.
        val list = list.filter {
            val status = GameStatusHelper.getFirmSwitchStatus(it.gameFirm)
            status != SwitchStatus.CLOSE
        }

        val isEmpty = list.isEmpty()
        viewBinding.viewDivider.visibility = if (isEmpty) {
            View.GONE
        } else {
            View.VISIBLE
        }
        viewBinding.layoutGameList.layoutContent.visibility = if (!isEmpty) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (isEmpty) return
        val size = list.size
        // With a single card the arrows are INVISIBLE rather than GONE, so they still hold their
        // space in the layout.
        viewBinding.layoutGameList.btnArrowLeft.visibility = if (size > 1) View.VISIBLE else View.INVISIBLE
        viewBinding.layoutGameList.btnArrowRight.visibility = if (size > 1) View.VISIBLE else View.INVISIBLE
        // Same centring as the refresh path, but based on the filtered list size. For example, 3
        // entries give 1073741823, because that value divides by 3 exactly.
        currentPosition = if (size > 1) Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % size else 0
        // The category passed is esport in lower case, the same code that firm events are matched
        // against.
        viewBinding.layoutGameList.rvGameList.setupCarousel(list, category = HomeFirstLevelMenuCategory.GameMenu.ESPORT.name.lowercase())
    }

}
