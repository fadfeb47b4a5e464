package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import app.base2.BaseMessageActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupReceiveEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupRequestEvent

/**
 * The chat groups (ChatGroupView's group-chat entry opens it): asks ChatService for the group list
 * and shows each group's name as the chat server answers.
 */
class ChatGroupListActivity : BaseMessageActivity() {

    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mutableListOf())
        setContentView(ListView(this).also { it.adapter = adapter })
        EventBus.getDefault().post(ChatGroupRequestEvent(ChatGroupRequestEvent.Type.QUERY_GROUP_LIST))
    }

    /**
     * The group list answer (type 0: joinedGroupList and unJoinedGroupList, each room with its
     * groupName) replaces the list shown: the user's groups first, then those he may join.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatGroupReceiveEvent) {
        if (event.type != 0) return
        val answer = runCatching { JSONObject(event.responseContent) }.getOrNull() ?: return
        val names = listOf("joinedGroupList", "unJoinedGroupList").flatMap { key ->
            val rooms = answer.optJSONArray(key)
            (0 until (rooms?.length() ?: 0)).mapNotNull { rooms?.optJSONObject(it)?.optString("groupName") }
        }
        adapter.clear()
        adapter.addAll(names)
    }
}
