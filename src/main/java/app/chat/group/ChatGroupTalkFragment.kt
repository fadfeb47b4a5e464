/*
 * Runs a chat room screen that works as the public room or, when a group id is passed in its
 * arguments, as that group's room. It lists messages and lets the user send text, voice, images
 * and red packets, and like, reward or follow posts. Incoming state arrives through main-thread
 * EventBus subscriber methods (sign data, config, room snapshots, group events, UI and system
 * messages) and is pushed into a ChatMessageAdapter, while outgoing messages leave as EventBus
 * posts. Row buttons reach the fragment through callBack, which opens the matching dialogs, and
 * the host activity must implement OnPacketOpenedListener or onAttach fails.
 */
package app.chat.group

import adapter.ChatMessageAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import bindingutil.BindingCreateMode
import bindingutil.ViewBindingFactory
import app.chat.group.BetActionCallback
import chatcheck.Throttler
import app.chat.redpacket.ChatRewardDialog
import chatdialog.ProjectFollowDialog
import app.chat.redpacket.SendPhotoDialog
import app.chat.redpacket.observeRedPacketSent
import app.chat.redpacket.showAddRedPacket
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.core.AppGlobals
import app.core.NavRoutes
import delegate.FragmentLazy
import app.dialog.ConfirmDialog
import ext.collectIn
import ext.defaultExceptionHandler
import app.coroutine.fromJson
import ext.withLifecycle
import followbet.BetFollowDialog
import followbet.PlanFollowDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UploadAudInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatLikeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.UploadImgInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RedPack
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatLikeCountOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPlanPushCnOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatSignData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.LotteryCnProject
import org.sytavik.wbpalmstar.uex11818.base.data.service.ChatService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatDataEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupReceiveEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupRequestEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.SendGroupMessageEntity
import org.json.JSONObject
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatSendToServerEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatSystemMessageEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatUIEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.FrameEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.ChatActionView
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.ChatMicView
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.dialog.RedPacketDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.ServerChatMessage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.WebSocketChatGoodAndGiveInput
import quota.QuotaViewModel
import app.viewmodel.AppViewModelFactory
import app.viewmodel.ChatViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.RankingViewModel
import org.sytavik.wbpalmstar.uex11818.databinding.FragmentChatGroupTalk2Binding
import org.sytavik.wbpalmstar.uex11818.ui.chat.ChatMenuView
import app.constants.StringRes
import selector.SelectorEngineProvider
import app.chat.DensityUtils
import util.SelectorConfigProvider
import app.util.ToastUtil
import util.navigate
import util.toggleVisibility
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.manager.PictureCacheManager
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.luck.picture.lib.utils.DateUtils

/**
 * As ChatMicView.OnRecordListener and ChatActionView.OnViewInteractionListener, the mic view and
 * the input bar call back into the overrides further down: sendMessage, scrollToBottom,
 * onRecordFinished, onAudioUpload, onMenuClick and the others.
 */
class ChatGroupTalkFragment : BaseFragment(), ChatMicView.OnRecordListener, ChatActionView.OnViewInteractionListener {
    companion object {
        private val TAG = ChatGroupTalkFragment::class.java.simpleName
    }

    /**
     * Taken from the activity's ViewModelProvider, so this instance is shared with the activity
     * and anything else scoped to it. refreshQuota asks it to check the login and load odds.
     */
    val viewModel: QuotaViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, FragmentLazy<QuotaViewModel>> { factory ->
        FragmentLazy { ViewModelProvider(requireActivity(), factory).get(QuotaViewModel::class.java) }
    }
    /**
     * Activity-scoped like viewModel but built with the default factory. observeLikeResult drives
     * its loading flag.
     */
    private val mainViewModel: MainViewModel by FragmentLazy {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }
    /**
     * Scoped to this fragment through the app factory. Both red-packet helpers,
     * observeRedPacketSent and showAddRedPacket, receive it.
     */
    private val chatViewModel: ChatViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, FragmentLazy<ChatViewModel>> { factory ->
        FragmentLazy { ViewModelProvider(this, factory).get(ChatViewModel::class.java) }
    }
    /**
     * Fragment-scoped. likeChat starts a request whose outcome comes back through getLikeResult,
     * which observeLikeResult collects.
     */
    private val rankingViewModel: RankingViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, FragmentLazy<RankingViewModel>> { factory ->
        FragmentLazy { ViewModelProvider(this, factory).get(RankingViewModel::class.java) }
    }
    /**
     * Seeded from ChatManager when the fragment is constructed and replaced on every SIGN_DATA
     * event. Only the platCode reached through it is read, for audio and image uploads, with an
     * empty string when any link is null.
     */
    private var signData: ChatSignData? = ChatManager.getChatSignData()
    /**
     * Seeded from ChatManager, replaced on CHAT_CONFIG and patched in place on UPDATE_ROLE. Its
     * token goes into likes, red packets and uploads, and falls back to an empty string when the
     * config is null.
     */
    private var configOutput: ChatConfigOutput? = ChatManager.getChatConfigOutput()

    /**
     * Created through ViewBindingFactory in INFLATE mode with no parent and attachToParent false.
     * onCreateView only hands back its root.
     */
    val binding: FragmentChatGroupTalk2Binding by FragmentLazy {
        ViewBindingFactory.create(this, FragmentChatGroupTalk2Binding::class.java, null, false, BindingCreateMode.INFLATE) as FragmentChatGroupTalk2Binding
    }
    /**
     * Set in onAttach from the host context. Receives the id of each red packet that is opened or
     * completed.
     */
    private var listener: OnPacketOpenedListener? = null
    /**
     * Built in initView and stays null if the fragment had no activity at that point, so every use
     * goes through a safe call.
     */
    private var messageAdapter: ChatMessageAdapter? = null
    /**
     * At most one red packet dialog is kept. showRedPacket dismisses and replaces it, and
     * onRedPacketClick refuses to open another while it is showing.
     */
    private var redPacketDialog: RedPacketDialog? = null
    /**
     * Latest public-room snapshot from SERVER_CHAT_MSG. Its messageList is what the adapter shows
     * outside a group room.
     */
    private var serverChatMessage: ServerChatMessage? = null
    /**
     * Kept so that UPDATE_ROLE can disable sending in an open upload dialog and onDestroy can
     * dismiss it.
     */
    private var uploadDialog: SendPhotoDialog? = null
    private var resumed = false

    /**
     * The image-permission check on UPDATE_ROLE and the menu-permission check in onMenuClick both
     * go through this one instance.
     */
    private val throttler = Throttler()

    /** In a group's room (ChatGroupActivity) the group's id; null in the public room. */
    private val groupId: String? get() = arguments?.getString("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_GROUP_ID")
    /** The group room's messages, oldest first. */
    private val groupMessages = mutableListOf<ChatMessage>()

    /**
     * Handed to the adapter in initView. Each row button calls in with its message and the button
     * itself, so a successful action updates the message model and the button directly rather than
     * reloading the list.
     */
    private val callBack = object : BetActionCallback {
        override fun onReward(chatMessage: ChatMessage, btnBetFollow: Button) {
            val dialog = ChatRewardDialog()
            dialog.bindMessage(chatMessage).setListener(object : ChatRewardDialog.OnRewardListener {
                override fun onRewardSuccess() {
                    // The flag is set on the message as well as the button, so the message object
                    // itself records that it was rewarded.
                    chatMessage.isRewarded = true
                    btnBetFollow.isEnabled = false
                    btnBetFollow.text = getString(StringRes.rewarded_text)
                }
            })
            dialog.show(childFragmentManager, null)
        }

        override fun onLike(chatMessage: ChatMessage, btnGood: Button) {
            // Likes, plan follows, name mentions, follows and project dialogs all return early
            // while the mic view is recording.
            if (binding.chatMenuView.binding.chatMicView.isRecording()) return
            // The content is read as a WebSocketChatGoodAndGiveInput JSON. Null or blank content
            // skips parsing and leaves target null, so the liked user's key becomes an empty
            // string.
            val target = chatMessage.content?.let { if (it.isBlank()) null else fromJson(it, NavRoutes.getGson(), WebSocketChatGoodAndGiveInput::class.java) }
            val input = ChatLikeInput()
                .setlikeUserFk(target?.userFk ?: "")
                .setBetId(target?.betId.toString())
                .setChatToKen(configOutput?.token ?: "")
            // The message and the button travel with the request so that observeLikeResult can
            // update them when the result arrives.
            rankingViewModel.likeChat(chatMessage, btnGood, input)
        }

        override fun onRedPacketClick(chatMessage: ChatMessage) {
            Log.i(TAG, "開啟紅包")
            chatMessage.packet?.let {
                // If a red packet dialog exists and is still showing, the user only gets a toast.
                // A message with no packet gets the same toast.
                redPacketDialog?.let {
                    if (redPacketDialog?.isShowing == true) {
                        ToastUtil.showToast(context, context?.getString(StringRes.default_dialog_title))
                        return
                    }
                }
                showRedPacket(it)
            } ?: ToastUtil.showToast(context, context?.getString(StringRes.default_dialog_title))
        }

        override fun onFollow(chatMessage: ChatMessage, btnBetFollow: Button) {
            showFollowDialog(chatMessage, btnBetFollow)
        }

        override fun onPlanFollow(chatMessage: ChatMessage, btnBetFollow: Button, chatPlanPushCnOutput: ChatPlanPushCnOutput, lotteryCnProject: LotteryCnProject) {
            if (binding.chatMenuView.binding.chatMicView.isRecording()) return
            PlanFollowDialog().setPlanData(chatMessage, chatPlanPushCnOutput, lotteryCnProject).apply {
                setOnFollowListener(object : PlanFollowDialog.OnFollowListener {
                    override fun onFollowed() {
                        chatMessage.isFollowed = true
                        btnBetFollow.isEnabled = false
                    }
                })
            }.show(childFragmentManager, null)
        }

        override fun onNameClick(name: String) {
            if (binding.chatMenuView.binding.chatMicView.isRecording()) return
            binding.chatActionView.appendMention(name)
        }

        override fun onProjectFollow(chatMessage: ChatMessage, btnBetFollow: Button, projectId: String) {
            showProjectDialog(chatMessage, btnBetFollow, projectId)
        }

        // Not part of BetActionCallback. The RED_PACKET event uses it to report a packet id to the
        // host.
        fun openPacket(packetId: String) {
            listener?.onPacketOpened(packetId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatDataEvent) {
        // One try covers every branch, so an exception is printed and the rest of that branch is
        // skipped instead of escaping the subscriber.
        try {
            Log.d(TAG, "ChatDataEvent ==> DataType: ${event.dataType?.name}")
            when (event.dataType) {
                ChatDataEvent.DataType.SIGN_DATA -> {
                    signData = event.chatSignData
                }

                ChatDataEvent.DataType.CHAT_CONFIG -> {
                    configOutput = event.chatConfigOutput
                    // Image sending is shown only when role.isSendImg is the string "1", and the
                    // red packet button only when chatSpeak is true. A null config or role hides
                    // both.
                    binding.chatMenuView.setPictureVisible(configOutput?.role?.isSendImg == "1")
                    binding.chatMenuView.setRedButtonVisible(configOutput?.chatSpeak == true)
                }

                ChatDataEvent.DataType.SERVER_CHAT_MSG -> {
                    // Public-room snapshots are ignored inside a group room, whose list comes from
                    // ChatGroupReceiveEvent instead.
                    if (groupId != null) return
                    // Only admins and normal members trigger the room-status update. Other roles
                    // still get the new list.
                    if (ChatManager.isAdmin() || ChatManager.isNormalMember()) {
                        chatViewModel.updatePubRoomStatus()
                    }
                    serverChatMessage = event.serverChatMessage
                    messageAdapter?.setData(serverChatMessage?.messageList, configOutput)
                    // The list scrolls only if it was already at the bottom, so a user reading
                    // older messages is not pulled away.
                    if (binding.chatListView.isAtBottom()) scrollToBottom()
                }
                ChatDataEvent.DataType.UPDATE_MSG -> {
                    if (groupId != null) return
                    // Announces messageCount new rows at the top of the list the adapter already
                    // holds. A count of 3, for example, marks rows 0 to 2 as inserted.
                    messageAdapter?.notifyItemRangeInserted(0, event.messageCount)
                    if (binding.chatListView.isAtBottom()) scrollToBottom()
                }
                ChatDataEvent.DataType.REFRESH_MSG -> {
                    messageAdapter?.notifyDataSetChanged()
                }
                ChatDataEvent.DataType.DELETE_MSG -> {
                    messageAdapter?.notifyDataSetChanged()
                }
                ChatDataEvent.DataType.RED_PACKET -> {
                    event.chatMessage?.packet?.let { pack ->
                        if (ChatManager.isNormalMember()) callBack.openPacket(pack.id.toString())
                        showRedPacket(pack)
                        redPacketDialog?.setData(configOutput?.token ?: "", pack)
                    }
                }
                ChatDataEvent.DataType.UPDATE_ROLE -> {
                    configOutput?.let {
                        // The role is replaced only when its id matches the current role's id. The
                        // patched config is written back to ChatManager so later
                        // getChatConfigOutput calls return it.
                        if (it.role?.id == event.role?.id) {
                            it.role = event.role
                            configOutput?.role = event.role
                            ChatManager.setChatConfigOutput(it)
                        }
                    }
                    // The picture button follows the permission result. When it is denied, an open
                    // upload dialog also has its send action disabled.
                    throttler.checkImagePermission { allowed ->
                        binding.chatMenuView.setPictureVisible(allowed)
                        if (!allowed) {
                            uploadDialog?.disableSend()
                        }
                    }
                    binding.chatActionView.updateState()
                }
                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** In a group's room: a message of the group (2) is added, the group's history (3) shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatGroupReceiveEvent) {
        // A null group id means the public room, which ignores group events entirely.
        val id = groupId ?: return
        val answer = JSONObject(event.responseContent)
        // The raw response is parsed once to read its groupId field, and events for any other
        // group are dropped.
        if (answer.optString("groupId") != id) return
        val gson = NavRoutes.getGson()
        when (event.type) {
            // Type 2 appends one message, and a parse that yields null adds nothing. Type 3
            // replaces the whole history, treating a missing messageList as an empty array, which
            // clears the list. Any other type returns before the adapter is touched.
            2 -> fromJson(event.responseContent, gson, ChatMessage::class.java)?.let { groupMessages.add(it) }
            3 -> gson.fromJson(answer.optJSONArray("messageList")?.toString() ?: "[]", Array<ChatMessage>::class.java)
                .let { groupMessages.clear(); groupMessages.addAll(it) }
            else -> return
        }
        // The adapter receives a copy, so later changes to groupMessages do not reach it until the
        // next setData. Unlike the public room, a group room always scrolls to the newest message.
        messageAdapter?.setData(groupMessages.toList(), configOutput)
        scrollToBottom()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatUIEvent) {
        Log.d(TAG, "eventType = :${event.eventType}")
        when (event.eventType) {
            // Uses the default dialog title, and null content becomes an empty message.
            ChatUIEvent.DataType.SHOW_DIALOG -> showAlertDialog(null, event.content ?: "")
            ChatUIEvent.DataType.SHOW_ERROR_TOAST -> ToastUtil.showToast(context, event.content)
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatSystemMessageEvent) {
        // Types 4, 5 and 8 only refresh the input bar's state, type 13 ends the screen through
        // showExitDialog, and any other type is ignored.
        when (event.type) {
            4 -> onMessageTypeFour(event.message)
            5 -> onMessageTypeFive(event.message)
            8 -> onMessageTypeEight(event.message)
            13 -> onMessageTypeThirteen(event.message)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement OnPacketOpenedListener makes attachment fail with a
        // RuntimeException.
        if (context is OnPacketOpenedListener) listener = context
        else throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Open dialogs are dismissed here so they do not outlive the fragment.
        redPacketDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        uploadDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        messageAdapter?.release()
    }

    override fun onPause() {
        super.onPause()
        // Any recording in progress is reset on every pause, and the adapter is released here as
        // well as in onDestroy.
        binding.chatMenuView.resetMicView()
        messageAdapter?.release()
        resumed = false
    }
    override fun onResume() {
        super.onResume()
        resumed = true
        // The skin is read again on each resume, so a style change made elsewhere shows when the
        // user returns.
        binding.chatActionView.applySkin(SystemSettingsManager.getSkinStyle())
        binding.chatMenuView.applySkin(SystemSettingsManager.getSkinStyle())
        binding.chatActionView.updateState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first because it creates the adapter and wires the listeners. The two
        // observers started afterwards collect against this fragment.
        initView()
        setupChatMenu()
        setupPlaceholder()
        refreshQuota()
        observeLikeResult()
        observeRedPacketSent(chatViewModel)
    }

    private fun initView() {
        messageAdapter = activity?.let { fragmentActivity ->
            ChatMessageAdapter(fragmentActivity).apply {
                // The shared countdown flow is tied to this fragment's lifecycle before the
                // adapter receives it.
                setCountdownFlow(ChatService.countdownFlow.withLifecycle(this@ChatGroupTalkFragment.lifecycle, 1000L))
            }
        }
        messageAdapter?.let {
            it.setCallback(callBack)
            binding.chatListView.setChatAdapter(it)
        }
        binding.chatActionView.setOnViewInteractionListener(this)
        binding.chatActionView.setOnEditTextFocusChange(object : FrameEditText.FocusChangeListener {
            override fun onFocusGained(view: View) {
                // When the field gains focus while the list is at the bottom, the scroll runs
                // after a 250 ms delay rather than at once.
                if (binding.chatListView.isAtBottom()) {
                    lifecycleScope.launch(Dispatchers.Main + defaultExceptionHandler()) {
                        delay(250)
                        binding.chatListView.scrollToBottom()
                    }
                }
                // An open menu is closed by clicking btnMore programmatically, so the same click
                // handler as a user tap does the work.
                if (binding.chatMenuView.visibility == View.VISIBLE) {
                    binding.chatActionView.binding.btnMore.performClick()
                }
            }

            override fun onFocusLost(view: View) {
            }

        })
        // Leaves 60 dp of right padding in the header for logged-in users and none otherwise.
        binding.headerView.setPadding(0, 0, if (LoginManager.isLogin()) DensityUtils.dp2px(60) else 0, 0)
        binding.headerView.setPadding(0, 0, if (LoginManager.isLogin()) DensityUtils.dp2px(60) else 0, 0)
    }

    private fun setupChatMenu() {
        binding.chatActionView.init()
        binding.chatMenuView.clickListener = object : ChatMenuView.ClickListener {
            override fun onPictureClick() {
                pickImages()
            }

            // groupId is null in the public room, so the red packet flow is scoped to the group
            // only inside a group room.
            override fun onRedClick() = showAddRedPacket(chatViewModel, configOutput?.token, groupId)
        }
    }

    private fun setupPlaceholder() {

    }

    private fun refreshQuota() {
        // Delegates to the activity-scoped QuotaViewModel.
        viewModel.checkLoginAndLoadOdds()
    }

    fun observeLikeResult() {
        rankingViewModel.getLikeResult().collectIn(this) { result ->
            when (result) {
                is RepoApiResult.Loading -> {
                    // The loading flag lives in MainViewModel, so the activity shows the indicator
                    // rather than this fragment.
                    mainViewModel.setLoading(true)
                }
                is RepoApiResult.Success -> {
                    Log.i(TAG, "查詢 按讚 成功!!!")
                    try {
                        mainViewModel.setLoading(false)
                        ToastUtil.showIconToast(context, resources.getString(StringRes.like_success), null)
                        @Suppress("UNCHECKED_CAST")
                        val data = result.data as Triple<ChatMessage?, Button?, ChatLikeCountOutput?>?
                        data?.first?.likeCount = data?.third?.likeCount
                        data?.second?.let { button ->
                            button.isEnabled = false
                            button.text = "(${data?.first?.likeCount})"
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showToast(e.message)
                    }
                }
                is RepoApiResult.Error -> {
                    Log.e(TAG, "查詢 按讚 失敗!!!")
                    // On error the message is shown first, and then the loading flag is cleared.
                    showError(result.error)
                    mainViewModel.setLoading(false)
                }
                else -> {}
            }
        }
    }

    private fun onMessageTypeFive(message: ChatMessage?) {
        binding.chatActionView.updateState()
    }

    private fun onMessageTypeEight(message: ChatMessage?) {
        binding.chatActionView.updateState()
    }

    private fun onMessageTypeThirteen(message: ChatMessage?) {
        showExitDialog()
    }

    private fun onMessageTypeFour(message: ChatMessage?) {
        binding.chatActionView.updateState()
    }
    /**
     * The exit dialog has no negative button and cannot be cancelled by back or an outside tap.
     * Its only button finishes the hosting activity.
     */
    private fun showExitDialog() {
        context?.let {
            ConfirmDialog(it).apply {
                setTitle(this@ChatGroupTalkFragment.resources.getString(StringRes.exit_dialog_title))
                setMessage(this@ChatGroupTalkFragment.resources.getString(StringRes.exit_dialog_message))
                setNegativeText(null)
                setPositiveListener {
                    dismiss()
                    this@ChatGroupTalkFragment.activity?.finish()
                }
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }.show()
        }
    }

    fun showFollowDialog(it: ChatMessage, button: Button) {
        if (binding.chatMenuView.binding.chatMicView.isRecording()) return
        // When the app language is "cn" the plan dialog is used, otherwise the bet dialog. Both
        // mark the message as followed and disable the button on success.
        if (AppGlobals.getLanguage() == "cn") {
            PlanFollowDialog()
                .setChatMessage(it)
                .apply {
                    setOnFollowListener(object : PlanFollowDialog.OnFollowListener {
                        override fun onFollowed() {
                            it.isFollowed = true
                            button.isEnabled = false
                        }
                    })
                }
                .show(childFragmentManager, null)
        } else {
            BetFollowDialog()
                .setChatMessage(it)
                .apply {
                    setOnFollowListener(object : BetFollowDialog.OnFollowListener {
                        override fun onFollowed() {
                            it.isFollowed = true
                            button.isEnabled = false
                        }
                    })
                }
                .show(childFragmentManager, null)
        }
    }

    fun showProjectDialog(it: ChatMessage, button: Button, content: String) {
        if (binding.chatMenuView.binding.chatMicView.isRecording()) return
        // The project dialog's listener overrides nothing here, so following a project does not
        // change the message or the button.
        ProjectFollowDialog().setProject(it, content).apply {
            setOnFollowListener(object : ProjectFollowDialog.OnFollowListener {
            })
        }.show(childFragmentManager, null)
    }

    private fun showRedPacket(packet: RedPack) {
        // Any previous dialog is dismissed before a new one is built. With no context the field
        // becomes null and nothing is shown.
        redPacketDialog?.dismiss()
        redPacketDialog = context?.let { RedPacketDialog(it) }
        redPacketDialog?.setData(configOutput?.token ?: "", packet)
        redPacketDialog?.setOnRedPacketListener(object : RedPacketDialog.OnRedPacketListener {
            override fun onComplete() {
                // Completing the packet reports its id to the host, just as the normal-member path
                // of RED_PACKET does.
                listener?.onPacketOpened(packet.id.toString())
            }

            override fun onClose() {

            }
        })
        redPacketDialog?.show()
    }

    fun showAlertDialog(title: String?, msg: String) {
        val dialog = context?.let { ConfirmDialog(it) }
        if (dialog == null) return
        dialog.apply {
            // The fallback title comes from the application context, so it still resolves if the
            // fragment's context is gone, although the dialog itself needs that context.
            setTitle(title ?: AppGlobals.getAppContext().getString(StringRes.default_dialog_title))
            setMessage(msg)
            setNegativeText(null)
            setPositiveListener {
                dismiss()
            }
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }.show()
    }

    /** The user went to a private chat: the menu and a recording under way are closed. */
    fun onPrivateChatOpened() {
        // Hiding the menu alone would leave a recording running, so the mic view is reset as well.
        binding.chatMenuView.visibility = View.GONE
        binding.chatMenuView.resetMicView()
    }

    fun refreshActionView() {
        binding.chatActionView.updateState()
    }

    override fun onMenuClick() {
        // Throttler picks which of the four callbacks runs for the current config: an alert
        // dialog, a toast, nothing, or toggling the menu.
        throttler.checkMenuPermission(configOutput, {
            showDialog(resources.getString(StringRes.menu_alert_title), resources.getString(StringRes.menu_alert_message), null)
        }, {
            showToast(resources.getString(StringRes.menu_toast))
        }, {
        }, {
            binding.chatMenuView.toggleVisibility()
        })
    }

    override fun sendMessage(msg: String) {
        // Outgoing messages go through EventBus with the SEND_MSG ordinal as their type. The list
        // scrolls down immediately, without waiting for the server. In a group's room it goes to the group.
        groupId?.let { id ->
            EventBus.getDefault().post(ChatGroupRequestEvent(ChatGroupRequestEvent.Type.SEND_MESSAGE).apply {
                mGroupId = id
                mSendGroupMessageEntity = SendGroupMessageEntity().apply { content = msg; chatType = 1 }
            })
        } ?: EventBus.getDefault().post(ChatSendToServerEvent(ChatSendToServerEvent.DataType.SEND_MSG.ordinal, msg))
        binding.chatListView.scrollToBottom()
    }

    override fun onHintChanged(message: String?) {
        // Null or empty text hides the hint at once.
        if (message.isNullOrEmpty()) {
            binding.tvHint.text = ""
            binding.tvHint.visibility = View.GONE
        } else {
            binding.tvHint.text = message
            binding.tvHint.visibility = View.VISIBLE
            // A non-empty hint stays visible for only 300 ms before hideHintView hides it again.
            binding.tvHint.postDelayed({
                hideHintView()
            }, 300)
        }
    }

    override fun onCloseClick() {
    }

    override fun onBetClick() {
        activity?.let {
            // Goes to the game lobby when NavRoutes enables it and to the lottery game otherwise,
            // and then finishes this activity in both cases.
            if (NavRoutes.isGameLobbyEnabled()) it.navigate(NavPage.Others.GameLobby)
            else it.navigate(NavPage.Main.LotteryGame(true))
            it.finish()
        }
    }

    override fun onRecordFinished(recordFile: String) {
        // The record file string is sent as ordinary message content, so it follows the same
        // public or group routing as typed text.
        sendMessage(recordFile)
    }

    override fun scrollToBottom() {
        binding.chatListView.scrollToBottom()
    }

    override fun onAudioUpload() {
        uploadAudio()
    }

    fun isTouchInActionView(x: Int, y: Int): Boolean {
        // The hit test is delegated to the action view, so callers can check a touch point against
        // the input bar.
        return binding.chatActionView.isTouchInside(x, y)
    }

    private fun uploadAudio() {
        val uploadInput = UploadAudInput()
        // The token and platCode default to empty strings, and ChatMenuView performs the actual
        // upload.
        uploadInput.setToken(configOutput?.token ?: "")
        uploadInput.setPlatCode(signData?.t?.platCode ?: "")
        binding.chatMenuView.sendAudio(uploadInput)
    }

    private fun hideHintView() {
        binding.tvHint.visibility = View.GONE
    }
    private fun compressAndUploadImage(list: ArrayList<*>) {
        // Only the first picked item is used, so the list must be non-empty and hold LocalMedia.
        val file = list[0] as LocalMedia
        var filePath: String? = null
        // The cropped path takes precedence over the compressed path, and the compressed path over
        // the real path.
        if (file.isCut) {
            filePath = file.cutPath
        } else if (file.isCompressed) {
            filePath = file.compressPath
        } else {
            filePath = file.realPath
        }

        // Images over 500 KB are scaled to at most 500 px and written back as PNG
        try {
            val image = File(filePath)
            // 512000 bytes is 500 × 1024. Files at or below that size are uploaded untouched.
            if (image.length() > 512000L) {
                val options = BitmapFactory.Options()
                var bitmap = BitmapFactory.decodeFile(filePath, options)
                if (bitmap != null) {
                    var w = bitmap.width
                    var h = bitmap.height
                    // The longer side is scaled to 500 px and the other side keeps the ratio. A
                    // 2000 × 1000 image gives a scale of 0.25 and becomes 500 × 250.
                    if (w > 500 || h > 500) {
                        val long = if (w > h) w else h
                        val scale = 500 / long.toFloat()
                        w = (w * scale).toInt()
                        h = (h * scale).toInt()
                    }
                    // An image over the size limit but within 500 px on both sides is still
                    // redrawn at its own size and re-encoded as PNG.
                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true)
                    val stream = ByteArrayOutputStream()
                    // PNG is lossless on Android, so the quality value 90 has no effect. The bytes
                    // replace the picked file in place.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
                    val bitmapByte = stream.toByteArray()
                    FileOutputStream(image).use { it.write(bitmapByte) }
                }
            }
        } catch (e: Exception) {
            // A decode or write failure is only printed, and the upload then goes ahead with the
            // unchanged file.
            e.printStackTrace()
        }
        // The same token and platCode fallbacks as in uploadAudio apply here.
        val uploadInput = UploadImgInput()
            .setImgType("1")
            .setToken(configOutput?.token ?: "")
            .setPlatCode(signData?.t?.platCode ?: "")
        uploadDialog = SendPhotoDialog(requireContext(), filePath!!, uploadInput, object : SendPhotoDialog.SendListener {
            override fun onDismiss() {
                // Closing the upload dialog clears the picture selector's cache directories.
                PictureCacheManager.deleteAllCacheDirFile(context)
            }
            override fun onSuccess(response: String) {
                // The upload response string is sent as the message content, so an image posts
                // like text through sendMessage.
                sendMessage(response)
            }
        })
        uploadDialog?.show()
    }

    private fun pickImages() {
        // Opens the gallery for images only, with the camera entry shown and single selection.
        val selectionModel = PictureSelector.create(activity).openGallery(SelectMimeType.ofImage())
        val currentContext = context
        selectionModel.setLanguage(SelectorConfigProvider.forContext(currentContext ?: AppGlobals.getAppContext()))
            .setImageEngine(SelectorEngineProvider.create())
            .isDisplayCamera(true)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setCompressEngine(CompressFileEngine { compressContext, source, callback ->
                Luban.with(compressContext).load(source).ignoreBy(100).setCompressListener(object : OnNewCompressListener {
                    override fun onSuccess(path: String?, file: File?) {
                        callback?.onCallback(path, file?.absolutePath)
                    }

                    override fun onError(path: String?, e: Throwable?) {
                        callback?.onCallback(path, null)
                    }

                    override fun onStart() {}
                }).launch()
            })
            .setEditMediaInterceptListener { fragment, media, requestCode ->
                val path = media?.availablePath
                // Content URIs are parsed as they are, and any other path is wrapped as a file
                // URI.
                val source = if (PictureMimeType.isContent(path)) Uri.parse(path) else Uri.fromFile(File(path))
                // The crop result is written to the public Pictures directory, which is created if
                // it does not exist.
                val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                if (!pictures.exists()) {
                    pictures.mkdirs()
                }
                // The output name comes from DateUtils with a CROP_ prefix and a .jpeg extension.
                val destination = Uri.fromFile(File(pictures.absolutePath, DateUtils.getCreateFileName("CROP_") + ".jpeg"))
                val crop = ug.k_2.i(source, destination)
                crop.j(object : ug.m_2 {
                    override fun a(context: Context?, url: String?, imageView: ImageView?) {
                        // Both image callbacks return early when ActivityCompatHelper rejects the
                        // context, so Glide is never started for it.
                        if (!ActivityCompatHelper.assertValidRequest(context)) return
                        if (context != null && imageView != null) {
                            Glide.with(context).load(url).into(imageView)
                        }
                    }

                    override fun b(context: Context?, uri: Uri?, maxWidth: Int, maxHeight: Int, listener: ug.m_2.a_2?) {
                        if (!ActivityCompatHelper.assertValidRequest(context)) return
                        if (context != null) {
                            // The bitmap is loaded within the requested bounds and passed to the
                            // listener once it is ready.
                            Glide.with(context).asBitmap().load(uri).override(maxWidth, maxHeight).into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    listener?.a(resource)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {}

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    // A failed load still calls the listener, passing null.
                                    listener?.a(null)
                                }
                            })
                        }
                    }
                })
                crop.l(1.0f, 1.0f)
                fragment?.activity?.let { crop.k(it, fragment, requestCode) }
            }
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(list: ArrayList<LocalMedia>?) {
                    // A cancelled or null result sends nothing, and any other list goes on to
                    // compression and upload.
                    if (list != null) {
                        compressAndUploadImage(list)
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * Implemented by the host activity and checked in onAttach. It receives packet ids as strings.
     */
    interface OnPacketOpenedListener {
        fun onPacketOpened(packId: String)
    }
}
