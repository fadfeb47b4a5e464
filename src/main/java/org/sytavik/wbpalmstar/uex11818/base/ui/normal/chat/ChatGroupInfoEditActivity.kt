/*
 * Edits the member list of an existing group chat. onCreate posts a group-user query for the group
 * id from the intent, and the member list appears only when a type-10 reply arrives: it is parsed,
 * the current user is dropped, and the rest go to a UserSelectFragment along with the group room.
 * Confirm builds an UpdateGroupEntity and sends it through editFlow.checkUpdateGroup, whose submit
 * callback posts an update request for the same group id and ends the flow. Both intent keys match
 * those written by ChatGroupInfoActivity.createArguments, and replies arrive as
 * ChatGroupReceiveEvent on the main thread.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.os.Bundle
import android.view.View
import app.base2.BaseMessageActivity
import app.core.NavRoutes
import app.coroutine.JsonUtils
import app.coroutine.setBackgroundDrawableRes
import delegate.ActivityBindingDelegate
import app.flow.MainDispatcherProvider
import app.util.showCenteredLongToast
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityChatGroupInfoBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupReceiveEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupRequestEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupRoomEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupUserEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupUserListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.UpdateGroupEntity

class ChatGroupInfoEditActivity : BaseMessageActivity(), View.OnClickListener,
    UserSelectFragment.UserSelectListener, GroupMemberSelectDialog.GroupMemberSelectListener {
    private val userSelectFragment = UserSelectFragment()
    
    
    /**
     * May be null; then no query is posted and submitting posts no update.
     */
    val groupId by lazy {
        readGroupId(this)
    }
    
    
    /**
     * Non-null cast of the group extra, read lazily when the member list is first shown.
     */
    val groupRoom by lazy {
        readGroupRoom(this)
    }
    
    private val editFlow = MainDispatcherProvider()
    override val supportsFeature: Boolean
        get() = true
    
    private val binding: ActivityChatGroupInfoBinding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(this, ActivityChatGroupInfoBinding::class.java, BindingMode.INFLATE)
    }

    override fun closeActivity() {
        finish()
    }

    companion object {
        private fun readGroupId(activity: ChatGroupInfoEditActivity): String? {
            return activity.intent?.extras?.getString("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_GROUP_ID")
        }

        private fun readGroupRoom(activity: ChatGroupInfoEditActivity): GroupRoomEntity {
            return activity.intent?.extras?.getSerializable("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_GROUP") as GroupRoomEntity
        }

        private fun showCreateError(activity: ChatGroupInfoEditActivity) {
            activity.showCenteredLongToast(activity.getString(R.string.createGroupError))
        }

        private fun showNetworkError(activity: ChatGroupInfoEditActivity) {
            activity.showCenteredLongToast(activity.getString(R.string.networkError))
        }

        /**
         * finishFlow runs even when groupId is null and no request went out.
         */
        private fun submitUpdateGroup(entity: UpdateGroupEntity, activity: ChatGroupInfoEditActivity) {
            entity.md5Password()
            activity.groupId?.let { activity.postUpdateGroupRequest(it, entity) }
            activity.finishFlow()
        }

        /**
         * No-op, passed as the second callback to checkUpdateGroup.
         */
        private fun ignoreResult() {
        }
    }

    override fun applySkinStyle(skinStyle: String) {
        super.applySkinStyle(skinStyle)
        binding.titleBar.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
    }

    private fun bindListeners() {
        binding.titleBar.btnBack.setOnClickListener(this)
        binding.titleBar.btnConfirm.setOnClickListener(this)
    }

    fun postUpdateGroupRequest(groupId: String, entity: UpdateGroupEntity) {
        val event = ChatGroupRequestEvent(ChatGroupRequestEvent.Type.REQUEST_UPDATE_GROUP)
        event.setUpdateGroupEntity(entity)
        event.setGroupId(groupId)
        EventBus.getDefault().post(event)
    }

    /**
     * Posts nothing for a null id, so the screen then stays without a member list.
     */
    fun requestGroupUsers(groupId: String?) {
        groupId?.let {
            val event = ChatGroupRequestEvent(ChatGroupRequestEvent.Type.REQUEST_QUERY_GROUP_USER)
            event.setGroupId(groupId)
            EventBus.getDefault().post(event)
        }
    }

    /**
     * Called for each users reply; the isAdded guard lets a second reply refresh the selection
     * without adding the fragment again.
     */
    fun showMemberList(groupUsers: ArrayList<GroupUserEntity>) {
        userSelectFragment.apply {
            setSelectedUsers(groupUsers)
            setGroupRoom(this@ChatGroupInfoEditActivity.groupRoom)
        }
        supportFragmentManager.beginTransaction().apply {
            if (!userSelectFragment.isAdded) {
                add(R.id.fragmentContainer, userSelectFragment)
            }
            commit()
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            binding.titleBar.btnBack.id -> {
                // Unlike the create screen, back returns no user list before ending the flow.
                finishFlow()
            }

            binding.titleBar.btnConfirm.id -> {
                val attributes = userSelectFragment.getUpdateGroupEntity()
                // Callbacks in order: create-error toast, nothing, network-error toast, and
                // submit; which one runs is decided inside checkUpdateGroup.
                editFlow.checkUpdateGroup(
                    attributes,
                    { showCreateError(this) },
                    { ignoreResult() },
                    { showNetworkError(this) },
                    { submitUpdateGroup(attributes, this) }
                )
            }
        }
    }

    /**
     * Replaces the fragment's whole selection with the dialog's confirmed members.
     */
    override fun onMembersConfirmed(selectedGroupUsers: ArrayList<GroupUserEntity>) {
        userSelectFragment.setSelectedUsers(selectedGroupUsers)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatGroupReceiveEvent) {
        when (event.type) {
            // 8: response to the update-group request
            8 -> {
                handleGroupUpdateResponse(event.responseContent)
            }

            // 10: response to the group-user query
            10 -> {
                handleGroupUsersResponse(event.responseContent)
            }

            else -> {}
        }
    }

    /**
     * A blank reply falls back to an empty GroupUserListEntity, and a null groupUsers list shows
     * nothing. Only the first member whose userId equals the configured chat user id as a string
     * is removed; for example, members "5" and "7" with chat user 7 leave only "5", and when no
     * member matches, nothing is removed.
     */
    fun handleGroupUsersResponse(responseContent: String?) {
        val groupUserListEntity = (if (responseContent.isNullOrBlank()) null else JsonUtils.fromJson(
            responseContent, NavRoutes.moshi,
            GroupUserListEntity::class.java
        )) ?: GroupUserListEntity()
        // The current user is not listed among the members
        groupUserListEntity.groupUsers?.remove(groupUserListEntity.groupUsers?.find { it.userId == ChatManager.chatConfigOutput?.chatUserId.toString() })
        groupUserListEntity.groupUsers?.let { showMemberList(it) }
    }

    fun handleGroupUpdateResponse(responseContent: String?) {
        val groupUserListEntity = if (responseContent.isNullOrBlank()) null else JsonUtils.fromJson(
            responseContent, NavRoutes.moshi,
            UpdateGroupEntity::class.java
        )
    }

    /**
     * The query goes out here, but the fragment is not added until the reply is handled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        bindListeners()
        requestGroupUsers(groupId)
    }

    /**
     * The same list is passed both as the selection and as the existing members; the group id
     * passed may be null.
     */
    override fun showUserPicker(selectedGroupUsers: ArrayList<GroupUserEntity>) {
        GroupMemberSelectDialog().apply {
            setSelectedUsers(selectedGroupUsers)
            addAlreadyUsers(selectedGroupUsers)
            setGroupId(this@ChatGroupInfoEditActivity.groupId)
            showNow(supportFragmentManager, "")
        }
    }
}
