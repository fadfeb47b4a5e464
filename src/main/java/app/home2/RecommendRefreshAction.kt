/*
 * Tells the fragment's pager adapter to update itself using the fragment's current isLoginStatic
 * flag.
 */
package app.home2

import kotlinx.coroutines.CoroutineScope

class RecommendRefreshAction(
    private val homeBannerFragment: HomeBannerFragment
) {

    suspend operator fun CoroutineScope.invoke() {
        homeBannerFragment.pagerAdapterStatic.updateAdapter(
            homeBannerFragment.isLoginStatic
        )
    }
}
