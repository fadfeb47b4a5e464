/*
 * Supplies ViewPager2 pages for a list of home menu categories, building one fragment per category
 * and passing the category in its arguments where the page needs it. updateCategories replaces the
 * list, can strip the favorite entry through notifySelectionChanged, then refreshes the pager on
 * the main thread. notifySelectionChanged inserts or removes the favorite entry at
 * selectedPosition. Page ids come from category hash codes, so the pager keeps or drops saved
 * fragment state by category rather than by index.
 */
package app.game.adapter

import androidx.fragment.app.Fragment
import app.lottery2.CpGameFragment
import app.welralio.ZenvoDexSecondMenuFragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory.GameMenu
import androidx.core.os.bundleOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class HomeCategoryAdapter(private val host: Fragment) : FragmentStateAdapter(host) {

    private val categories = ArrayList<HomeFirstLevelMenuCategory>()

    /**
     * Index where the favorite entry is inserted or removed; -1 makes notifySelectionChanged do
     * nothing.
     */
    var selectedPosition: Int = 0

    override fun createFragment(position: Int): Fragment {
        // HOT and CP pages get no arguments; DZ and BY pass the category under "home_category";
        // every other category goes under "home_detail_category".
        val category = categories[position]
        return when (category) {
            is GameMenu.HOT -> {
                GameListFragment::class.java.getConstructor().newInstance().also {
                    it.arguments = null
                }
            }

            is GameMenu.DZ, is GameMenu.BY -> {
                ZenvoDexSecondMenuFragment::class.java.getConstructor().newInstance().also {
                    val bundle = bundleOf(
                        "home_category" to categories[position]
                    )
                    it.arguments = bundle
                }
            }

            is GameMenu.CP -> {
                CpGameFragment()
            }

            else -> {
                val bundle = bundleOf(
                    "home_detail_category" to category
                )
                HomeDetailContainerFragment::class.java.getConstructor().newInstance().also {
                    it.arguments = bundle
                }
            }
        }
    }

    override fun getItemCount(): Int = categories.size

    /** The page that HOME shows: the HOT page, or the first page when there is none. */
    fun getHomePosition(): Int = categories.indexOfFirst { it == GameMenu.HOT }.coerceAtLeast(0)

    /** The page of [category], or -1 when the pager has none. */
    fun getPosition(category: HomeFirstLevelMenuCategory): Int = categories.indexOf(category)

    /**
     * getItemId and containsItem must derive ids the same way, or the pager discards fragments
     * whose category is still present.
     */
    override fun getItemId(position: Int): Long {
        return categories[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return categories.any { it.hashCode().toLong() == itemId }
    }

    suspend fun updateCategories(
        new: List<HomeFirstLevelMenuCategory>,
        position: Int,
        isTabUpdate: Boolean,
    ) {
        selectedPosition = position
        // The list is swapped before any notification, so pager callbacks read the new categories.
        categories.clear()
        categories.addAll(new)

        // Strips FAVORITE from the new list without item notifications, because the full refresh
        // below covers it.
        if (!isTabUpdate) {
            notifySelectionChanged(false, false)
        }

        withContext(Dispatchers.Main) {
            notifyDataSetChanged()
        }
    }

    /** Inserts or removes the favorite tab at the selected position. */
    suspend fun notifySelectionChanged(
        switchTo: Boolean,
        isNotify: Boolean = true,
    ) {
        // With no selection or no categories there is nothing to insert or remove.
        if (selectedPosition == -1 || categories.isEmpty()) {
            return
        }
        coroutineScope {
            withContext(Dispatchers.Main) {
                if (switchTo) {
                    categories.add(selectedPosition, GameMenu.FAVORITE)
                    if (isNotify) {
                        withContext(Dispatchers.Main) {
                            notifyItemInserted(selectedPosition)
                        }
                    }
                } else {
                    // Removes every entry matching the favorite name; when none matched, nothing
                    // is notified.
                    if (!categories.removeIf { isFavorite(it) }) {
                        return@withContext
                    }
                    if (isNotify) {
                        withContext(Dispatchers.Main) {
                            notifyItemRemoved(selectedPosition)
                        }
                    }
                }
            }
        }
    }

    private fun isFavorite(category: HomeFirstLevelMenuCategory): Boolean {
        // Matches by name, so any category sharing FAVORITE's name counts as the favorite.
        return category.name == GameMenu.FAVORITE.name
    }
}
