/*
 * Shows a horizontal, snapping strip of mini-games on the home start page. The binding and an
 * activity-scoped HomeMenuViewModel come from FragmentProperty delegates. Once the binding exists,
 * the views are themed and wired, and the view model's tab page data and scroll-reset flows are
 * collected for the view lifecycle. Each data emission passes through MiniGameFilterCoroutine,
 * which fills items and calls setupRecycler and then resetScrollPosition, while the snap listener
 * keeps currentPosition in step with the centred item.
 */
package org.sytavik.wbpalmstar.uex11818.ui.home.startPage.homemenu

import android.graphics.PorterDuff
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppGlobals
import app.binding2.HomeMenuMiniBinding
import decoration.DividerItemDecoration
import delegate.FragmentProperty
import ext.getColorResource
import ext.launchCoroutineBind
import ext.setImageRes
import ext.setTextColorRes
import app.viewmodel.AppViewModelFactory
import fragment.BaseBindingFragment
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.recyclerview.SnapOnScrollListener
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData
import app.home.tabbanner.MiniGameAdapter
import snap.CenterIndexListener
import snap.OffsetSnapHelper
import app.chat.DensityUtils
import app.livegame.HomeMenuViewModel
import java.util.Locale

class MiniListFragment : BaseBindingFragment<HomeMenuMiniBinding>() {

    private val homeMenuViewModel: HomeMenuViewModel by FragmentProperty(
        HomeMenuViewModelFactory(this, AppViewModelFactory.getInstance())
    )
    override val binding: HomeMenuMiniBinding by FragmentProperty(HomeMenuBindingFactory(this))

    override fun switchSkin(skinStyle: String) {
        super.switchSkin(skinStyle)
        // Tints the primary image with the skin's colour, and the colour falls back to 0 when
        // there is no context.
        binding.ivPrimary.setColorFilter(
            context?.getColorResource("skinPrimary$skinStyle") ?: 0,
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Views and the click are wired before data collection starts, so the first emission finds the
     * adapter and decorations already in place.
     */
    override fun HomeMenuMiniBinding.onBindingCreated() {
        bindViews(this)
        bindClick()
        bindData(this)
    }

    private fun bindClick() {
        binding.btnMore.setOnClickListener {
            // The button only reports the MINI category to the shared view model and does not
            // navigate by itself.
            homeMenuViewModel.selectMenuCategory(HomeFirstLevelMenuCategory.GameMenu.MINI)
        }
    }

    fun bindData(binding: HomeMenuMiniBinding) {
        homeMenuViewModel.tabPageDataFlow.launchCoroutineBind(viewLifecycleOwner, block = MiniGameFilterCoroutine(binding, this))
        // Every scroll-reset emission re-aligns the list to its first item.
        homeMenuViewModel.scrollResetFlow.launchCoroutineBind(viewLifecycleOwner) { resetScrollPosition() }
    }

    /**
     * Only MiniGameFilterCoroutine fills this list, and setupRecycler passes this same list to the
     * adapter.
     */
    internal val items = mutableListOf<HomeTabPageData>()
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(
        context,
        RecyclerView.HORIZONTAL,
        false
    )
    private val adapter = MiniGameAdapter()
    private val snapHelper = OffsetSnapHelper()
    private var currentPosition: Int = 0

    init {
        // Starts from the middle of the Int range, 1073741823, which leaves room on both sides of
        // the starting position.
        currentPosition = (Int.MAX_VALUE / 2)
    }

    fun bindViews(binding: HomeMenuMiniBinding) {
        // Icons and the title colour are looked up by name with the theme lowercased, so a theme
        // of "Dark" gives ic_nav_home_mini_dark.
        binding.ivIcon.setImageRes("ic_nav_home_mini_${AppGlobals.appearanceStyle.theme.lowercase(Locale.ROOT)}")
        binding.btnArrowLeft.setImageRes("ic_btnlarrow_${AppGlobals.appearanceStyle.theme.lowercase(Locale.ROOT)}")
        binding.btnArrowRight.setImageRes("ic_btnlarrow_${AppGlobals.appearanceStyle.theme.lowercase(Locale.ROOT)}")
        binding.tvTitle.setTextColorRes("vn_home_start_page_game_name_${AppGlobals.appearanceStyle.theme.lowercase(Locale.ROOT)}")
        binding.recyclerView.run {
            adapter = this@MiniListFragment.adapter
            layoutManager = this@MiniListFragment.layoutManager
            snapHelper.attachToRecyclerView(this)
            // Once scrolling settles, the snapped centre index is stored in currentPosition.
            addOnScrollListener(
                SnapOnScrollListener(
                    snapHelper, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
                    object : CenterIndexListener {
                        override fun onCenterIndexChanged(index: Int) {
                            currentPosition = index
                        }
                    }
                )
            )
            if (itemDecorationCount != 0) {
                for (it in 0 until itemDecorationCount) {
                    removeItemDecorationAt(it)
                }
            }
            // The spacing between cards comes from an empty rectangle inset 10dp on its right
            // side.
            addItemDecoration(
                DividerItemDecoration(
                    context, 0
                ).apply {
                    setDrawable(
                        InsetDrawable(
                            ShapeDrawable(RectShape()),
                            0,
                            0,
                            DensityUtils.dpToPx(10),
                            0
                        )
                    )
                })
        }
    }

    /**
     * Installs a fresh layout manager that allows horizontal scrolling only with two or more
     * items, replacing the one set in bindViews; resetScrollPosition reaches the new manager
     * through the RecyclerView.
     */
    internal fun setupRecycler() {
        binding.recyclerView.layoutManager =
            object : LinearLayoutManager(binding.recyclerView.context, RecyclerView.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return items.size > 1
                }
            }
        // Each data emission hands the adapter a new click handler and the current items.
        adapter.setListener(MiniGameClickHandler())
        adapter.setData(items)
    }

    fun resetScrollPosition() {
        // Start in the middle of the looping list, aligned to its first item
        currentPosition = if (items.size > 0) {
            // For example, with 5 items, 1073741823 % 5 = 3, so the position becomes 1073741820, a
            // multiple of 5; an empty list keeps the plain midpoint.
            val remainder = (Int.MAX_VALUE / 2) % items.size
            (Int.MAX_VALUE / 2) - remainder
        } else {
            (Int.MAX_VALUE / 2)
        }
        (binding.recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(currentPosition, 0)
    }
}
