package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import android.app.Service
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.group.ChatGroupActivity
import app.coroutine.md5
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.ChatService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.ChatGroupInfoActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.ChatGroupInfoEditActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.ChatGroupListActivity
import org.robolectric.shadows.ShadowDialog
import org.sytavik.wbpalmstar.uex11818.ui.chat.ChatActivity
import server.ChatGroup
import start.AppRun
import start.logOut
import start.loggedIn
import start.textView
import start.texts

/** Chat groups, opened from the public room's group entry as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class ChatGroupTest {

    private var chatService: ServiceController<out Service>? = null
    /** The public room that openGroupList went through. */
    private lateinit var publicRoom: Activity
    /** The group room that openEditScreen went through. */
    private lateinit var groupRoom: Activity

    @After
    fun tearDown() {
        chatService?.destroy()
        logOut()
        ChatManager.chatConfigOutput = null
    }

    /** Runs the chat service once a screen starts it, as Android does. */
    private fun runChatService() {
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return
        if (started.component?.className == ChatService::class.java.name && chatService == null) {
            chatService = Robolectric.buildService(ChatService::class.java, started).create().startCommand(0, 1)
        }
    }

    private fun roomTexts(activity: Activity): List<String> =
        activity.findViewById<RecyclerView>(R.id.chatListView)?.let { texts(it) }.orEmpty()

    /** The public room (the CHAT page), connected, then its group entry: the group list. */
    private fun AppRun.openGroupList(user: String): Activity {
        loggedIn(user).navToPage(NavPage.Others.Chat)
        val room = follow { runChatService(); it is ChatActivity && it.findViewById<View>(R.id.btnSetting)?.isShown == true }.also { publicRoom = it }
        room.findViewById<View>(R.id.flBottom).performClick()
        return follow { it is ChatGroupListActivity && (it.findViewById<RecyclerView>(R.id.rv_group_room_list)?.childCount ?: 0) > 0 }
    }

    /** The list's row of the group named [name]. */
    private fun row(list: Activity, name: String): View? = list.findViewById<RecyclerView>(R.id.rv_group_room_list)?.let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.name_text)?.text?.toString() == name }
    }

    @Test
    fun aGroupRoomOpensFromTheListAndAMessageSentComesBack() = AppRun().use { app ->
        val state = app.server.state
        val owner = state.chat.init(state.register("gowner01", "secret1".md5()))
        val me = state.chat.init(state.register("group01", "secret1".md5()))
        val group = ChatGroup(state.nextId(), "Lucky friends", owner.chatUserId).apply { members.add(owner.chatUserId); members.add(me.chatUserId) }
        group.messages.add(state.chat.message(owner, "Welcome to the group") + ("groupId" to group.id.toString()))
        state.chat.groups[group.id] = group
        val list = app.openGroupList("group01")

        // A joined group's row opens its room (NavRoutes.chatGroupActivity) with the group's history.
        row(list, "Lucky friends")!!.performClick()
        val room = app.follow { it is ChatGroupActivity && "Welcome to the group" in roomTexts(it) && it.findViewById<View>(R.id.btnSend).isEnabled }
        assertTrue(texts(room.window.decorView).contains("Lucky friends"))

        room.findViewById<TextView>(R.id.etMessage).text = "Hello group"
        room.findViewById<View>(R.id.btnSend).performClick()
        app.follow { "Hello group" in roomTexts(it) }
        assertEquals("Hello group", group.messages.last()["content"])
        assertTrue(state.chat.history.none { it["content"] == "Hello group" })
    }

    @Test
    fun aRowTappedRightAfterASearchKeystrokeOpensOnlyOnceTheListIsLaidOut() = AppRun().use { app ->
        val state = app.server.state
        val owner = state.chat.init(state.register("gowner02", "secret1".md5()))
        val me = state.chat.init(state.register("group02", "secret1".md5()))
        val group = ChatGroup(state.nextId(), "Lucky friends", owner.chatUserId).apply { members.add(owner.chatUserId); members.add(me.chatUserId) }
        state.chat.groups[group.id] = group
        val list = app.openGroupList("group02")

        // A keystroke in the search refreshes the list; the row tapped before the next layout has no position.
        list.findViewById<EditText>(R.id.et_search).setText("Lucky")
        row(list, "Lucky friends")!!.performClick()
        val rv = list.findViewById<RecyclerView>(R.id.rv_group_room_list)
        app.follow { (row(list, "Lucky friends")?.let { rv.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION) >= 0 }
        assertTrue(list === app.shown)

        row(list, "Lucky friends")!!.performClick()
        val room = app.follow { it is ChatGroupActivity }
        assertTrue(texts(room.window.decorView).contains("Lucky friends"))
    }

    @Test
    fun anOpenGroupIsJoinedFromTheList() = AppRun().use { app ->
        val state = app.server.state
        val owner = state.chat.init(state.register("gowner03", "secret1".md5()))
        val group = ChatGroup(state.nextId(), "Open table", owner.chatUserId).apply { members.add(owner.chatUserId) }
        state.chat.groups[group.id] = group
        state.register("group03", "secret1".md5())
        val list = app.openGroupList("group03")

        // A group the user is not in is joined on the chat host, then its room opens.
        row(list, "Open table")!!.performClick()
        val room = app.follow { it is ChatGroupActivity && "Open table" in texts(it.window.decorView) }
        assertTrue(texts(room.window.decorView).contains("Open table"))
        assertEquals(listOf(owner.chatUserId, state.chat.user(ChatManager.chatConfigOutput?.token)!!.chatUserId), group.members.toList())
    }

    @Test
    fun aGroupIsMadeFromTheListsAddButton() = AppRun().use { app ->
        val state = app.server.state
        state.register("group02", "secret1".md5())
        val list = app.openGroupList("group02")

        // The add button opens the user picker; its OK opens the new group's form.
        list.findViewById<View>(R.id.iv_add_new_group).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val form = app.follow { it is ChatGroupInfoActivity && it.findViewById<View>(R.id.et_group_name) != null }
        form.findViewById<EditText>(R.id.et_group_name).setText("Night owls")
        form.findViewById<View>(R.id.btn_confirm).performClick()

        // The chat host makes the group, and its room opens.
        val room = app.follow { it is ChatGroupActivity && "Night owls" in texts(it.window.decorView) }
        assertTrue(texts(room.window.decorView).contains("Night owls"))
        val group = state.chat.groups.values.single()
        assertEquals(listOf("Night owls", listOf(state.chat.user(ChatManager.chatConfigOutput?.token)!!.chatUserId)), listOf(group.name, group.members.toList()))
    }

    /** [me]'s group "Card club" with [friend]: its room's settings open the edit screen, which lists the friend (resType 10). */
    private fun AppRun.openEditScreen(me: String, friend: String): Pair<Activity, ChatGroup> {
        val state = server.state
        val other = state.chat.init(state.register(friend, "secret1".md5()))
        val mine = state.chat.init(state.register(me, "secret1".md5()))
        val group = ChatGroup(state.nextId(), "Card club", mine.chatUserId).apply { members.add(mine.chatUserId); members.add(other.chatUserId) }
        state.chat.groups[group.id] = group
        row(openGroupList(me), "Card club")!!.performClick()
        groupRoom = follow { it is ChatGroupActivity && it.findViewById<View>(R.id.btnSettingBottom)?.isShown == true }
        groupRoom.findViewById<View>(R.id.btnSettingBottom).performClick()
        return follow { it is ChatGroupInfoEditActivity && it.findViewById<TextView>(R.id.tv_members)?.text?.toString() == friend } to group
    }

    @Test
    fun theRoomsSettingsEditTheGroup() = AppRun().use { app ->
        val (edit, group) = app.openEditScreen("group04", "gfriend04")

        // The edit screen shows the group's name; Confirm sends the new one.
        val name = edit.findViewById<EditText>(R.id.et_group_name)
        assertEquals("Card club", name.text.toString())
        name.setText("Card kings")
        edit.findViewById<View>(R.id.btn_confirm).performClick()

        // The chat host renames the group; the group list, opened again from the public room, shows the new name.
        app.follow { edit.isFinishing && group.name == "Card kings" }
        assertEquals("Card kings", group.name)
        groupRoom.finish()
        app.backTo(publicRoom).findViewById<View>(R.id.flBottom).performClick()
        assertTrue(row(app.follow { it is ChatGroupListActivity && row(it, "Card kings") != null }, "Card kings") != null)
    }

    @Test
    fun theEditScreensPickerAddsAMember() = AppRun().use { app ->
        val pal = app.server.state.let { it.chat.init(it.register("gpal05", "secret1".md5())) }
        app.server.state.chat.upgrade(pal.sid) // his chat is open: an online user
        val (edit, group) = app.openEditScreen("group05", "gfriend05")

        // Add members opens the picker (black list, resType 17, then online users, 14), which lists him; he is ticked.
        edit.findViewById<View>(R.id.btn_add_members).performClick()
        app.follow { ShadowDialog.getLatestDialog()?.window?.decorView?.let { textView(it, "gpal05") } != null }
        val picker = ShadowDialog.getLatestDialog()
        textView(picker.window!!.decorView, "gpal05")!!.performClick()
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("gfriend05, gpal05", edit.findViewById<TextView>(R.id.tv_members).text.toString())

        // Confirm sends the members' ids; the chat host adds him to the group.
        edit.findViewById<View>(R.id.btn_confirm).performClick()
        app.follow { edit.isFinishing && pal.chatUserId in group.members }
        assertTrue(pal.chatUserId in group.members)
        assertEquals(3, group.members.size)
    }
}
