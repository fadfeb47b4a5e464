package app.chat.group

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.base2.BaseMessageActivity
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupRequestEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.ChatGroupInfoEditActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupRoomEntity
import org.sytavik.wbpalmstar.uex11818.ui.chat.ChatMenuView

/**
 * A chat group's room (NavRoutes.chatGroupActivity), opened from the group list or for a group
 * just made, with the group (ARG_CHAT_GROUP) and its id (ARG_CHAT_GROUP_ID): the group's name over
 * its talk page (ChatGroupTalkFragment with the group's id). It subscribes to the group's messages
 * and asks for the group's history, which the talk page shows.
 */
class ChatGroupActivity : BaseMessageActivity(), ChatGroupTalkFragment.OnPacketOpenedListener,
    ChatMenuView.OnViewInteractionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val groupId = intent.getStringExtra("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_GROUP_ID").orEmpty()
        val group = intent.getSerializableExtra("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_GROUP") as? GroupRoomEntity
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = group?.groupName; setPadding(24, 24, 24, 24) })
            addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(container.id, ChatGroupTalkFragment().apply { arguments = intent.extras })
                .commitNow()
        }
        listOf(ChatGroupRequestEvent.Type.SUBSCRIBE_SERVER_GROUP_ROOM_MESSAGE, ChatGroupRequestEvent.Type.QUERY_HISTORY).forEach {
            EventBus.getDefault().post(ChatGroupRequestEvent(it).apply { mGroupId = groupId })
        }
    }

    override fun onPacketOpened(packId: String) {
    }

    /** The talk page's settings button: the group's edit screen (ChatGroupInfoEditActivity) with the room's extras. */
    override fun onSettingClick() {
        startActivity(Intent(this, ChatGroupInfoEditActivity::class.java).putExtras(intent))
    }
}
