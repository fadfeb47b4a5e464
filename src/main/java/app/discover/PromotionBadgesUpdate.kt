/*
 * Sets four badges on the discovery screen (promotion, collect, voucher and announcement) from the
 * counts in one DiscoverOutput.Data, handling visibility and text per badge.
 */
package app.discover

import android.view.View
import app.binding.DiscoveryController
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DiscoverOutput

class PromotionBadgesUpdate(private val controller: DiscoveryController) {
    suspend fun invokeWithData(data: DiscoverOutput.Data?) {
        // A badge shows only if its group is visible, data is non-null and the count is above
        // zero; a null count is taken as 0, so activityCount 3 shows while null or 0 hides.
        controller.tvPromotionNotify.visibility = if (controller.groupPromotion.visibility == View.VISIBLE && data != null && (data.activityCount ?: 0) > 0) View.VISIBLE else View.GONE
        // Text is written even when the badge is hidden; a null data or count prints as "null".
        controller.tvPromotionNotify.text = data?.activityCount.toString()
        controller.tvCollectNotify.visibility = if (controller.groupCollect.visibility == View.VISIBLE && data != null && (data.rewardCount ?: 0) > 0) View.VISIBLE else View.GONE
        controller.tvCollectNotify.text = data?.rewardCount.toString()
        controller.tvVoucherNotify.visibility = if (controller.groupVoucher.visibility == View.VISIBLE && data != null && (data.couponCount ?: 0) > 0) View.VISIBLE else View.GONE
        controller.tvVoucherNotify.text = data?.couponCount.toString()
        controller.tvAnnouncementNotify.visibility = if (controller.groupAnnouncement.visibility == View.VISIBLE && data != null && (data.announcementCount ?: 0) > 0) View.VISIBLE else View.GONE
        controller.tvAnnouncementNotify.text = data?.announcementCount.toString()
    }
}
