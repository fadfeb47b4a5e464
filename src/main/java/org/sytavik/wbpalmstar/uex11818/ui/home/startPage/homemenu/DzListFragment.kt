/*
 * Shows a horizontal strip of DZ-category games on the home start page, with a header, a "more"
 * button and left and right arrow buttons. Game lists come from HomeMenuViewModel's gameListFlow.
 * Each list is filtered by firm switch status, copied into gameList and handed to
 * HomeGameBannerAdapter. Firm events from HomeMenuViewModelV2 for the DZ category re-run the same
 * update using the flow's latest value. A snap helper and scroll listener keep currentPosition
 * matched to the snapped item, and the arrow buttons step from that position. Reset events and
 * every non-empty update scroll back to a multiple of the list size near Integer.MAX_VALUE / 2.
 */
package org.sytavik.wbpalmstar.uex11818.ui.home.startPage.homemenu

import android.graphics.PorterDuff
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import basefragment.SkinAwareFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.core.AppGlobals
import databinding.ViewHomeMenuDzBinding
import decoration.DividerDecoration
import delegate.ViewBindingProperty
import app.game.status.GameStatusHelper
import ktx.getColorResource
import ktx.launch
import ktx.setImageRes
import ktx.setTextColorRes
import listener.ChipClickListener
import app.livegame.HomeMenuViewModel
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.recyclerview.SnapOnScrollListener
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData
import recyclerext.scrollToPositionSafely
import snap.CenterIndexListener
import snap.OffsetSnapHelper
import app.home.tabbanner.HomeGameBannerAdapter
import app.chat.DensityUtils
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeMenuViewModelV2
import app.viewmodel.HomeViewModel

@Suppress("DEPRECATION")
class DzListFragment : SkinAwareFragment<ViewHomeMenuDzBinding>() {

    /**
     * Fetched from the activity's ViewModelProvider, so this fragment shares the instance with
     * anything else that asks the same activity for it.
     */
    private val homeViewModel: HomeViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory).get(HomeViewModel::class.java)
        }
    }
    private val homeMenuViewModel: HomeMenuViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory).get(HomeMenuViewModel::class.java)
        }
    }

    private val homeMenuViewModelV2: HomeMenuViewModelV2 by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory).get(HomeMenuViewModelV2::class.java)
        }
    }

    override val binding: ViewHomeMenuDzBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, ViewHomeMenuDzBinding::class.java, null, false, BindingMode.INFLATE)
    }

    private val gameList = ArrayList<HomeTabPageData>()

    /**
     * Installed by setupViews, but setupAdapter later puts a different manager on the
     * RecyclerView. For that reason scrollToCenter reads the manager from the view, not from this
     * field.
     */
    private val layoutManager =
        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

    private val adapter = HomeGameBannerAdapter()

    private val snapHelper = OffsetSnapHelper()

    // Starts in the middle of a virtually endless list so it can scroll both ways
    private var currentPosition = Integer.MAX_VALUE / 2

    override fun switchSkin(skinStyle: String) {
        super.switchSkin(skinStyle)
        // Tints the arrow with the skin colour resource named after the style; with no context it
        // falls back to colour value 0.
        binding.ivArrowMore.setColorFilter(
            context?.getColorResource("skinPrimary${skinStyle}") ?: 0, PorterDuff.Mode.SRC_IN
        )
    }

    override fun ViewHomeMenuDzBinding.initView() {
        // Views and the adapter are wired before the observers start, so the first emission finds
        // the RecyclerView already configured.
        setupViews(this)
        setupClicks(this)
        observeData(this)
        observeZenvoDexList()
    }

    private fun setupClicks(binding: ViewHomeMenuDzBinding) {
        this.binding.btnMore.setOnClickListener {
            homeMenuViewModel.onMoreClick(HomeFirstLevelMenuCategory.GameMenu.DZ)
        }
        binding.btnArrowLeft.setOnClickListener {
            // Posting defers the scroll until after any pending layout pass of the list.
            binding.rvAlignLeft.post { scrollPrevious(binding) }
        }
        binding.btnArrowRight.setOnClickListener {
            binding.rvAlignLeft.post {
                scrollNext(binding)
            }
        }
    }

    private fun observeData(binding: ViewHomeMenuDzBinding) {
        homeMenuViewModel.gameListFlow.launch(viewLifecycleOwner) {
            updateGameList(binding, it.orEmpty())
        }
        homeMenuViewModel.resetPositionFlow.launch(viewLifecycleOwner) {
            scrollToCenter()
        }
        // Events whose firm is null, or whose category code is null, are ignored.
        homeMenuViewModelV2.firmEventsFlow.launch(viewLifecycleOwner) { firm: ZenvoDexOutput.GameFirm? ->
            val itCateCode: String? = firm?.gameCateCode
            // The comparison ignores case, so a code such as "Dz" still matches the DZ enum name.
            if (itCateCode?.lowercase() != HomeFirstLevelMenuCategory.GameMenu.DZ.name.lowercase()) return@launch
            // Re-filters the latest game list, so a firm's switch status change can show or hide
            // games without a new list being emitted.
            updateGameList(binding, homeMenuViewModel.gameListFlow.value.orEmpty())
        }
    }

    private fun setupAdapter() {
        binding.rvAlignLeft.run {
            // Replaced on every non-empty update; canScrollHorizontally reads gameList at call
            // time, so a list of one game cannot be scrolled.
            layoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return gameList.size > 1
                }
            }
            this@DzListFragment.adapter.setListener(object : ChipClickListener<String?> {
                override fun onChipClick(item: String?) {
                    // Clicks carrying a null item are dropped.
                    if (item != null) {
                        homeMenuViewModel.onGameClick(HomeFirstLevelMenuCategory.GameMenu.DZ, item)
                    }
                }
            })
            this@DzListFragment.adapter.setData(gameList)
        }
    }

    private fun scrollToCenter() {
        // With an empty list, currentPosition is reset to the midpoint unchanged.
        currentPosition = if (gameList.isEmpty()) {
            Integer.MAX_VALUE / 2
        } else {
            val mod = Integer.MAX_VALUE / 2
            // Rounds down to a multiple of the list size, so position % size is 0. For example,
            // with 4 games, 1073741823 % 4 = 3, which gives 1073741820.
            mod - mod % gameList.size
        }

        (binding.rvAlignLeft.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(currentPosition, 0)
    }

    private fun setupViews(binding: ViewHomeMenuDzBinding) {
        binding.ivIcon.setImageRes("ic_nav_home_dz_${AppGlobals.appearanceStyle.theme.lowercase()}")
        binding.btnArrowLeft.setImageRes("ic_btnlarrow_${AppGlobals.appearanceStyle.theme.lowercase()}")
        binding.btnArrowRight.setImageRes("ic_btnlarrow_${AppGlobals.appearanceStyle.theme.lowercase()}")
        binding.tvTitle.setTextColorRes("vn_home_start_page_game_name_${AppGlobals.appearanceStyle.theme.lowercase()}")
        binding.rvAlignLeft.run {
            adapter = this@DzListFragment.adapter
            layoutManager = this@DzListFragment.layoutManager
            snapHelper.attachToRecyclerView(this)
            // The listener reports the snapped index only once scrolling goes idle, which keeps
            // swipes and the arrow buttons in step.
            addOnScrollListener(
                SnapOnScrollListener(
                    snapHelper,
                    SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
                    object : CenterIndexListener {
                        override fun onCenterIndexChanged(index: Int) {
                            currentPosition = index
                        }
                    }
                ))

            if (itemDecorationCount != 0) {
                for (index in 0 until itemDecorationCount) {
                    removeItemDecorationAt(index)
                }
            }

            val dividerItemDecoration = DividerDecoration(
                context,
                0
            )
            val shape = RectShape()

            val drawable = ShapeDrawable(shape)

            // The drawable carries a 10 dp inset on its right side and no inset elsewhere.
            val insetDrawable = InsetDrawable(drawable, 0, 0, DensityUtils.dp2px(10), 0)
            dividerItemDecoration.setDrawable(insetDrawable)

            this.addItemDecoration(dividerItemDecoration)
        }
    }

    private fun scrollNext(binding: ViewHomeMenuDzBinding) {
        // The next index must fall between 0 and itemCount - 2. For example, with 5 items a
        // position of 3 does not advance to 4.
        if (currentPosition + 1 in 0..<adapter.itemCount - 1) {
            // The position is pre-incremented before the scroll, then overwritten with whatever
            // value the helper reports back.
            binding.rvAlignLeft.scrollToPositionSafely(++currentPosition) {
                currentPosition = it
            }
        }
    }

    private fun scrollPrevious(binding: ViewHomeMenuDzBinding) {
        // The same bound applies, so position 0 never steps back to -1.
        if (currentPosition - 1 in 0..<adapter.itemCount - 1) {
            binding.rvAlignLeft.scrollToPositionSafely(--currentPosition) {
                currentPosition = it
            }
        }
    }

    private fun observeZenvoDexList() {
        // A non-empty emission rebinds every visible item; a null or empty emission leaves the
        // list as it is.
        homeViewModel.zenvoDexList.launch(viewLifecycleOwner) {
            if (it.isNullOrEmpty().not()) {
                binding.rvAlignLeft.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Only games whose firm status is not CLOSE are kept.
     */
    private fun updateGameList(binding: ViewHomeMenuDzBinding, list: List<HomeTabPageData>) {
        var tempList = ArrayList<HomeTabPageData>()
        list.forEach {
            val status = GameStatusHelper.getFirmSwitchStatus(it.gameFirm)
            if (status != SwitchStatus.CLOSE) {
                tempList.add(it)
            }
        }

        val empty = tempList.isEmpty()
        // An empty result hides the header and content but leaves the previous gameList untouched.
        binding.layoutContent.isGone = empty
        binding.layoutHeader.isGone = empty
        if (empty.not()) {
            // gameList is refilled in place, and the same list object is handed to the adapter
            // again in setupAdapter before recentring.
            gameList.clear()
            gameList.addAll(tempList)
            setupAdapter()
            scrollToCenter()
        }
    }
}
