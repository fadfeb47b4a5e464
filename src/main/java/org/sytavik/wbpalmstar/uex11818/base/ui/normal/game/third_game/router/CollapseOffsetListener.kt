/*
 * Animates a collapsing header from AppBarLayout offset changes. Each new vertical offset becomes
 * an expanded fraction. That fraction picks full or folded deposit and withdraw icons for the
 * current appearance theme and sends a fade progress to the activity. It also sets the top margin
 * and, in night style, the background height, and scales fixed offsets into view translations. The
 * shared offsetRef holds the last offset handled, so a repeated callback with the same value does
 * nothing.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.router

import binding.ThirdGameRouterBinding
import com.google.android.material.appbar.AppBarLayout
import app.core.AppGlobals
import app.chat.DensityUtils
import kotlin.jvm.internal.Ref
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import viewext.resize
import viewext.resourceId
import viewext.updateMargins

class CollapseOffsetListener(
    private val offsetRef: Ref.IntRef,
    private val activity: ZenvoDexRouterCollapsableActivity,
    private val binding: ThirdGameRouterBinding,
    private val depositLayoutOffsetX: Int,
    private val depositLayoutOffsetY: Int,
    private val withdrawLayoutOffsetX: Int,
    private val withdrawLayoutOffsetY: Int,
    private val depositTextOffsetX: Int,
    private val depositTextOffsetY: Int,
    private val withdrawTextOffsetX: Int,
    private val withdrawTextOffsetY: Int,
    private val depositIconOffsetX: Float,
    private val depositIconOffsetY: Int,
    private val withdrawIconOffsetX: Float,
    private val withdrawIconOffsetY: Int,
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
        // The same offset would produce the same layout, so the work is skipped.
        if (verticalOffset == offsetRef.element) {
            return
        }
        offsetRef.element = verticalOffset
        // The offset is zero when the bar is fully expanded and negative while it collapses. For
        // example, height 400 with offset -100 gives 300 / 400 = 0.75.
        val percentageExpanded = (layout.height + verticalOffset).toFloat() / layout.height

        if (percentageExpanded > 0.8f) {
            //0.8 -> 1.0
            val alpha = (percentageExpanded - 0.8f) / 0.19999999f
            activity.applyExpandProgress(binding, alpha)
            binding.ivDeposit.setImageResource(activity.baseContext.resourceId("drawable", "ic_third_game_router_deposit_${AppGlobals.instance.appearanceStyle.theme.lowercase()}"))
            binding.ivWithdraw.setImageResource(activity.baseContext.resourceId("drawable", "ic_third_game_router_withdraw_${AppGlobals.instance.appearanceStyle.theme.lowercase()}"))
        } else {
            // Below 80% expanded, the progress is pinned at 0 and the folded icon variants are
            // shown.
            activity.applyExpandProgress(binding, 0F)
            binding.ivDeposit.setImageResource(activity.baseContext.resourceId("drawable", "ic_third_game_router_deposit_fold_${AppGlobals.instance.appearanceStyle.theme.lowercase()}"))
            binding.ivWithdraw.setImageResource(activity.baseContext.resourceId("drawable", "ic_third_game_router_withdraw_fold_${AppGlobals.instance.appearanceStyle.theme.lowercase()}"))
        }
        val percentageCollapsed = 1 - percentageExpanded
        // The top margin grows from 4dp when fully expanded to 13dp when fully collapsed. For
        // example, half collapsed gives 4 + 4.5 = 8.5dp, multiplied by the density.
        val containerTopPx = (4 + 9 * percentageCollapsed) * DensityUtils.density()
        // Positive values below one pixel are rounded up to a whole pixel
        binding.containerMain.updateMargins(top = MathUtils.roundToInt(if (containerTopPx > 0f && containerTopPx < 1f) 1f else containerTopPx))
        if (AppGlobals.instance.appearanceStyle == AppearanceStyle.NIGHT) {
            // In night style only, the top background shrinks from 157dp when expanded to 104dp
            // when collapsed.
            val topInfoHeightPx = (157 - 53 * percentageCollapsed) * DensityUtils.density()
            binding.ivTopInfoBg.resize(height = MathUtils.roundToInt(if (topInfoHeightPx > 0f && topInfoHeightPx < 1f) 1f else topInfoHeightPx))
        }
        // Every translation grows linearly from zero at full expansion to the full offset given to
        // the constructor at full collapse.
        binding.layoutDeposit.translationX = depositLayoutOffsetX * percentageCollapsed
        binding.layoutDeposit.translationY = depositLayoutOffsetY * percentageCollapsed
        binding.layoutWithdraw.translationX = withdrawLayoutOffsetX * percentageCollapsed
        binding.layoutWithdraw.translationY = withdrawLayoutOffsetY * percentageCollapsed
        binding.tvDeposit.translationX = depositTextOffsetX * percentageCollapsed
        binding.tvDeposit.translationY = depositTextOffsetY * percentageCollapsed
        binding.tvWithdraw.translationX = withdrawTextOffsetX * percentageCollapsed
        binding.tvWithdraw.translationY = withdrawTextOffsetY * percentageCollapsed
        binding.ivDeposit.translationX = depositIconOffsetX * percentageCollapsed
        binding.ivDeposit.translationY = depositIconOffsetY * percentageCollapsed
        binding.ivWithdraw.translationX = withdrawIconOffsetX * percentageCollapsed
        binding.ivWithdraw.translationY = withdrawIconOffsetY * percentageCollapsed
    }
}
