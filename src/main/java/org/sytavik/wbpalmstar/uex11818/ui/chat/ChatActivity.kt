/*
 * Runs the public chat room screen. onCreate inflates the binding, adds the drawer menu fragment
 * and the group-talk fragment, then asks ChatViewModel for the room config. A successful config is
 * stored in ChatManager, rebroadcast as a ChatDataEvent and followed by starting ChatService.
 * After that, EventBus events delivered on the main thread drive the screen: sign and config data
 * replace signData and configOutput, connection steps toggle the status bar and settings button,
 * and UI events open private chats or dialogs. ChatManager.inChat and hasUnreadMessage are shared
 * flags set on create and resume, and inChat is cleared on destroy.
 */
package org.sytavik.wbpalmstar.uex11818.ui.chat

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseMessageActivity
import app.tallanix.TallaNixFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import chatadapter.MessageListAdapter
import chatadapter.WinnerMessageAdapter
import app.chat.group.ChatGroupTalkFragment
import chatlayout.ThirdGameJackpotAdapter
import delegate.ActivityBindingDelegate
import app.dialog.ConfirmDialog2
import app.coroutine.ResourceUtils
import extensions.collectApiResult
import extensions.defaultCommit
import app.core.NavRoutes
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateRoom
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatSignData
import org.sytavik.wbpalmstar.uex11818.base.data.service.ChatService
import org.sytavik.wbpalmstar.uex11818.base.data.service.ServiceManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.ChatUnreadCountEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GoToPageEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatDataEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatPrivateQueryEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatPrivateUIEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatStateEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatUIEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import app.viewmodel.AppViewModelFactory
import app.viewmodel.ChatViewModel
import viewmodel.FinanceViewModel
import org.sytavik.wbpalmstar.uex11818.databinding.ActivityChatBinding
import app.config.NavResIds
import app.constants.StringRes
import app.config.ViewIds
import app.util.ClickTracker
import app.util.DialogUtils
import app.util.DimensionUtils
import app.util.ToastUtil
import app.util.hide
import app.util.show
import util.showLogin
import app.util.startActivityWithFade
import java.util.Locale

/**
 * Listens for toolbar clicks, red-packet openings from ChatGroupTalkFragment and the settings
 * action from ChatMenuView. Each of these routes into the private helpers below.
 */
class ChatActivity : BaseMessageActivity(), View.OnClickListener, ChatGroupTalkFragment.OnPacketOpenedListener,
    ChatMenuView.OnViewInteractionListener {
    private val logTag = ChatActivity::class.java.simpleName

    /**
     * Read through the isBackEnabled override at the end of the class. Nothing in this class
     * assigns it, so it stays false unless code elsewhere sets it.
     */
    var backEnabled: Boolean = false

    /**
     * onCreate hands this binding's root to setContentView. Every view access below goes through
     * this binding.
     */
    val binding: ActivityChatBinding by ActivityBindingDelegate {
        ViewBindingHelper.create(this, ActivityChatBinding::class.java, BindingMode.INFLATE)
    }

    private var dialog: ConfirmDialog2? = null

    val chatLayoutHelper: ThirdGameJackpotAdapter = ThirdGameJackpotAdapter()

    val chatFragment: ChatGroupTalkFragment = ChatGroupTalkFragment()

    /**
     * Both fields start as whatever ChatManager holds when the activity is constructed and may be
     * null. The ChatDataEvent handler later replaces them, and the settings screen and private
     * chat arguments read them.
     */
    var signData: ChatSignData? = ChatManager.chatSignData
    var configOutput: ChatConfigOutput? = ChatManager.chatConfigOutput

    val presenter: MessageListAdapter = MessageListAdapter()
    val heartbeat: WinnerMessageAdapter = WinnerMessageAdapter()
    /**
     * ViewModelProvider with this activity as owner scopes the view model to the activity, so it
     * survives configuration changes. The same applies to financeViewModel below.
     */
    val chatViewModel: ChatViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<ChatViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(ChatViewModel::class.java) }
    }

    val financeViewModel: FinanceViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<FinanceViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(FinanceViewModel::class.java) }
    }

    /**
     * GoToPageEvent is posted by postGoToPageEvent, including from the closed-room dialog, so this
     * activity leaves the page in response to its own event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GoToPageEvent) {
        Log.i(logTag, "GoToPageEvent")
        goBack()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatPrivateUIEvent) {
        try {
            Log.e(logTag, "==>  ChatPrivateUIEvent ==> Type:" + event.type)
            when (event.type) {
                // The request is silently dropped for logged-out users. A null chatUserId makes
                // the !! throw, and the catch below only prints that exception.
                ChatPrivateUIEvent.Type.OPEN_PRIVATE_CHAT_ROOM -> if (LoginManager.isLogin) {
                    openPrivateChat(event.chatUserId!!, event.nickName, event.room)
                    chatFragment.onPrivateChatOpened()
                }

                ChatPrivateUIEvent.Type.SHOW_MESSAGE -> showMessageDialog(event.title, event.msg, null)

                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatDataEvent) {
        try {
            Log.d(logTag, "ChatDataEvent ==> DataType: " + event.dataType?.name)
            when (event.dataType) {
                ChatDataEvent.DataType.SIGN_DATA -> {
                    // The field keeps a null value as received, but ChatManager gets an empty
                    // ChatSignData instead. After this event ChatManager's copy is therefore
                    // non-null even when signData is null.
                    signData = event.chatSignData
                    ChatManager.chatSignData = event.chatSignData?: ChatSignData()
                }

                ChatDataEvent.DataType.CHAT_CONFIG -> {
                    configOutput = event.chatConfigOutput
                    // The views are refreshed after configOutput is replaced, so refreshChatViews
                    // reads the new config. This branch also runs when initChatRoom posts its own
                    // ChatDataEvent.
                    ChatManager.chatConfigOutput = event.chatConfigOutput ?: ChatConfigOutput()
                    refreshChatViews()
                }

                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatStateEvent) {
        try {
            Log.d(logTag, "ChatServiceEvent ==> DataType: " + event.chatStep.name)
            // Every step except CHAT_CONNECTED shows the status bar with a step-specific text and
            // hides the settings button. CHAT_CONNECTED hides the bar and shows the button again.
            when (event.chatStep) {
                ChatStateEvent.ChatStep.CHAT_SIGN -> showStatusMessage(getResources().getString(StringRes.chatStatusSigning))

                ChatStateEvent.ChatStep.CHAT_CONFIG -> showStatusMessage(getResources().getString(StringRes.chatStatusConfig))

                ChatStateEvent.ChatStep.CHAT_CONNECT -> showStatusMessage(getResources().getString(StringRes.chatStatusConnecting))

                ChatStateEvent.ChatStep.CHAT_CONNECTED -> onChatConnected()

                ChatStateEvent.ChatStep.CHAT_RECONNECT -> showStatusMessage(getResources().getString(StringRes.chatStatusReconnecting))

                ChatStateEvent.ChatStep.CHAT_DISCONNECT -> showStatusMessage(getResources().getString(StringRes.chatStatusDisconnected))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatUIEvent) {
        Log.d(logTag, "ChatDataChangeEvent ==> event.eventType = :" + event.eventType + " event.content = :" + event.content)
        // SHOW_DIALOG_CLOSED dismisses any dialog already tracked before replacing it, so at most
        // one is tracked. Confirming posts GoToPageEvent, which leaves the page through the
        // handler above.
        when (event.eventType) {
            ChatUIEvent.DataType.SHOW_DIALOG_CLOSED -> {
                dialog?.dismiss()
                dialog = DialogUtils.showConfirmDialog(
                    this,
                    getResources().getString(StringRes.dialogTitle),
                    event.content,
                    getResources().getString(StringRes.dialogConfirm),
                ) {
                    postGoToPageEvent()
                }
            }

            ChatUIEvent.DataType.HIDE_DIALOG_CLOSED -> {
                dialog?.dismiss()
                dialog = null
            }

            else -> {}
        }
    }

    /**
     * Reverses showStatusMessage: the status bar is hidden and settings becomes reachable once the
     * connection is up.
     */
    private fun onChatConnected() {
        connectionStatusBar().setShowing(false)
        binding.toolbar.btnSetting.setVisibility(View.VISIBLE)
    }

    override fun closePage() {
        finish()
    }

    override fun applySkin(skinStyle: String) {
        super.applySkin(skinStyle)
        // Locale.ROOT keeps the lowercase result independent of the device language. For example,
        // skinStyle "Blue" gives "skin_bar_blue".
        ResourceUtils.setBackgroundDrawableRes(
            binding.toolbar.root,
            "skin_bar_" + skinStyle.lowercase(Locale.ROOT)
        )
    }

    fun refreshChatViews() {
        // When logged out, both chat views are hidden. When logged in, applyConfig picks either
        // the show callback or the hide callback for the group view.
        if (LoginManager.isLogin) {
            chatLayoutHelper.applyConfig(configOutput, {
                binding.chatGroupView.setChatData(configOutput, signData)
                binding.chatGroupView.refresh()
                binding.chatGroupView.show()
            }, {
                binding.chatGroupView.hide()
            })
            binding.chatServiceView.setChatConfig(configOutput)
            // The service view always receives the config but is only made visible here. When the
            // flag is false, its current visibility is left unchanged.
            if (ChatManager.isServicePrvChatOpen) {
                binding.chatServiceView.show()
            }
        } else {
            binding.chatGroupView.hide()
            binding.chatServiceView.hide()
        }
        // These two refreshes run whether or not the user is logged in.
        chatFragment.refreshActionView()
        binding.chatMessageView.reload()
    }

    fun initChatRoom() {
        // Results are collected with this activity as owner. Any other result type besides Success
        // and Error is ignored.
        chatViewModel.rechargeStatus.collectApiResult(this) { result ->
            if (result is RepoApiResult.Success) {
                Log.i(logTag, "聊天室初始化 成功!!!")
                try {
                    val chatConfigOutput = result.data as ChatConfigOutput?
                    if (chatConfigOutput == null) {
                        showInitError(ErrorOutput())
                        return@collectApiResult
                    }
                    // The config is stored in ChatManager before the room check. A config whose
                    // room is null is therefore still kept, even though the throw on the next line
                    // leads to the error dialog.
                    ChatManager.chatConfigOutput = chatConfigOutput
                    if(chatConfigOutput.room == null) throw Exception()
                    // Speaking is allowed only when both the config and the room permit it
                    chatConfigOutput.chatSpeak = chatConfigOutput.chatSpeak == true
                        && chatConfigOutput.room?.isSpeak == "1"
                    // Posting here feeds the CHAT_CONFIG branch of this activity's own handler,
                    // which sets configOutput and refreshes the views. Only then is the service
                    // started and the unread count reset to zero.
                    EventBus.getDefault().post(ChatDataEvent(chatConfigOutput))
                    ServiceManager.setIsFromPublicChatRoom(ServiceManager.ChatRoomCategory.PUBLIC)
                    startService(Intent(this, ChatService::class.java))
                    EventBus.getDefault().post(ChatUnreadCountEvent(0))
                    ChatManager.hasUnreadMessage = false
                    ChatManager.inChat = true
                } catch (err: Exception) {
                    showInitError(ErrorOutput())
                }
            } else if (result is RepoApiResult.Error) {
                showInitError(result.error)
            }
        }
    }

    /**
     * The dialog's only action is retryInit, which leaves the page through goBack.
     */
    private fun showInitError(error: ErrorOutput?) {
        Log.e(logTag, "聊天室初始化 失敗!!!")
        val title = getResources().getString(StringRes.dialogTitle)
        val subtitle = getResources().getString(StringRes.chatInitFailed)
        val buttonText = getResources().getString(StringRes.dialogConfirm)
        DialogUtils.showConfirmDialog(this, title, subtitle, buttonText) { retryInit() }
    }

    private fun retryInit() {
        goBack()
    }

    private fun setupMenuFragment() {
        try {
            val id: Int = ViewIds.tallaNixContainer
            val tag = TallaNixFragment::class.java.simpleName
            val fm = supportFragmentManager
            // A TallaNixFragment may already exist under this tag after the activity is recreated.
            // It is reused so that a second copy is not added.
            val existing = fm.findFragmentByTag(tag) as? TallaNixFragment

            val tallaNixFragment: TallaNixFragment
            // Either branch leaves tallaNixFragment pointing at the fragment that is actually
            // attached. Because of that, the listener below is registered on the live instance.
            if (existing != null) {
                tallaNixFragment = existing
                fm.defaultCommit(tallaNixFragment, tag, false, null) {
                    show(tallaNixFragment)
                }
            } else {
                tallaNixFragment = TallaNixFragment.newInstance()
                fm.defaultCommit(tallaNixFragment, tag, false, null) {
                    add(id, tallaNixFragment, tag)
                }
            }
            // Pressing the fragment's left control just closes the drawer.
            tallaNixFragment.setLeftClickListener { v -> binding.drawerLayout.closeDrawers() }

            // The drawer's width is set from the value returned by getDesignHeight. Any exception
            // in this setup is printed and swallowed, so onCreate continues without the menu.
            binding.drawerMenu.getLayoutParams().width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * All three buttons share this activity as listener, and onClick tells them apart by view id.
     */
    private fun bindClickListeners() {
        binding.toolbar.btnBack.setOnClickListener(this)
        binding.toolbar.btnSetting.setOnClickListener(this)
        binding.toolbar.btnMenu.setOnClickListener(this)
    }

    private fun addChatFragment() {
        val ft = supportFragmentManager.beginTransaction()
        // chatFragment is a single instance owned by this activity, and the isAdded check keeps it
        // from being added twice.
        if (!chatFragment.isAdded()) {
            ft.add(ViewIds.chatFragmentContainer, chatFragment)
        }
        // commitAllowingStateLoss lets the transaction commit even after state has been saved. The
        // cost is that the change may be missing from a restored state.
        ft.commitAllowingStateLoss()
    }

    /**
     * Used for every connection step except connected. The settings button is removed from layout
     * while the connection is not ready.
     */
    private fun showStatusMessage(msg: String) {
        connectionStatusBar().setShowing(true)
        showConnectionStatus(msg)
        binding.toolbar.btnSetting.setVisibility(View.GONE)
    }

    override fun onSettingClick() {
        openChatSettingsIfLogin()
    }

    override fun onPacketOpened(packetId: String) {
        binding.chatMessageView.markPacketOpened(packetId)
    }

    fun postGoToPageEvent() {
        EventBus.getDefault().post(GoToPageEvent())
    }

    /**
     * A null view gives a null id, which matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            binding.toolbar.btnBack.getId() -> goBack()
            binding.toolbar.btnSetting.getId() -> {
                ClickTracker.track(binding.toolbar.btnSetting)
                openChatSettingsIfLogin()
            }

            // The menu button toggles the drawer. GameMenuRefreshEvent is posted just before the
            // drawer opens, so the menu can refresh before it is shown.
            binding.toolbar.btnMenu.getId() -> if (binding.drawerLayout.isDrawerOpen(binding.drawerMenu)) {
                binding.drawerLayout.closeDrawers()
            } else {
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.drawerMenu)
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both flags are set before super.onCreate runs.
        setUseEventBus(true)
        setUseSkin(true)
        super.onCreate(savedInstanceState)
        // Content is set before the menu and chat fragments are added, so their container views
        // exist. initChatRoom runs last, after the chat fragment has been added.
        setContentView(binding.root)
        getWindow().setBackgroundDrawableResource(NavResIds.windowBackground)
        setupMenuFragment()
        bindClickListeners()
        addChatFragment()
        initChatRoom()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both adapters are released after super.onDestroy. inChat is cleared so ChatManager no
        // longer reports the user as inside the chat.
        presenter.release()
        heartbeat.release()
        ChatManager.inChat = false
    }

    override fun onResume() {
        super.onResume()
        try {
            // This repeats the service start and unread reset from initChatRoom on every resume.
            // It also requests the private room list. Android delivers a repeated startService as
            // another start command to a running service.
            ServiceManager.setIsFromPublicChatRoom(ServiceManager.ChatRoomCategory.PUBLIC)
            startService(Intent(this, ChatService::class.java))
            EventBus.getDefault().post(ChatPrivateQueryEvent(ChatPrivateQueryEvent.Type.ROOM_LIST))
            EventBus.getDefault().post(ChatUnreadCountEvent(0))
            ChatManager.hasUnreadMessage = false
            ChatManager.inChat = true
            // Bet and recharge status is only checked for logged-in users.
            if (LoginManager.isLogin) {
                financeViewModel.checkBetAndRecharge()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Satisfies the base class with the value of backEnabled.
     */
    override val isBackEnabled: Boolean get() = backEnabled

    /**
     * The receiving activity must read these exact keys. signData and configOutput come from the
     * activity passed in, not from ChatManager, so they reflect the last ChatDataEvent this
     * activity handled.
     */
    fun buildPrivateChatArgs(
        chatUserId: Long,
        activity: ChatActivity,
        room: ChatPrivateRoom.Room?,
        nickName: String?
    ): Bundle {
        val args = Bundle()
        args.putLong("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_USER_ID", chatUserId)
        args.putSerializable(
            "org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_SIGN_DATA",
            activity.signData
        )
        args.putSerializable(
            "org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_CONFIG_OUTPUT",
            activity.configOutput
        )
        args.putSerializable("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_ROOM", room)
        args.putString("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_NICKNAME", nickName)
        return args
    }

    /**
     * The lambda builds the arguments for the fade-in start of ChatPrivateMessageActivity. It
     * passes this activity as the source of sign and config data.
     */
    fun openPrivateChat(chatUserId: Long, nickName: String?, room: ChatPrivateRoom.Room?) {
        startActivityWithFade(ChatPrivateMessageActivity::class.java) {
            buildPrivateChatArgs(chatUserId, this, room, nickName)
        }
    }

    /**
     * When configOutput or signData is null, the safe calls put null extras, so the settings
     * screen must tolerate missing values.
     */
    private fun openChatSettings() {
        val intent = Intent(
            this,
            NavRoutes.getChatSettingActivity()
        )
        // The extras carry the token, pushBet, setted, role level and platCode under the keys the
        // settings screen reads.
        intent.putExtra("token", configOutput?.token)
        intent.putExtra("mybet", configOutput?.pushBet)
        intent.putExtra("modify", configOutput?.setted)
        intent.putExtra("memberLevel", configOutput?.role?.level)
        intent.putExtra("platcode", signData?.t?.platCode)
        startActivity(intent)
    }

    private fun openChatSettingsIfLogin() {
        // The guest check comes first, so a guest gets the toast even if isLogin is also true. A
        // user who is not logged in is sent to login instead.
        if (LoginManager.isGuestLogin) {
            val noPermission = getString(StringRes.guestNoPermission)
            ToastUtil.showCenteredLongToast(this, noPermission)
        } else {
            if (!LoginManager.isLogin) {
                showLogin()
            } else {
                openChatSettings()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the press is inspected. When the press lands inside the expanded action view, the
        // view's close button is clicked and false is returned without calling super, so that
        // press is not passed on to the views underneath. All other events go through normal
        // dispatch.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val bindingChange = chatFragment.binding.chatActionView
            //聊天室自定義action bar功能
            if (chatFragment.isTouchInActionView(ev.rawX.toInt(), ev.rawY.toInt())
                && chatFragment.binding.chatActionView.isExpanded()
            ) {
                chatFragment.binding.chatActionView.binding.btnClose.performClick()
                return false
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
