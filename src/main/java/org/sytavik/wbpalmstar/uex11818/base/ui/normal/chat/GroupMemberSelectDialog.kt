/*
 * Shows a full-screen dialog for choosing group members and returns the choice to the host
 * activity. onAttach registers on the default EventBus and posts a black-user query for groupId. A
 * type 17 reply is parsed into blackUsersEntity and then triggers the online-user query. A type 14
 * reply is parsed, stripped of black-listed users and handed to ChatSelectMemberView. setGroupId,
 * setSelectedUsers and addAlreadyUsers must run before the dialog is attached and created, since
 * onAttach and onCreateDialog read those fields.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import app.constants.IntConstants
import app.constants.LayoutIds
import app.constants.StringRes
import app.constants.StyleIds
import app.coroutine.JsonUtils
import app.coroutine.ResourceUtils
import app.core.NavRoutes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupReceiveEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupRequestEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupBlackUsersEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupUserEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupUserListEntity

class GroupMemberSelectDialog : DialogFragment(), View.OnClickListener,
    ChatSelectMemberView.MemberSelectListener {
    private var selectMemberView: ChatSelectMemberView? = null
    private var toolbar: Toolbar? = null
    private var titleView: TextView? = null
    private var closeButton: ImageView? = null
    private var confirmButton: TextView? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var listener: GroupMemberSelectListener? = null
    private lateinit var eventBus: EventBus
    /**
     * setSelectedUsers replaces this with the caller's own list object, and onCreateDialog passes
     * that same reference to the member view.
     */
    private var selectedUsers = ArrayList<GroupUserEntity>()
    /**
     * Grows with each addAlreadyUsers call and never removes duplicates.
     */
    private var alreadyUsers = ArrayList<GroupUserEntity>()
    /**
     * Starts empty, so a member list arriving before any black-user reply is shown unfiltered.
     */
    private var blackUsersEntity: GroupBlackUsersEntity = GroupBlackUsersEntity()
    private var groupId: String? = null

    interface GroupMemberSelectListener {
        fun onMembersConfirmed(users: ArrayList<GroupUserEntity>)
    }

    private fun getScreenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }

    /**
     * A null or blank response falls back to an empty GroupUserListEntity, so the view is still
     * refreshed rather than left with stale data.
     */
    private fun applyGroupUsers(responseContent: String?) {
        val parsedEntity: GroupUserListEntity? =
            if (!responseContent.isNullOrBlank())
                JsonUtils.fromJson(responseContent, NavRoutes.getJsonParser(), GroupUserListEntity::class.java)
            else null
        val groupUserListEntity = parsedEntity ?: GroupUserListEntity()
        // black-listed users are not offered for selection
        groupUserListEntity.groupUsers?.removeAll(blackUsersEntity.groupUsers.toList())
        selectMemberView?.setGroupUserList(groupUserListEntity)
        selectMemberView?.refreshList()
    }

    fun applySkin(toolbar: Toolbar, skin: String = SystemSettingsManager.getSkinStyle()) {
        val skinStyle = skin.lowercase()
        ResourceUtils.setBackgroundDrawableRes(toolbar, "skin_bar_$skinStyle")
    }

    /**
     * With a null groupId nothing is posted. Within this class the online-user query is only sent
     * from handleBlackUsers, so no member list is requested then.
     */
    fun queryBlackUsers(groupId: String?) {
        if (groupId != null) {
            val event = ChatGroupRequestEvent(ChatGroupRequestEvent.Type.REQUEST_QUERY_GROUP_BLACK_USER)
            event.setGroupId(groupId)
            EventBus.getDefault().post(event)
        }
    }

    fun queryOnlineUsers() {
        EventBus.getDefault()
            .post(ChatGroupRequestEvent(ChatGroupRequestEvent.Type.REQUEST_QUERY_ONLINE_USER))
    }

    /**
     * Stores the black list before posting the online-user query, so the later type 14 reply can
     * be filtered against it. A null or blank response resets it to an empty entity.
     */
    fun handleBlackUsers(responseContent: String?) {
        val parsedEntity: GroupBlackUsersEntity? =
            if (!responseContent.isNullOrBlank())
                JsonUtils.fromJson(responseContent, NavRoutes.getJsonParser(), GroupBlackUsersEntity::class.java)
            else null
        blackUsersEntity = parsedEntity ?: GroupBlackUsersEntity()
        queryOnlineUsers()
    }

    fun addAlreadyUsers(list: ArrayList<GroupUserEntity>) {
        alreadyUsers.addAll(list)
    }

    fun setGroupId(groupId: String?) {
        this.groupId = groupId
    }

    fun setSelectedUsers(selectedUsers: ArrayList<GroupUserEntity>) {
        this.selectedUsers = selectedUsers
    }

    /**
     * Called by the member view as the selection changes. For example, with 3 users selected the
     * title becomes the title_selected_member text followed by " (3)"; with none it reverts to
     * title_select_member.
     */
    override fun onSelectedCountChanged(selectedGroupUsers: ArrayList<GroupUserEntity>) {
        if (selectedGroupUsers.isEmpty()) {
            titleView?.text = getString(StringRes.title_select_member)
        } else {
            titleView?.text = getString(StringRes.title_selected_member) + " (" + selectedGroupUsers.size + ")"
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * The hosting context must implement GroupMemberSelectListener, otherwise attaching throws.
     * Registration here is paired with the unregister in onDestroy.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is GroupMemberSelectListener) {
            listener = context
            eventBus = EventBus.getDefault()
            eventBus.register(this)
            queryBlackUsers(groupId)
        } else {
            throw RuntimeException(
                "$context must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onClick(view: View?) {
        val viewId = view?.id
        if (viewId == closeButton?.id) {
            dismiss()
        } else if (viewId == confirmButton?.id) {
            // Hands over the view's editGroupUser list, not the selectedUsers field, and then
            // closes the dialog.
            selectMemberView?.let { listener?.onMembersConfirmed(it.editGroupUser) }
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, StyleIds.member_select_dialog)
    }

    /**
     * Inflates the layout by hand and sets it as the dialog content instead of returning it from
     * onCreateView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val contentView = View.inflate(context, LayoutIds.dialog_group_member_select, null)
        toolbar = contentView.findViewById(IntConstants.toolbar)
        selectMemberView = contentView.findViewById(IntConstants.chat_select_member_view)
        closeButton = contentView.findViewById(IntConstants.iv_close)
        confirmButton = contentView.findViewById(IntConstants.tv_confirm)
        titleView = contentView.findViewById(IntConstants.tv_title)

        toolbar?.let { applySkin(it) }

        // These setters read fields filled by the public setters, so those must be called before
        // the dialog is created.
        selectMemberView?.setSelectedGroupUser(selectedUsers)
        selectMemberView?.setAlreadyUsers(alreadyUsers)
        selectMemberView?.setOnViewInteractionListener(this)
        closeButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)

        // stretch the member list to the full screen height
        val llMember = contentView.findViewById<LinearLayout>(IntConstants.ll_member)
        val params = llMember.layoutParams
        // Uses the full display height from the system resources, not the window height, and only
        // when the layout has params.
        params?.height = getScreenHeight()
        llMember.layoutParams = params
        val window = dialog.window
        // Hides the status bar while the dialog is shown.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        dialog.setContentView(contentView)
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters in onDestroy rather than onDetach, so events keep arriving until the
        // fragment is destroyed.
        eventBus.unregister(this)
    }

    /**
     * MAIN thread mode makes sure the view updates in applyGroupUsers run on the UI thread. Event
     * types other than 14 and 17 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(chatGroupReceiveEvent: ChatGroupReceiveEvent) {
        // 14: group user list received, 17: group black users received
        when (chatGroupReceiveEvent.type) {
            14 -> applyGroupUsers(chatGroupReceiveEvent.responseContent)
            17 -> handleBlackUsers(chatGroupReceiveEvent.responseContent)
            else -> {}
        }
    }

    override fun onStart() {
        super.onStart()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
