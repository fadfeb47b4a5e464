package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.CreateGroupEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupRoomEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupUserEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.UpdateGroupEntity

/**
 * The new group's form (in ChatGroupInfoActivity): its name, an optional password and the members
 * picked; "add members" asks the host screen (UserSelectListener) for the user picker.
 */
class UserSelectFragment : Fragment() {

    interface UserSelectListener {
        fun showUserPicker(selectedGroupUsers: ArrayList<GroupUserEntity>)
    }

    private var selectedUsers = ArrayList<GroupUserEntity>()
    /** The group being edited (ChatGroupInfoEditActivity): its name fills the form. */
    private var groupRoom: GroupRoomEntity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_add_members).setOnClickListener {
            (activity as? UserSelectListener)?.showUserPicker(selectedUsers)
        }
        groupRoom?.let { view.findViewById<EditText>(R.id.et_group_name).setText(it.groupName) }
        showMembers()
    }

    fun setGroupRoom(room: GroupRoomEntity) {
        groupRoom = room
    }

    fun setSelectedUsers(users: ArrayList<GroupUserEntity>) {
        selectedUsers = users
        showMembers()
    }

    private fun showMembers() {
        view?.findViewById<TextView>(R.id.tv_members)?.text = selectedUsers.joinToString(", ") { it.nickName.orEmpty() }
    }

    /** The group as typed: name, password (none when left empty) and the picked users' ids. */
    fun getCreateGroupEntity() = CreateGroupEntity().apply {
        name = view?.findViewById<EditText>(R.id.et_group_name)?.text?.toString()?.trim()
        password = view?.findViewById<EditText>(R.id.et_group_password)?.text?.toString()?.takeIf { it.isNotEmpty() }
        userIds = selectedUsers.mapNotNull { it.userId }
    }

    /** The edited group's name and password as typed (no password when left empty) and the members' ids. */
    fun getUpdateGroupEntity() = UpdateGroupEntity().apply {
        name = view?.findViewById<EditText>(R.id.et_group_name)?.text?.toString()?.trim()
        password = view?.findViewById<EditText>(R.id.et_group_password)?.text?.toString()?.takeIf { it.isNotEmpty() }
        userIds = selectedUsers.mapNotNull { it.userId }
    }
}
