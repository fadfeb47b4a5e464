package app.base2

import android.os.Bundle
import android.util.Log
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.getGameplayMaxRewardNoticeDialog
import org.sytavik.wbpalmstar.uex11818.base.data.manager.getGameplayMaxRewardNotices
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.ErrorMsgEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameplayMaxRewardNoticeEvent
import tn.c_2
import tn.l_2

abstract class EventBusActivity : BaseActivity() {

    private var eventBus: c_2? = null
    /**
     * Tracks onResume/onPause. The notice dialog is shown only while in the foreground; notices
     * arriving while paused are only logged.
     */
    private var resumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        eventBus = c_2.c()
        eventBus?.o(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        eventBus?.q(this)
    }

    @l_2(threadMode = ThreadMode.MAIN)
    fun onErrorEvent(event: ErrorMsgEvent) {
        showError(event.error)
    }

    @l_2(threadMode = ThreadMode.MAIN)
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
