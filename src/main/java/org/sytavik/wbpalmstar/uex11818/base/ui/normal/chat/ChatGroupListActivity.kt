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
 * The user's chat groups (ChatGroupView's group-chat entry opens it): asks ChatService for the
 * group list and shows each group's name as the chat server answers.
 */
class ChatGroupListActivity : BaseMessageActivity() {

    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mutableListOf())
        setContentView(ListView(this).also { it.adapter = adapter })
        EventBus.getDefault().post(ChatGroupRequestEvent(ChatGroupRequestEvent.Type.QUERY_GROUP_LIST))
    }

    /** A group answer holding a list of groups (data: [{name, ...}]) replaces the list shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatGroupReceiveEvent) {
        val groups = runCatching { JSONObject(event.responseContent).optJSONArray("data") }.getOrNull() ?: return
        val names = (0 until groups.length()).mapNotNull { groups.optJSONObject(it)?.optString("name") }
        adapter.clear()
        adapter.addAll(names)
    }
}
