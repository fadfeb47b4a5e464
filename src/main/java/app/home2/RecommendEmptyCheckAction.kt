package app.home2

import vl.l0_2

class RecommendEmptyCheckAction(
    private val homeBannerFragment: HomeBannerFragment
) {

    suspend operator fun l0_2.invoke() {
        // Passes true whenever emptyListStatic holds at least one entry.
        homeBannerFragment.updateLoginStateStatic(homeBannerFragment.emptyListStatic.isNotEmpty())
    }
}
