/*
 * Builds a bare FrameLayout as the whole screen, gives it a view id that survives recreation
 * through the saved state, and places the group list fragment in it, reusing the one the fragment
 * manager restored under that id. Each creation hands the fragment the chat configuration and sign
 * data from the intent extras, then posts a group-list query on the event bus, so a recreated
 * screen queries again.
 */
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

    /**
     * The container's id, saved so that a recreated screen gives its new container the same id and
     * finds the restored fragment under it.
     */
    private var containerId = View.NO_ID

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply {
            // On first start, or when NO_ID was saved, a fresh id is generated; otherwise the
            // saved id is reused.
            id = savedInstanceState?.getInt(KEY_CONTAINER_ID, View.NO_ID)?.takeIf { it != View.NO_ID }
                ?: View.generateViewId()
        }
        containerId = container.id
        setContentView(container)
        // Reusing the restored fragment keeps a second list from being stacked on top; either way
        // it gets the chat data below.
        val fragment = supportFragmentManager.findFragmentById(container.id) as? ChatGroupListFragment
            ?: ChatGroupListFragment()
        fragment.setChatInfo(
            intent.getSerializableExtra("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_CONFIG_OUTPUT") as? ChatConfigOutput,
            intent.getSerializableExtra("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_SIGN_DATA") as? ChatSignData
        )
        if (!fragment.isAdded) {
            // commitNow adds the fragment at once, before the group-list query is posted below.
            supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()
        }
        EventBus.getDefault().post(ChatGroupRequestEvent(ChatGroupRequestEvent.Type.QUERY_GROUP_LIST))
    }

    private companion object {
        const val KEY_CONTAINER_ID = "chat_group_list_container_id"
    }
}
