/*
 * Shows a two-tab screen whose lower area swaps between two child fragments. On bind it sets the
 * tab bar's top margin, wires the tab click listeners and opens the left tab. Each tab change goes
 * through showSide, which sets the container's top margin and replaces the child fragment in
 * subContainer, and then updateTabColors, which restyles both labels so only one looks selected.
 * No field records the current tab; that state lives only in the views and the child fragment
 * manager.
 */
package app.vip2

import androidx.core.content.ContextCompat
import base.R
import app.binding.VipGrowthValueBonusBinding
import delegate.FragmentViewBindingDelegate
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.chat.DensityUtils
import app.util.ClickTracker
import app.coroutine.ViewLayoutUtils
import kotlin.math.roundToInt

class VipGrowthBonusFragment : BaseBindingFragment<VipGrowthValueBonusBinding>() {

    override val binding: VipGrowthValueBonusBinding by FragmentViewBindingDelegate {
        ViewBindingHelper.createBinding(
            this,
            VipGrowthValueBonusBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    private fun VipGrowthValueBonusBinding.onLeftClick() {
        showSide(TabSide.Left)
        updateTabColors(TabSide.Left)
    }

    private fun VipGrowthValueBonusBinding.onRightClick() {
        showSide(TabSide.RIGHT)
        updateTabColors(TabSide.RIGHT)
    }

    /**
     * Sealed, so the when blocks in showSide and updateTabColors must handle every side; adding a
     * side forces both to change.
     */
    private sealed class TabSide {
        data object Left : TabSide()
        data object RIGHT : TabSide()
    }

    private fun showSide(side: TabSide) {
        when (side) {
            is TabSide.Left -> {
                ViewLayoutUtils.setMargins(binding.subContainer, top = dpToPx(20))
                // replace drops the current child, so clicking the already selected tab still
                // builds a fresh fragment. commitAllowingStateLoss lets the swap run even after
                // state is saved, but the swap is then lost if that saved state is restored.
                childFragmentManager.beginTransaction()
                    .replace(R.id.subContainer, BraroRelOtherGamesFragment())
                    .commitAllowingStateLoss()
            }

            is TabSide.RIGHT -> {
                ViewLayoutUtils.setMargins(binding.subContainer, top = 0)
                childFragmentManager.beginTransaction()
                    .replace(R.id.subContainer, RouletteDialogFragment())
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Each branch sets both labels, so the previously selected tab never keeps its selected
     * styling.
     */
    private fun VipGrowthValueBonusBinding.updateTabColors(selected: TabSide) {
        when (selected) {
            is TabSide.Left -> {
                tvLeftTab.setTextColor(ContextCompat.getColor(root.context, R.color.tab_text_selected))
                tvLeftTab.setBackgroundResource(R.drawable.bg_tab_selected)
                tvRightTab.setTextColor(ContextCompat.getColor(root.context, R.color.tab_text_normal))
                tvRightTab.setBackgroundResource(R.drawable.bg_tab_normal)
            }

            is TabSide.RIGHT -> {
                tvLeftTab.setTextColor(ContextCompat.getColor(root.context, R.color.tab_text_normal))
                tvLeftTab.setBackgroundResource(R.drawable.bg_tab_normal)
                tvRightTab.setTextColor(ContextCompat.getColor(root.context, R.color.tab_text_selected))
                tvRightTab.setBackgroundResource(R.drawable.bg_tab_selected)
            }
        }
    }

    override fun VipGrowthValueBonusBinding.onBind() {
        binding.applyTabPadding()
        binding.bindClickListeners()
        // The left tab is selected on every bind.
        showSide(TabSide.Left)
        updateTabColors(TabSide.Left)
    }

    private fun VipGrowthValueBonusBinding.bindClickListeners() {
        // Each listener tracks the click before switching tabs.
        tvLeftTab.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            onLeftClick()
        }

        tvRightTab.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            onRightClick()
        }
    }

    private fun VipGrowthValueBonusBinding.applyTabPadding() {
        ViewLayoutUtils.setMargins(vTabBg, 0, dpToPx(24), 0, 0)
    }

    private fun dpToPx(dp: Int): Int {
        // At density 0.75, 1 dp gives 0.75 px, which is raised to 1. At density 2.75, 20 dp gives
        // 55 px. 0 dp stays 0.
        val px = dp * DensityUtils.density()
        // Sizes between 0 and 1 pixel still take one whole pixel
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }
}
