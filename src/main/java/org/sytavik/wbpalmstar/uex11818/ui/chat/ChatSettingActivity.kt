package org.sytavik.wbpalmstar.uex11818.ui.chat

import android.os.Bundle
import android.widget.CompoundButton
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseMessageActivity
import app.util.ToastUtil
import app.viewmodel.AppViewModelFactory
import app.viewmodel.ChatViewModel
import delegate.ActivityBindingDelegate
import extensions.collectApiResult
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatSendToServerEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.PushBet

/**
 * The chat room's settings (NavRoutes.chatSettingActivity), opened from the room's settings button
 * with the chat token ("token") and whether the member's bets are shared into the room ("mybet",
 * "1" or "0"). Its switch saves the setting on the chat host (/chat/updatePushBet.do, the token and
 * "pushBet"); once saved, ChatService is told (PUSH_BET_OPEN or PUSH_BET_CLOSED), which keeps it in
 * the chat config. A refused save shows the server's message and puts the switch back.
 */
class ChatSettingActivity : BaseMessageActivity() {

    private val chatViewModel: ChatViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<ChatViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(ChatViewModel::class.java) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_setting)
        val pushBetSwitch = findViewById<CompoundButton>(R.id.chatSettingPushBet)
        pushBetSwitch.isChecked = intent.getStringExtra("mybet") == "1"
        val onChange = CompoundButton.OnCheckedChangeListener { _, checked ->
            chatViewModel.updatePushBet(PushBet().apply {
                keyValuePair["token"] = intent.getStringExtra("token")
                keyValuePair["pushBet"] = if (checked) "1" else "0"
            })
        }
        pushBetSwitch.setOnCheckedChangeListener(onChange)
        chatViewModel.getPushBet().collectApiResult(this) { result ->
            if (result is RepoApiResult.Success) {
                val open = result.data?.keyValuePair?.get("pushBet") == "1"
                val type = if (open) ChatSendToServerEvent.DataType.PUSH_BET_OPEN else ChatSendToServerEvent.DataType.PUSH_BET_CLOSED
                EventBus.getDefault().post(ChatSendToServerEvent(type.ordinal))
            } else if (result is RepoApiResult.Error) {
                ToastUtil.showToast(this, result.error.msg)
                pushBetSwitch.setOnCheckedChangeListener(null)
                pushBetSwitch.isChecked = !pushBetSwitch.isChecked
                pushBetSwitch.setOnCheckedChangeListener(onChange)
            }
        }
    }
}
