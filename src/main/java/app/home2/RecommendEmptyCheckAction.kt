/*
 * Passes whether the fragment's emptyListStatic has any items to updateLoginStateStatic.
 */
package app.home2

import kotlinx.coroutines.CoroutineScope

class RecommendEmptyCheckAction(
    private val homeBannerFragment: HomeBannerFragment
) {

    suspend operator fun CoroutineScope.invoke() {
        homeBannerFragment.updateLoginStateStatic(homeBannerFragment.emptyListStatic.isNotEmpty())
    }
}
