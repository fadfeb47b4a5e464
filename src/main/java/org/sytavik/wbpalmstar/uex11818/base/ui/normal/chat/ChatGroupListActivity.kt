package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.base2.BaseMessageActivity
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatSignData
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupRequestEvent
import ui.chat.group.ChatGroupListFragment

/**
 * The chat groups (ChatGroupView's group-chat entry opens it): hosts the group list
 * (ChatGroupListFragment) with the chat data it was opened with, and asks ChatService for the
 * group list, which the fragment shows.
 */
class ChatGroupListActivity : BaseMessageActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        val fragment = ChatGroupListFragment()
        fragment.setChatInfo(
            intent.getSerializableExtra("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_CONFIG_OUTPUT") as? ChatConfigOutput,
            intent.getSerializableExtra("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_SIGN_DATA") as? ChatSignData
        )
        supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()
        EventBus.getDefault().post(ChatGroupRequestEvent(ChatGroupRequestEvent.Type.QUERY_GROUP_LIST))
    }
}
