/*
 * Shows live-category game entries in a grid, using three view models scoped to the host activity.
 * setupView picks the root background and the column count from the appearance style and whether a
 * game is open. It then collects pages into the adapter, dropping entries whose firm switch status
 * is CLOSE. Firm events for the live category re-apply the same filter to the latest pages value.
 * A scroll-to-top flow resets the list position, and a non-empty list flow forces a full redraw.
 */
package app.talsavan

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ViewBindingProperty
import app.binding2.ViewLiveCategoryBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.launchCollect
import app.decoration.SpacingItemDecoration
import app.game.status.GameStatusHelper
import app.livegame.HomeMenuViewModel
import androidx.core.content.ContextCompat as ContextColors
import app.viewmodel.AppViewModelFactory
import app.viewmodel.GameCategoryViewModel
import app.viewmodel.HomeViewModel
import fragment.BaseBindingFragment
import holder.PrizeInfoAdapter
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

class LiveCategoryFragment : BaseBindingFragment<ViewLiveCategoryBinding>() {
    /**
     * Created once per fragment instance, so it outlives view recreation, while every collection
     * below is tied to viewLifecycleOwner.
     */
    private val adapter = PrizeInfoAdapter()

    // View models are shared with the host activity
    private val homeMenuViewModel: HomeMenuViewModel by ViewBindingProperty<Fragment, HomeMenuViewModel> { _: Fragment ->
        ViewModelProvider(requireActivity(), AppViewModelFactory.instance)[HomeMenuViewModel::class.java]
    }
    private val homeMenuViewModelV2: GameCategoryViewModel by ViewBindingProperty<Fragment, GameCategoryViewModel> { _: Fragment ->
        ViewModelProvider(requireActivity(), AppViewModelFactory.instance)[GameCategoryViewModel::class.java]
    }
    private val homeViewModel: HomeViewModel by ViewBindingProperty<Fragment, HomeViewModel> { _: Fragment ->
        ViewModelProvider(requireActivity(), AppViewModelFactory.instance)[HomeViewModel::class.java]
    }

    private fun observeScrollToTop() {
        homeMenuViewModel.scrollToTopFlow.launchCollect(viewLifecycleOwner) {
            // Jumps to the first item without animating.
            binding.recyclerView.scrollToPosition(0)
        }
    }

    private fun observeDataAndRefresh() {
        homeViewModel.zenvoDexList.launchCollect(viewLifecycleOwner) { list ->
            if (!list.isNullOrEmpty()) {
                // Redraws every row without changing the adapter's items; a null or empty emission
                // leaves the grid untouched.
                binding.recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    override val binding: ViewLiveCategoryBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, ViewLiveCategoryBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun ViewLiveCategoryBinding.setupView() {
        // Converts dp to pixels, rounding tiny positive values up to one pixel
        fun dpToPx(dp: Int): Int {
            val px = dp * DensityUtils.density()
            // Zero and negative values pass through unchanged. A result such as 0.4 would round to
            // 0, so it becomes 1; at density 2.625, 8dp gives 21.0 and then 21.
            return (if (px > 0f && px < 1f) 1f else px).roundToInt()
        }

        if (NavRoutes.isGameOpen()) {
            root.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                val dp8 = 8 * DensityUtils.density()
                // The radii come in x,y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top two corners are rounded by 8dp.
                cornerRadii = floatArrayOf(dp8, dp8, dp8, dp8, 0f, 0f, 0f, 0f)
                setColor(Color.WHITE)
            }
        } else {
            root.setBackgroundColor(ContextColors.getColor(requireContext(), AppGlobals.appearanceStyle.bgColorRes))
        }
        val rv = recyclerView
        rv.setHasFixedSize(true)
        rv.adapter = adapter

        // DAY and NIGHT always use two columns; any other style asks customStyleManager for a span
        // count keyed by "live".
        val layoutManager = when (AppGlobals.appearanceStyle) {
            AppearanceStyle.DAY,
            AppearanceStyle.NIGHT -> GridLayoutManager(rv.context, 2)
            else -> GridLayoutManager(
                rv.context,
                NavRoutes.customStyleManager.getSpanCount(HomeFirstLevelMenuCategory.GameMenu.LIVE.name.lowercase()),
                RecyclerView.VERTICAL,
                false
            )
        }
        rv.layoutManager = layoutManager
        // The last two spacing values are 12dp and 75dp only when a game is open, and 0 otherwise.
        rv.addItemDecoration(
            SpacingItemDecoration(
                dpToPx(8),
                dpToPx(12),
                dpToPx(15),
                dpToPx(15),
                if (NavRoutes.isGameOpen()) dpToPx(12) else 0,
                if (NavRoutes.isGameOpen()) dpToPx(75) else 0
            )
        )
        // A null page list clears the adapter through emptyList rather than leaving stale items.
        homeMenuViewModel.pages.launchCollect(viewLifecycleOwner) { list ->
            adapter.setItems(list?.filter { GameStatusHelper.getFirmSwitchStatus(it.gameFirm) != SwitchStatus.CLOSE } ?: emptyList())
        }
        observeScrollToTop()
        observeDataAndRefresh()

        homeMenuViewModelV2.firmEventsFlow.launchCollect(viewLifecycleOwner) { gameFirm ->
            val firmType = gameFirm?.gameCateCode
            // The comparison ignores case; a null gameFirm or code makes the left side null, so
            // the event is skipped.
            if (firmType?.lowercase() != HomeFirstLevelMenuCategory.GameMenu.LIVE.name.lowercase()){
                return@launchCollect
            }
            // Reads the current pages value instead of the event payload, so a firm's switch
            // change re-filters the list already shown.
            adapter.setItems(homeMenuViewModel.pages.value?.filter { GameStatusHelper.getFirmSwitchStatus(it.gameFirm) != SwitchStatus.CLOSE } ?: emptyList())
        }
    }
}
