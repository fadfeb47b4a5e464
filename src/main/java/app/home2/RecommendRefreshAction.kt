package app.home2

import vl.l0_2

class RecommendRefreshAction(
    private val homeBannerFragment: HomeBannerFragment
) {

    suspend operator fun l0_2.invoke() {
        // Gives the adapter the login flag as read at this call.
        homeBannerFragment.pagerAdapterStatic.updateAdapter(
            homeBannerFragment.isLoginStatic
        )
    }
}
