/*
 * Base activity that listens on the default EventBus for its whole created lifetime, registering
 * after super.onCreate and unregistering in onDestroy. Error events go to showError. Reward-notice
 * events build and show a dialog, but only while the activity sits between onResume and onPause.
 */
package app.base2

import android.os.Bundle
import android.util.Log
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.getGameplayMaxRewardNoticeDialog
import org.sytavik.wbpalmstar.uex11818.base.data.manager.getGameplayMaxRewardNotices
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.ErrorMsgEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameplayMaxRewardNoticeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class EventBusActivity : BaseActivity() {

    private var eventBus: EventBus? = null
    /**
     * Set in onResume and cleared in onPause; a notice event that arrives while it is false is
     * logged, but its dialog is dropped, not deferred.
     */
    private var resumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        eventBus = EventBus.getDefault()
        eventBus?.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        eventBus?.unregister(this)
    }

    /**
     * ThreadMode.MAIN delivers these on the main thread, so the UI calls below need no extra
     * thread switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorEvent(event: ErrorMsgEvent) {
        showError(event.error)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GameplayMaxRewardNoticeEvent) {
        Log.i("BaseActivity", "風險控制(${getGameplayMaxRewardNotices().size})")
        if (resumed) {
            showAlertDialogOnUi(getGameplayMaxRewardNoticeDialog(this))
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }
}
