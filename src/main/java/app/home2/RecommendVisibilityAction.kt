/*
 * Shows or hides the recommend group and both scroll arrows by the size of recommendListStatic,
 * then refreshes the recommend layout.
 */
package app.home2

import android.view.View
import kotlinx.coroutines.CoroutineScope

class RecommendVisibilityAction(
    private val homeBannerFragment: HomeBannerFragment
) {

    suspend operator fun CoroutineScope.invoke() {
        homeBannerFragment.binding.apply {
            // Example: 2 items hide everything; 3 or 4 show the group without arrows; 5 or more
            // show the group and both arrows.
            groupMainRecommend.visibility = if (
                homeBannerFragment.recommendListStatic.size > 2
            ) View.VISIBLE else View.GONE
            ivRecommendScrollToLeft.visibility = if (
                homeBannerFragment.recommendListStatic.size > 4
            ) View.VISIBLE else View.GONE
            ivRecommendScrollToRight.visibility = if (
                homeBannerFragment.recommendListStatic.size > 4
            ) View.VISIBLE else View.GONE
        }
        // Called after the visibility changes, so the refresh sees the new state.
        homeBannerFragment.refreshRecommendLayout()
    }
}
