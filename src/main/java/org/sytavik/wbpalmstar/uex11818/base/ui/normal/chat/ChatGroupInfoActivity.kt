/*
 * Lets the user pick members for a new group chat and submits a create request. onCreate inflates
 * the binding, wires the title-bar buttons and hosts a UserSelectFragment seeded with the user
 * list from the launching intent. Confirm builds a CreateGroupEntity from the fragment and passes
 * it to createGroupFlow.checkCreateGroup with four callbacks; the last one posts a
 * ChatGroupRequestEvent on EventBus. The reply comes back as a ChatGroupReceiveEvent on the main
 * thread, where type 11 shows a success toast, opens the new room when one is parsed, and ends the
 * flow.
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
import app.util.openActivity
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
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.CreateGroupEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.CreateGroupSuccessEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupRoomEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupUserEntity

class ChatGroupInfoActivity : BaseMessageActivity(), View.OnClickListener, UserSelectFragment.UserSelectListener, UserPickerDialog.UserPickerListener {
    private val userSelectFragment = UserSelectFragment()
    
    /**
     * Read on first access and requires the launching intent to carry the user-list extra; a null
     * result fails the non-null cast.
     */
    val initialUsers by lazy { readInitialUsers(this) }
    private val createGroupFlow = MainDispatcherProvider()
    override val supportsFeature: Boolean
        get() = true
    
    /**
     * Built through the delegate in INFLATE mode; onCreate hands binding.root to setContentView,
     * so the views exist before any listener is bound.
     */
    val binding: ActivityChatGroupInfoBinding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(this, ActivityChatGroupInfoBinding::class.java, BindingMode.INFLATE)
    }

    override fun closeActivity() {
        finish()
    }

    companion object {
        /**
         * The config and sign data are whatever ChatManager holds at call time; the group and
         * group-id keys are the ones ChatGroupInfoEditActivity reads back.
         */
        fun createArguments(groupRoom: GroupRoomEntity): Bundle {
            val args = Bundle()
            args.putSerializable(
                "org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_CONFIG_OUTPUT", ChatManager.chatConfigOutput
            )
            args.putSerializable(
                "org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_SIGN_DATA", ChatManager.chatSignData
            )
            args.putSerializable(
                "org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_GROUP",
                groupRoom
            )
            args.putString("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_GROUP_ID", groupRoom.id)
            return args
        }

        private fun readInitialUsers(activity: ChatGroupInfoActivity): ArrayList<GroupUserEntity> {
            return activity.intent?.extras?.getSerializable("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_GROUP_USER_LIST") as ArrayList<GroupUserEntity>
        }

        private fun showCreateError(activity: ChatGroupInfoActivity) {
            activity.showCenteredLongToast(activity.getString(R.string.createGroupError))
        }

        private fun showNetworkError(activity: ChatGroupInfoActivity) {
            activity.showCenteredLongToast(activity.getString(R.string.networkError))
        }

        /**
         * md5Password is called on the entity before it is posted.
         */
        private fun submitCreateGroup(entity: CreateGroupEntity, activity: ChatGroupInfoActivity) {
            entity.md5Password()
            activity.postCreateGroupRequest(entity)
        }

        /**
         * No-op, passed as the second callback to checkCreateGroup.
         */
        private fun ignoreResult() {
        }
    }

    override fun applySkinStyle(skinStyle: String) {
        super.applySkinStyle(skinStyle)
        // The drawable name comes from the lowercased style, for example "Blue" gives
        // "skin_bar_blue".
        binding.titleBar.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
    }

    /**
     * The isAdded guard keeps a repeat call from adding the fragment twice; the selection is still
     * replaced and the transaction still committed.
     */
    fun setupUserList() {
        userSelectFragment.setSelectedUsers(initialUsers)
        supportFragmentManager.beginTransaction().apply {
            if (!userSelectFragment.isAdded) {
                add(R.id.fragmentContainer, userSelectFragment)
            }
            commit()
        }
    }

    fun bindListeners() {
        binding.titleBar.btnBack.setOnClickListener(this)
        binding.titleBar.btnConfirm.setOnClickListener(this)
    }

    fun postCreateGroupRequest(entity: CreateGroupEntity) {
        val event = ChatGroupRequestEvent(ChatGroupRequestEvent.Type.REQUEST_CREATE_GROUP)
        event.setCreateGroupEntity(entity)
        EventBus.getDefault().post(event)
    }

    /**
     * Blank or null content skips parsing, yet the success toast still shows; for example, an
     * empty reply gives the toast, opens no room, and then ends the flow.
     */
    fun handleCreateGroupResponse(responseContent: String?) {
        val groupRoomEntity = if (responseContent.isNullOrBlank()) null else JsonUtils.fromJson(
            responseContent, NavRoutes.moshi,
            CreateGroupSuccessEntity::class.java
        )
        showCenteredLongToast(getString(R.string.createGroupSuccess))

        groupRoomEntity?.groupRoom?.let { openGroupRoom(it) }
        finishFlow()
    }

    fun openGroupRoom(groupRoomEntity: GroupRoomEntity) {
        val launcher = NavRoutes.getChatGroupActivity()
        openActivity(launcher) {
            createArguments(groupRoomEntity)
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            binding.titleBar.btnBack.id -> {
                // The back button hands back the unchanged initialUsers before ending the flow.
                returnSelectedUsers(initialUsers)
                finishFlow()
            }

            binding.titleBar.btnConfirm.id -> {
                val attributes = userSelectFragment.getCreateGroupEntity()
                // Callbacks in order: create-error toast, nothing, network-error toast, and
                // submit; which one runs is decided inside checkCreateGroup.
                createGroupFlow.checkCreateGroup(
                    attributes,
                    { showCreateError(this) },
                    { ignoreResult() },
                    { showNetworkError(this) },
                    { submitCreateGroup(attributes, this) }
                )
            }
        }
    }

    /**
     * Replaces the fragment's whole selection with the picker's result.
     */
    override fun onUsersSelected(selectedGroupUsers: ArrayList<GroupUserEntity>) {
        userSelectFragment.setSelectedUsers(selectedGroupUsers)
    }

    override fun showUserPicker(selectedGroupUsers: ArrayList<GroupUserEntity>) {
        val dialog = UserPickerDialog()
        dialog.setUsers(selectedGroupUsers)
        // showNow commits at once, so the dialog is attached when this returns; the tag is empty.
        dialog.showNow(supportFragmentManager, "")
    }

    /**
     * Delivered on the main thread, so the toast and navigation in the handler run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatGroupReceiveEvent) {
        // 11: response to the create-group request
        if (event.type == 11) {
            handleCreateGroupResponse(event.responseContent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        bindListeners()
        setupUserList()
    }

}
