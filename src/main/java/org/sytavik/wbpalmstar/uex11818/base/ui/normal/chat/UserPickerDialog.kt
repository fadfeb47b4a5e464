package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.DialogFragment
import app.core.NavRoutes
import app.coroutine.JsonUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupReceiveEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupRequestEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupUserEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupUserListEntity

/**
 * Picks the members of a new chat group among the users online in the chat (QUERY_ONLINE_USER,
 * answered as resType 14), the ones already picked ticked. Confirm hands the picks to the host
 * screen when it is a UserPickerListener, else opens the new group's form with them.
 */
class UserPickerDialog : DialogFragment() {

    interface UserPickerListener {
        fun onUsersSelected(selectedGroupUsers: ArrayList<GroupUserEntity>)
    }

    private val selectedUsers = ArrayList<GroupUserEntity>()
    private var userList: LinearLayout? = null

    fun setUsers(users: ArrayList<*>?) {
        selectedUsers.clear()
        users?.filterIsInstance<GroupUserEntity>()?.let { selectedUsers.addAll(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        userList = list
        EventBus.getDefault().post(ChatGroupRequestEvent(ChatGroupRequestEvent.Type.REQUEST_QUERY_ONLINE_USER))
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.chat_group_pick_users)
            .setView(ScrollView(requireContext()).apply { addView(list) })
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm(ArrayList(selectedUsers)) }
            .create()
    }

    /** From the group list (not a listener) the picks open the new group's form (ChatGroupInfoActivity). */
    private fun onConfirm(users: ArrayList<GroupUserEntity>) {
        (activity as? UserPickerListener)?.onUsersSelected(users) ?: parentFragment?.startActivityForResult(
            Intent(requireContext(), ChatGroupInfoActivity::class.java)
                .putExtra("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_GROUP_USER_LIST", users), 0
        )
    }

    /** The online users (resType 14) but the user himself, each with a tick for picking. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatGroupReceiveEvent) {
        if (event.type != 14) return
        val me = ChatManager.chatConfigOutput?.chatUserId?.toString()
        val users = JsonUtils.fromJson(event.responseContent, NavRoutes.getGson(), GroupUserListEntity::class.java)?.groupUsers.orEmpty()
        userList?.removeAllViews()
        users.filter { it.userId != me }.forEach { user ->
            userList?.addView(CheckBox(requireContext()).apply {
                text = user.nickName
                isChecked = user in selectedUsers
                setOnCheckedChangeListener { _, checked -> if (checked) selectedUsers.add(user) else selectedUsers.remove(user) }
            })
        }
    }
}
