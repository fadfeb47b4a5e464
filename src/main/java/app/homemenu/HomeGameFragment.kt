/*
 * Shows the DJ game menu section: a themed header and a horizontal, snapping carousel of games.
 * initView sets up theme resources and the recycler, wires clicks, and starts collectors on view
 * models shared at activity scope. Tab page lists pass through bindGameList, which drops games
 * whose firm switch is closed, toggles the empty and arrow views, and hands the rest to
 * setupCarousel. The mutable position field is shared by the snap listener, the arrows and the
 * reset path. It is always set with the same start formula that setupCarousel scrolls to. DJ firm
 * events replay the latest list through the same path.
 */
package app.homemenu

import android.graphics.PorterDuff
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.base.SkinAwareActivity
import app.binding2.ViewHomeMenuDjBinding
import app.core.AppGlobals
import app.coroutine.collectIn
import app.coroutine.getColorResource
import app.coroutine.setImageRes
import app.coroutine.setTextRes
import app.game.status.getFirmSwitchStatus
import app.home.tabbanner.HomeGameBigImgListAdapter
import app.livegame.HomeMenuViewModel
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
import px.ViewBindingProperty
import snap.CenterIndexListener
import snap.OffsetSnapHelper
import vx.DividerItemDecoration

/**
 * All three view models come from ViewModelProvider on requireActivity(), so they live at activity
 * scope rather than per fragment view.
 */
class HomeGameFragment : SkinAwareActivity<ViewHomeMenuDjBinding>() {

    private val homeViewModel: HomeViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory)[HomeViewModel::class.java]
        }
    }

    private val homeMenuViewModel: HomeMenuViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory)[HomeMenuViewModel::class.java]
        }
    }

    private val homeMenuViewModelV2: HomeMenuViewModelV2 by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory)[HomeMenuViewModelV2::class.java]
        }
    }

    override val binding: ViewHomeMenuDjBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.inflateBinding(this, ViewHomeMenuDjBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun switchSkin(skinStyle: String) {
        super.switchSkin(skinStyle)
        // With no context the colour is null and the filter falls back to 0.
        val color = context?.getColorResource("skinPrimary$skinStyle")
        binding.leftIcon.setColorFilter(color ?: 0, PorterDuff.Mode.SRC_IN)
    }

    override fun ViewHomeMenuDjBinding.initView() {
        // The recycler gets its layout manager, divider and snap listener here, before the
        // collectors that bind data into it are started.
        bindThemeResources(this)
        bindClickListeners(this)
        observeViewModels(this)
        observeGameList()
    }

    /**
     * Adapter position of the centred card. It is written by the snap listener, the arrows,
     * bindGameList and the reset event, and read by the arrow buttons.
     */
    private var position = 0

    private fun observeGameList() {
        homeViewModel.zenvoDexList.collectIn(viewLifecycleOwner) {
            // Only a non-empty emission redraws the current carousel items; the list itself is not
            // handed to the adapter here.
            if (!it.isNullOrEmpty()) {
                binding.statusTagBinding.rvGameList.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun bindThemeResources(binding: ViewHomeMenuDjBinding) {
        with(binding) {
            // Each resource name ends in the lowercased app theme, so icons and title follow the
            // configured theme.
            ivIcon.setImageRes("ic_nav_home_dj_${AppGlobals.getAppConfig().theme.lowercase()}")
            tvTitle.setTextRes("vn_home_start_page_game_name_${AppGlobals.getAppConfig().theme.lowercase()}")
            with(statusTagBinding) {
                btnArrowLeft.setImageRes("ic_btnlarrow_${AppGlobals.getAppConfig().theme.lowercase()}")
                btnArrowRight.setImageRes("ic_btnlarrow_${AppGlobals.getAppConfig().theme.lowercase()}")
            }
        }
        setupRecycler(binding)
    }

    private fun setupRecycler(binding: ViewHomeMenuDjBinding) {
        with(binding.statusTagBinding.rvGameList) {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
                requireContext(),
                androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL,
                false
            )
            if (itemDecorationCount != 0) {
                for (index in 0 until itemDecorationCount) {
                    removeItemDecorationAt(index)
                }
            }
            val divider = DividerItemDecoration(context, 0)
            val shapeDrawable = ShapeDrawable(RectShape())
            // The divider drawable carries a 10dp right inset.
            divider.setDrawable(InsetDrawable(shapeDrawable, 0, 0, DensityUtils.dp2px(10), 0))
            addItemDecoration(divider)
            // The snap helper and its scroll listener feed the centred index back into position,
            // so the arrows start from the card the user last settled on.
            val snapHelper = OffsetSnapHelper().apply { attachToRecyclerView(this@with) }
            addOnScrollListener(
                SnapOnScrollListener(
                    snapHelper,
                    SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
                    object : CenterIndexListener {
                        override fun onCenterIndexChanged(centerIndex: Int) {
                            position = centerIndex
                        }
                    }
                )
            )
        }
    }

    private fun bindGameList(binding: ViewHomeMenuDjBinding, gameList: List<HomeTabPageData>) {
        // Games whose firm switch status is CLOSE are dropped before anything is shown.
        val filteredList = gameList.filter { it.gameFirm.getFirmSwitchStatus() != SwitchStatus.CLOSE }
        val isEmpty = filteredList.isEmpty()
        // An empty result hides both the info layout and the list container, then returns before
        // the carousel is touched.
        binding.infoLayout.isGone = isEmpty
        binding.statusTagBinding.gameListContainer.isVisible = !isEmpty
        if (isEmpty) return
        val size = filteredList.size
        // isInvisible keeps the arrows' space in the layout while hiding them when only one game
        // remains.
        binding.statusTagBinding.btnArrowLeft.isInvisible = size <= 1
        binding.statusTagBinding.btnArrowRight.isInvisible = size <= 1
        // Same start formula as setupCarousel, so position matches where the list is scrolled. For
        // 3 games, 1073741823 % 3 is 0, so position becomes 1073741823.
        position = if (size > 1) 1073741823 - (1073741823 % size) else 0
        binding.statusTagBinding.rvGameList.setupCarousel(filteredList,
            category = HomeFirstLevelMenuCategory.GameMenu.DJ.name.lowercase(),
        )
    }

    private fun bindClickListeners(binding: ViewHomeMenuDjBinding) {
        this.binding.titleText.setOnClickListener {
            homeMenuViewModel.selectMenu(HomeFirstLevelMenuCategory.GameMenu.DJ)
        }
        with(binding.statusTagBinding) {
            // Each arrow passes the current position and lets the extension decrement or increment
            // the field before it scrolls.
            btnArrowLeft.setOnClickListener { rvGameList.scrollPrevious(position) { position-- } }
            btnArrowRight.setOnClickListener { rvGameList.scrollNext(position) { position++ } }
        }
    }

    private fun observeViewModels(binding: ViewHomeMenuDjBinding) {
        homeMenuViewModel.tabPageList.collectIn(viewLifecycleOwner) { data ->
            bindGameList(binding, data ?: emptyList())
        }
        homeMenuViewModel.resetPositionEvent.collectIn(viewLifecycleOwner) {
            val rv = binding.statusTagBinding.rvGameList
            // Does nothing until setupCarousel has set this adapter. pageCount takes the place of the
            // list size in the same start formula.
            val pageCount = (rv.adapter as? HomeGameBigImgListAdapter)?.pageCount ?: return@collectIn
            position = if (pageCount > 1) 1073741823 - (1073741823 % pageCount) else 0
            rv.scrollToPosition(position)
        }
        homeMenuViewModelV2.firmEvents.collectIn(viewLifecycleOwner) {
            // Category codes are compared lowercased against the DJ enum name.
            val isDj = it?.gameCateCode?.lowercase() == HomeFirstLevelMenuCategory.GameMenu.DJ.name.lowercase()
            if (isDj) {
                // Replays the latest tab list through bindGameList, so a changed firm switch
                // status re-filters the carousel.
                bindGameList(binding, homeMenuViewModel.tabPageList.value ?: emptyList())
            }
        }
    }
}
