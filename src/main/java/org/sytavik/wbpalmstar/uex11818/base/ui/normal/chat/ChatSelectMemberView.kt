/*
 * Keeps three lists (the group's members, the users offered, and the ticked selection) and
 * rebuilds one CheckBox row per distinct userId from the first two whenever the selection, the
 * members or the offered users are set, or refreshList is called. setGroupUserList stores the
 * offered users without redrawing, so their rows appear only after a later refresh. Ticking adds
 * the user to the selection, and unticking removes every entry with that userId.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupUserEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupUserListEntity

/**
 * The member picker of the group dialogs (inviting, editing the members): a row with a tick for
 * each user, the group's members (setAlreadyUsers) first, then the users offered; the ticked
 * users are the selection, which starts from setSelectedGroupUser and is reported to the listener
 * on each change.
 */
class ChatSelectMemberView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ScrollView(context, attributeSet) {

    /**
     * Both do nothing by default, so a listener overrides only what it needs; both get the live
     * selection list, not a copy.
     */
    interface MemberSelectListener {
        fun onSelectedGroupUsersChanged(selectedGroupUsers: ArrayList<GroupUserEntity>) {}
        fun onSelectedCountChanged(selectedGroupUsers: ArrayList<GroupUserEntity>) {}
    }

    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var listener: MemberSelectListener? = null
    private var alreadyUsers: List<GroupUserEntity> = emptyList()
    private var groupUsers: List<GroupUserEntity> = emptyList()

    /** The users ticked. */
    var editGroupUser = ArrayList<GroupUserEntity>()
        private set

    init {
        addView(rows)
    }

    fun setOnViewInteractionListener(listener: MemberSelectListener) {
        this.listener = listener
    }

    fun setSelectedGroupUser(users: ArrayList<GroupUserEntity>) {
        // The list is copied, so later ticks leave the caller's list unchanged.
        editGroupUser = ArrayList(users)
        refreshList()
    }

    fun setAlreadyUsers(users: ArrayList<GroupUserEntity>) {
        alreadyUsers = users
        refreshList()
    }

    fun setGroupUserList(list: GroupUserListEntity) {
        groupUsers = list.groupUsers.orEmpty()
    }

    fun setMembers(list: GroupUserListEntity) {
        setGroupUserList(list)
        refreshList()
    }

    fun getSelectedGroupUserIds(): List<String> = editGroupUser.mapNotNull { it.userId }

    /**
     * Rows are thrown away and rebuilt, so ticks survive only through editGroupUser; distinctBy
     * keeps the first entry per userId, so a user in both lists shows once, and users with a null
     * userId share one row.
     */
    fun refreshList() {
        rows.removeAllViews()
        (alreadyUsers + groupUsers).distinctBy { it.userId }.forEach { user ->
            rows.addView(CheckBox(context).apply {
                text = user.nickName
                isChecked = editGroupUser.any { it.userId == user.userId }
                // The listener is set after isChecked, so the initial tick fires no callbacks.
                setOnCheckedChangeListener { _, checked ->
                    if (checked) editGroupUser.add(user) else editGroupUser.removeAll { it.userId == user.userId }
                    listener?.onSelectedGroupUsersChanged(editGroupUser)
                    listener?.onSelectedCountChanged(editGroupUser)
                }
            })
        }
    }
}
