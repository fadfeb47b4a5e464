/*
 * Consumes the tab page data stream for the mini-game menu. It drops entries whose nav game switch
 * status is CLOSE and hides the header and list when nothing is left. Otherwise it shows them,
 * copies the remaining entries into the fragment's items and rebuilds the recycler.
 */
package org.sytavik.wbpalmstar.uex11818.ui.home.startPage.homemenu

import android.view.View
import app.binding2.HomeMenuMiniBinding
import app.game.status.GameStatusHelper
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData

class MiniGameFilterCoroutine(
    private val binding: HomeMenuMiniBinding,
    private val fragment: MiniListFragment,
) : suspend (List<HomeTabPageData>?) -> Unit {
    override suspend fun invoke(it: List<HomeTabPageData>?) {
        (it?.filter {
            GameStatusHelper.getNavGameSwitchStatus(it.miniGame) != SwitchStatus.CLOSE
        } ?: emptyList<HomeTabPageData>()).let {
            if (it.isEmpty()) {
                binding.layoutHeader.visibility = View.GONE
                binding.layoutList.visibility = View.GONE
            } else {
                binding.layoutHeader.visibility = View.VISIBLE
                binding.layoutList.visibility = View.VISIBLE
                // Items must be replaced before setupRecycler and resetScrollPosition run, since
                // both read fragment.items.
                fragment.items.run {
                    clear()
                    addAll(it)
                }
                fragment.setupRecycler()
                fragment.resetScrollPosition()
            }
        }
    }
}
