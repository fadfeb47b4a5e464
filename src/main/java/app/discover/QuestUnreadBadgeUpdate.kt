/*
 * Shows the quest unread badge only while the quest group is visible and count is positive; a
 * count of 0 hides it but still sets "0".
 */
package app.discover

import android.view.View
import app.binding.DiscoveryController

class QuestUnreadBadgeUpdate(private val controller: DiscoveryController) {
    suspend fun invokeWithCount(count: Int) {
        controller.tvQuestUnreadNotify.visibility = if (controller.groupQuest.visibility == View.VISIBLE && count > 0) View.VISIBLE else View.GONE
        controller.tvQuestUnreadNotify.text = count.toString()
    }
}
