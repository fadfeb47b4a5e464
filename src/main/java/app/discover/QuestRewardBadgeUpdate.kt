/*
 * Shows the quest reward badge only while the quest group is visible and count is above zero; the
 * text always becomes the count.
 */
package app.discover

import android.view.View
import app.binding.DiscoveryController

class QuestRewardBadgeUpdate(private val controller: DiscoveryController) {
    suspend fun invokeWithCount(count: Int) {
        controller.tvQuestRewardNotify.visibility = if (controller.groupQuest.visibility == View.VISIBLE && count > 0) View.VISIBLE else View.GONE
        controller.tvQuestRewardNotify.text = count.toString()
    }
}
