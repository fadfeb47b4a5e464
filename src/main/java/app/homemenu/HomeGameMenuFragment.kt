/*
 * Shows a horizontal, looping carousel of game firms for one home-menu category, with a themed
 * icon and title, a "more" button and left/right arrows. Page data comes from the shared menu view
 * model's gamePagesFlow. updateGames drops firms whose switch status is CLOSE, hides the section
 * when none remain, and rebuilds the carousel through setupCarousel. currentIndex is the shared
 * cursor: updateGames and menuRefreshFlow reset it to the middle of the looping range, the arrows
 * step it, and the snap listener overwrites it when a swipe settles. onBindView runs setupViews
 * first, so the layout manager and snap helper are in place before the observers are registered.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SnapHelper
import app.base.SkinAwareActivity
import app.binding2.ViewHomeMenuByBinding
import app.coroutine.CoroutineLauncher
import app.coroutine.ResourceUtils
import app.core.AppGlobals
import app.decoration.InsetDividerDecoration
import app.delegate.FragmentLazyProperty
import app.game.status.GameStatusHelper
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
import snap.CenterIndexListener
import snap.OffsetSnapHelper

/**
 * Binds the menu section's views to three activity-scoped view models and re-skins the arrow icon
 * when the skin style changes.
 */
class HomeGameMenuFragment : SkinAwareActivity<ViewHomeMenuByBinding>() {

    /**
     * Carousel position in the looping index space, not a page index; it is read by the arrow
     * buttons and written by updateGames, menuRefreshFlow and the snap listener.
     */
    private var currentIndex: Int = 0

    /**
     * Scoped to the host activity, so this instance is shared with other fragments of that
     * activity that request the same type with the same factory.
     */
    private val homeViewModel: HomeViewModel by FragmentLazyProperty(
        AppViewModelFactory.getInstance().let { factory ->
            { it: Fragment -> ViewModelProvider(requireActivity(), factory)[HomeViewModel::class.java] }
        },
    )
    private val homeMenuViewModel: HomeMenuViewModel by FragmentLazyProperty(
        AppViewModelFactory.getInstance().let { factory ->
            { it: Fragment -> ViewModelProvider(requireActivity(), factory)[HomeMenuViewModel::class.java] }
        },
    )
    private val homeMenuViewModelV2: HomeMenuViewModelV2 by FragmentLazyProperty(
        AppViewModelFactory.getInstance().let { factory ->
            { it: Fragment -> ViewModelProvider(requireActivity(), factory)[HomeMenuViewModelV2::class.java] }
        },
    )

    override val binding: ViewHomeMenuByBinding by FragmentLazyProperty { it: Fragment ->
        ViewBindingHelper.create(this, ViewHomeMenuByBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * The colour is looked up by building the resource name from the skin style; when the fragment
     * has no context, 0 is passed to the colour filter.
     */
    override fun switchSkin(skinStyle: String) {
        super.switchSkin(skinStyle)
        val skinPrimary =
            context?.let {
                ResourceUtils.getColorResource(
                    it,
                    "skinPrimary${skinStyle}",
                )
            } ?: 0
        binding.ivArrow.setColorFilter(skinPrimary, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Setup order matters: views and the RecyclerView configuration come before the flow
     * collectors that fill the list.
     */
    override fun ViewHomeMenuByBinding.onBindView() {
        setupViews(this)
        setupClickListeners(this)
        setupObservers(this)
        observeAdapterChanges()
    }

    private fun setupClickListeners(viewBinding: ViewHomeMenuByBinding) {

        binding.btnMore.setOnClickListener {

            homeMenuViewModel.onMoreClick(HomeFirstLevelMenuCategory.GameMenu.BY)
        }

        with(viewBinding.gameList) {

            // The lambda decrements currentIndex when scrollToPrevious invokes it, so the next tap
            // starts from the new position.
            btnArrowLeft.setOnClickListener {
                rvGameList.scrollToPrevious(currentIndex) { currentIndex-- }
            }

            btnArrowRight.setOnClickListener {
                rvGameList.scrollToNext(currentIndex) { currentIndex++ }
            }
        }
    }

    private fun setupObservers(viewBinding: ViewHomeMenuByBinding) {

        CoroutineLauncher.launchAndCollect(
            homeMenuViewModel.gamePagesFlow,
            viewLifecycleOwner,
        ) {
            // A null emission is treated as an empty list, which hides the section.
            updateGames(viewBinding, it ?: emptyList())
        }

        CoroutineLauncher.launchAndCollect(homeMenuViewModel.menuRefreshFlow, viewLifecycleOwner) {
            viewBinding.gameList.rvGameList.apply {

                // Does nothing until setupCarousel has installed a HomeGameBigImgListAdapter.
                val itemCount = (adapter as? HomeGameBigImgListAdapter)?.pageCount ?: return@launchAndCollect

                // Start in the middle of the looping list so it can scroll both ways
                val startIndex = (Int.MAX_VALUE / 2).let { base ->
                    if (itemCount > 1) {
                        // Aligns the start to a multiple of the page count so it shows page 0;
                        // with 5 pages, 1073741823 % 5 = 3 gives 1073741820.
                        base - base % itemCount
                    } else {
                        // With a single page there is nothing to loop, so the list starts at
                        // position 0.
                        0
                    }
                }

                currentIndex = startIndex
                scrollToPosition(startIndex)
            }
        }

        // Re-filters the current pages when a firm event names this category, compared
        // case-insensitively, so switch-status changes show up without new page data.
        CoroutineLauncher.launchAndCollect(homeMenuViewModelV2.firmEventsFlow, viewLifecycleOwner) {
            if (
                it?.gameCateCode?.lowercase() == HomeFirstLevelMenuCategory.GameMenu.BY.name.lowercase()
            ) {
                updateGames(viewBinding, homeMenuViewModel.gamePagesFlow.value ?: emptyList())
            }
        }
    }

    private fun updateGames(
        viewBinding: ViewHomeMenuByBinding,
        newPageList: List<HomeTabPageData>,
    ) {
        // Firms with any status other than CLOSE stay in the list.
        val validItems = newPageList.filter {
            GameStatusHelper.getFirmSwitchStatus(it.gameFirm) != SwitchStatus.CLOSE
        }

        val isListEmpty = validItems.isEmpty()

        viewBinding.contentView.isGone = isListEmpty
        viewBinding.gameList.listContainer.isVisible = !isListEmpty

        if (!isListEmpty) {
            val itemCount = validItems.size

            // Invisible rather than gone, so the arrows keep their space when a single page cannot
            // be scrolled.
            viewBinding.gameList.btnArrowLeft.isInvisible = itemCount <= 1
            viewBinding.gameList.btnArrowRight.isInvisible = itemCount <= 1

            // Same centring rule as menuRefreshFlow, set before setupCarousel so the arrow buttons
            // start from the aligned middle.
            currentIndex = (Int.MAX_VALUE / 2).let {
                if (itemCount > 1) it - it % itemCount else 0
            }

            viewBinding.gameList.rvGameList.setupCarousel(
                validItems,
                category = HomeFirstLevelMenuCategory.GameMenu.BY.name.lowercase(),
            )

            (viewBinding.gameList.rvGameList.adapter as HomeGameBigImgListAdapter).setOnItemClick { firmCode ->
                homeMenuViewModel.onGameFirmClick(HomeFirstLevelMenuCategory.GameMenu.BY, firmCode)
            }
        }
    }

    private fun setupViews(viewBinding: ViewHomeMenuByBinding) {

        with(viewBinding.ivIcon) {

            // Each resource name is built from the lowercased theme, so the icon, title colour and
            // arrows change with the app's appearance style.
            ResourceUtils.setImageRes(
                this,
                "ic_nav_home_by_${AppGlobals.appearanceStyle.theme.lowercase()}",
            )
        }

        with(viewBinding.tvTitle) {
            ResourceUtils.setTextColorRes(
                this,
                "vn_home_start_page_game_name_${
                    AppGlobals.appearanceStyle.theme.lowercase()
                }",
            )
        }

        with(viewBinding.gameList.btnArrowLeft) {
            ResourceUtils.setImageRes(
                this,
                "ic_btnlarrow_${AppGlobals.appearanceStyle.theme.lowercase()}",
            )
        }

        // Uses the same image name as the left arrow.
        with(viewBinding.gameList.btnArrowRight) {
            ResourceUtils.setImageRes(
                this,
                "ic_btnlarrow_${AppGlobals.appearanceStyle.theme.lowercase()}",
            )
        }

        setRecyclerView(viewBinding)
    }

    private fun setRecyclerView(viewBinding: ViewHomeMenuByBinding) {
        with(viewBinding.gameList.rvGameList) {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

            if (itemDecorationCount != 0) {
                for (i in 0 until itemDecorationCount) {
                    removeItemDecorationAt(i)
                }
            }

            // A rectangle drawable with a 10dp right inset serves as the divider between
            // horizontal items.
            val decoration =
                InsetDividerDecoration(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                ).apply {
                    setDrawable(
                        ShapeDrawable(RectShape()).let {
                            InsetDrawable(it, 0, 0, DensityUtils.dp(10), 0)
                        },
                    )
                }

            addItemDecoration(decoration)

            // The snap helper aligns a single item after each fling or drag and also drives the
            // scroll listener below.
            val snapHelper: SnapHelper = OffsetSnapHelper()
            snapHelper.attachToRecyclerView(this)

            // The listener reports only once scrolling is idle, so currentIndex follows manual
            // swipes without changing during the fling.
            addOnScrollListener(
                SnapOnScrollListener(
                    snapHelper,
                    SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
                    object : CenterIndexListener {
                        override fun onCenterIndexChanged(centerIndex: Int) {
                            currentIndex = centerIndex
                        }
                    },
                ),
            )
        }
    }

    private fun observeAdapterChanges() {
        // A non-empty emission forces a full rebind of whatever adapter is currently attached;
        // null or empty lists and a missing adapter cause no change.
        CoroutineLauncher.launchAndCollect(homeViewModel.zenvoDexListFlow, viewLifecycleOwner) {
            if (it.isNullOrEmpty().not()) {
                binding.gameList.rvGameList
                    .adapter
                    ?.notifyDataSetChanged()
            }
        }
    }
}
