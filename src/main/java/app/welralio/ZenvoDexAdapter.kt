/*
 * Lists third-party game entries (ThirdDict) and restyles its title and name rows from keys passed
 * through addAppearanceSuffixWithNoFilter. changFavorite turns a clicked adapter position back
 * into an index in items. It then asks onFavoriteClick whether the toggle may happen and updates
 * favorites, and sometimes items. It calls onFavoriteTabShow when favorites empties or gets its
 * first entry, and finally refreshes the list. Every view change is switched to Dispatchers.Main,
 * while the changes to items and favorites run on the caller's context.
 */
package app.welralio

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding2.ZenvoDexNameBinding
import app.binding2.ZenvoDexTitleBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.JackpotDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput.ThirdDict
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotGameFirm
import util.setImageUI
import util.setTextColorUI
import util.stripSuffix

class ZenvoDexAdapter(private var items: MutableList<ThirdDict>, private var onClick: (ThirdDict?) -> Unit, private val onFavoriteClick: (ThirdDict, Boolean) -> Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Sets the title text, the arrow image and the view-all text, each from its own
     * appearance-suffixed key.
     */
    class ZenvoDexTitleUpdate(private val binding: ZenvoDexTitleBinding) {
        fun update() {
            binding.tvTitle.setTextColorUI("third_game_favorite_title".addAppearanceSuffixWithNoFilter())
            binding.ivArrow.setImageUI("ic_third_game_view_all".addAppearanceSuffixWithNoFilter())
            binding.tvViewAll.setTextColorUI("third_game_view_all".addAppearanceSuffixWithNoFilter())
        }
    }

    class ZenvoDexNameUpdate(private val binding: ZenvoDexNameBinding) {
        fun update() {
            binding.tvName.setTextColorUI("third_game_text".addAppearanceSuffixWithNoFilter())
        }
    }

    /**
     * Orders entries in ascending order of sort, using compareValues.
     */
    private class ThirdDictSortComparator : Comparator<ThirdDict> {
        override fun compare(o1: ThirdDict, o2: ThirdDict): Int =
            compareValues(o1.sort, o2.sort)
    }

    /**
     * selected is the favorite state before the click, and position is the adapter position of the
     * clicked row.
     */
    private suspend fun changFavorite(position: Int, selected: Boolean, view: View) {
        // Rows shown before the game items shift the adapter position
        val offsetForFavorites = if (mode == GameFirmType.THIRD && favorites.isNotEmpty()) 2 else 0
        val offsetForJackpot = if (JackpotDataManager.isShowAcewinfish() && mode == GameFirmType.THIRD && firmCode2.stripSuffix() == JackpotGameFirm.ACEWINFISH.firmCode) 1 else 0
        // For example, in THIRD mode with favorites and the jackpot row, position 5 becomes 5 - 2
        // - 1 = 2, which is items[2].
        val adjustedPosition = position - offsetForFavorites - offsetForJackpot
        val dict = items[adjustedPosition]
        // The callback gets the requested new state (!selected) and returns whether the change may
        // proceed.
        val canPerformFavoriteAction = onFavoriteClick(dict, !selected)
        if (!canPerformFavoriteAction) {
            // Change rejected: keep the previous selection state
            withContext(Dispatchers.Main) {
                view.isSelected = selected
            }
            return
        }
        if (selected) {
            // Matches by id, so a different instance with the same id is still removed.
            favorites.firstOrNull { it.id == dict.id }?.let {
                favorites.remove(it)
            }
            // In the favorite category with no search text, an entry that is unfavorited leaves
            // the list. While a search is active, it stays.
            if (firmCode2 == HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase() && searchText.isNullOrEmpty()) {
                items.remove(dict)
            }
            // Removing the last favorite hides the favorite tab.
            if (favorites.isEmpty()) {
                withContext(Dispatchers.Main) {
                    onFavoriteTabShow(false, firmCode2)
                }
            }
        } else {
            // Checked before the add, so the tab is shown only when favorites goes from empty to
            // one entry.
            if (favorites.isEmpty()) {
                withContext(Dispatchers.Main) {
                    onFavoriteTabShow(true, firmCode2)
                }
            }
            // New favorites go to the front, so the newest comes first.
            favorites.add(0, dict)
        }
        withContext(Dispatchers.Main) {
            // A full refresh, since the items, the favorites and the row offsets may all have
            // changed.
            notifyDataSetChanged()
        }
        withContext(Dispatchers.Main) {
            // The view ends in the new state, the opposite of selected.
            view.isSelected = !selected
        }
    }
}
