/*
 * Refreshes the category adapter for the current login state, stores the adapter's current
 * position as the fragment's selected page, then smooth-scrolls the recycler view to that page.
 */
package app.home2

import androidx.recyclerview.widget.RecyclerView
import databinding.HomeBinding
import kotlinx.coroutines.CoroutineScope

class RecommendScrollAction(
    private val homeBannerFragment: HomeBannerFragment,
    private val binding: HomeBinding
) {

    suspend operator fun CoroutineScope.invoke() {
        homeBannerFragment.categoryAdapterStatic.refreshCategories(
            homeBannerFragment.isLoginStatic
        )
        // Read after refreshCategories, so the stored page is the position after the refresh.
        homeBannerFragment.selectedPageStatic = homeBannerFragment.categoryAdapterStatic.currentPosition()
        binding.recyclerView.apply {
            // post queues the scroll on the view's thread after pending work, such as the layout
            // triggered by the refresh.
            post {
                this@RecommendScrollAction.scrollToPosition(this)
            }
        }
    }

    companion object {
        /**
         * Reads selectedPageStatic when the posted task runs, not when it is posted.
         */
        private fun RecommendScrollAction.scrollToPosition(recyclerView: RecyclerView) {
            recyclerView.smoothScrollToPosition(homeBannerFragment.selectedPageStatic)
        }
    }

}
