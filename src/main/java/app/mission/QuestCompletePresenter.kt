package app.mission

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.coroutine.collectWithLifecycle
import org.sytavik.wbpalmstar.uex11818.base.data.manager.currentActivity
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService

/**
 * Tells the user that a mission is complete: while the activity is started, each quest id that
 * the message service reports as claimable shows a short notice, in the activity on top only, so
 * that activities lower in the stack do not repeat it.
 */
class QuestCompletePresenter {

    fun startMissionObserver(activity: AppCompatActivity) {
        UserMessageService.missionNotifyFlow.collectWithLifecycle(activity) {
            if (currentActivity() === activity) {
                Toast.makeText(activity, activity.getString(app.R.string.mission_complete_notice), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
