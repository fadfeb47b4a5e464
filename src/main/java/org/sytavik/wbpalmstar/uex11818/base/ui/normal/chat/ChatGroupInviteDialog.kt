/*
 * Shows a full-height bottom-sheet dialog for picking group members to invite, and talks to the
 * chat layer only through EventBus. The caller must call setGroupId before the dialog is created,
 * because onCreateDialog at once posts a request for the invite list of that group. The reply
 * comes back as a ChatGroupReceiveEvent, which onEvent hands to parseMembers and then to the
 * member selector. Each change in the selection rewrites the title through
 * onSelectedGroupUsersChanged. Confirm posts an invite request with the selected user ids and
 * closes the dialog.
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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import core.GsonProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupReceiveEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupRequestEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupUserEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupUserListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.InviteGroupEntity
import app.constants.LayoutIds
import app.constants.StringRes
import app.constants.StyleIds
import app.config.ViewIds
import app.coroutine.JsonUtils
import util.setBackgroundDrawableRes

class ChatGroupInviteDialog : DialogFragment(), View.OnClickListener, ChatSelectMemberView.MemberSelectListener {

    /**
     * Prefix of the skin-specific toolbar background name; applySkinStyle adds the lowercased skin
     * style to it.
     */
    companion object {
        private const val STYLE_SKIN_BAR = "skin_bar_"
    }

    /**
     * Assigned and registered in onAttach and unregistered in onDestroy, so the dialog receives
     * replies for its whole fragment lifetime.
     */
    private lateinit var eventBus: EventBus
    private var memberSelectView: ChatSelectMemberView? = null
    private var toolbar: Toolbar? = null
    private var titleView: TextView? = null
    private var dismissButton: ImageView? = null
    private var confirmButton: TextView? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Stays null until setGroupId is called; while it is null, both queryInviteList and
     * sendInviteGroup post nothing.
     */
    private var groupId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the bottom-sheet dialog theme; it must be set in onCreate so it is in place
        // before super.onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, StyleIds.BOTTOM_SHEET_DIALOG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val view = View.inflate(
            context,
            LayoutIds.DIALOG_CHAT_GROUP_INVITE,
            null
        )
        toolbar = view.findViewById(ViewIds.TOOLBAR)
        memberSelectView = view.findViewById(ViewIds.MEMBER_SELECT_VIEW)
        dismissButton = view.findViewById(ViewIds.DISMISS_BUTTON)
        confirmButton = view.findViewById(ViewIds.CONFIRM_BUTTON)
        titleView = view.findViewById(ViewIds.TITLE_VIEW)

        toolbar = view.findViewById(ViewIds.TOOLBAR)

        // The dialog is the selector's listener, so selection changes reach
        // onSelectedGroupUsersChanged and update the title.
        memberSelectView?.setOnViewInteractionListener(this)
        dismissButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)
        confirmButton?.text = getString(StringRes.CONFIRM)

        toolbar?.applySkinStyle()

        // 获取bottom_sheet布局并设置高度为全屏
        val bottomSheet = view.findViewById<LinearLayout>(ViewIds.BOTTOM_SHEET)
        // Sets the sheet height to the full display height in pixels instead of the layout's own
        // height.
        val layoutParams = bottomSheet.layoutParams
        // 获取屏幕高度
        layoutParams?.height = getScreenHeight()
        bottomSheet.layoutParams = layoutParams

        // 隐藏状态栏
        dialog.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        dialog.setContentView(view)

        // Runs after the views exist and after onAttach has registered on the bus, so the
        // member-list reply can be received and shown.
        queryInviteList(groupId)

        return dialog
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Builds the background name from the skin style, for example skin style "Red" gives
     * "skin_bar_red", and passes that string to setBackgroundDrawableRes.
     */
    fun Toolbar.applySkinStyle(skinStyle: String = SystemSettingsManager.getSkinStyle()) {
        val style = skinStyle.lowercase()
        setBackgroundDrawableRes(
            "$STYLE_SKIN_BAR$style"
        )
    }

    override fun onStart() {
        super.onStart()
        // 设置弹窗初始状态为完全展开
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onClick(view: View?) {
        // Matches the clicked view by id against the two buttons; clicks on any other id do
        // nothing.
        when (view?.id) {
            dismissButton?.id -> {
                dismiss()
            }

            confirmButton?.id -> {
                // The selected ids go into the request, and the dialog closes right after posting,
                // whether or not a request was actually sent.
                val inviteGroupEntity = InviteGroupEntity()
                inviteGroupEntity.userIds = memberSelectView?.getSelectedGroupUserIds()
                sendInviteGroup(
                    groupId,
                    inviteGroupEntity
                )
                dismiss()
            }
        }
    }

    fun sendInviteGroup(
        groupId: String?,
        inviteGroupEntity: InviteGroupEntity
    ) {
        // A null group id drops the invite without posting anything.
        groupId?.let {
            val event = ChatGroupRequestEvent(ChatGroupRequestEvent.Type.REQUEST_INVITE_GROUP)
            event.groupId = groupId
            event.inviteGroupEntity = inviteGroupEntity
            EventBus.getDefault().post(event)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        eventBus = EventBus.getDefault()
        eventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        eventBus.unregister(this)
    }

    /**
     * Delivered on the main thread, so parseMembers can touch the selector view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatGroupReceiveEvent) {
        when (event.type) {
            // 类型 14 的响应内容为成员列表
            14 -> {
                parseMembers(event.responseContent)
            }

            else -> {}
        }
    }

    fun queryInviteList(groupId: String?) {
        groupId?.let {
            val event = ChatGroupRequestEvent(ChatGroupRequestEvent.Type.REQUEST_QUERY_GROUP_INVITE_LIST)
            event.groupId = groupId
            EventBus.getDefault().post(event)
        }
    }

    private fun parseMembers(memberListText: String?) {
        // Null or blank text, or a null parse result, gives an empty GroupUserListEntity, so the
        // selector is always given a list.
        val memberList = memberListText.takeIf { !it.isNullOrBlank() }
            ?.let { JsonUtils.fromJson(it, GsonProvider.getGson(), GroupUserListEntity::class.java) }
            ?: GroupUserListEntity()
        memberSelectView?.setMembers(memberList)
    }

    fun getScreenHeight(): Int {
        // Reads the whole display's metrics from the system resources, not the window's.
        return Resources.getSystem().displayMetrics.heightPixels
    }

    fun setGroupId(
        groupId: String
    ) {
        this.groupId = groupId
    }

    override fun onSelectedGroupUsersChanged(selectedGroupUsers: ArrayList<GroupUserEntity>) {
        // With no selection, the title returns to the plain prompt; otherwise it shows a count,
        // for example three users give the SELECTED_MEMBERS text followed by " (3)".
        if (selectedGroupUsers.isEmpty()) {
            titleView?.text = getString(StringRes.SELECT_MEMBERS)
            return
        }
        val selectedSize: Int = selectedGroupUsers.size
        val content = getString(StringRes.SELECTED_MEMBERS) + " (" + selectedSize + ")"
        titleView?.text = content
    }
}
