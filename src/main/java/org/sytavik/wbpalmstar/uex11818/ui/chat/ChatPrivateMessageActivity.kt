/*
 * Runs the screen for a private chat with one user, taking the user id, nickname, sign data, chat
 * config and room from the launching intent's extras, each read once on first use. onCreate sets
 * the content view, prepares the side drawer fragment, shows the connection text, the status pill
 * and the title, wires the toolbar buttons and finally adds the chat panel fragment set up with
 * those extras. Two EventBus handlers on the main thread refresh the status and title or show a
 * blocking exit dialog, and touch dispatch lets a touch close the open panel.
 */
package org.sytavik.wbpalmstar.uex11818.ui.chat

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentManager
import app.base2.BaseMessageActivity
import app.tallanix.TallaNixFragment
import chatpanel.MyMessageViewModel
import chatstatus.ThirdGameJackpotAdapter
import app.dialog.ConfirmDialog
import ext.defaultCommit
import ext.setBackgroundDrawableRes
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.core.NavRoutes
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateRoom
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatSignData
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatPrivateUIEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatSystemMessageEvent
import org.sytavik.wbpalmstar.uex11818.databinding.ActivityChatPrivateMessageBinding
import app.config.NavResIds
import app.constants.StringRes
import app.config.ViewIds
import app.util.ClickTracker
import app.util.DimensionUtils
import app.util.ToastUtil
import app.util.finishWithFadeOut
import app.util.openNavPage
import delegate.ActivityBindingDelegate

class ChatPrivateMessageActivity : BaseMessageActivity(), View.OnClickListener {

    /**
     * Built with the activity, set up and added to the chat container by addChatFragment;
     * dispatchTouchEvent also asks it whether a touch falls inside it and whether its panel is
     * open.
     */
    val privateChatPanel: MyMessageViewModel = MyMessageViewModel()

    private val userIdLazy = lazy {
        // -1L when the intent, its extras or this key is missing.
        intent?.extras?.getLong("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_USER_ID", -1L) ?: -1L
    }

    private val nicknameLazy = lazy {
        // Empty when absent, which makes updateTitle fall back to the room's nickname.
        intent?.extras?.getString("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_NICKNAME", "").orEmpty()
    }

    private val signDataLazy = lazy {
        // Null when the extra is absent; the nullable cast passes null through.
        intent?.extras?.getSerializable("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_SIGN_DATA") as ChatSignData?
    }

    private val configOutputLazy = lazy {
        intent?.extras?.getSerializable("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_CONFIG_OUTPUT") as ChatConfigOutput?
    }

    private val roomLazy = lazy {
        // The extra is read once to test for null and again to cast, so an absent room gives null
        // instead of a failed cast.
        if (intent?.extras?.getSerializable("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_ROOM") != null) {
            intent?.extras?.getSerializable("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_ROOM") as ChatPrivateRoom.Room
        } else {
            null
        }
    }

    /**
     * The binding is first reached by setContentView in onCreate, so every view access must come
     * after that call.
     */
    private val bindingDelegate = ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(this, ActivityChatPrivateMessageBinding::class.java, BindingMode.INFLATE)
    }
    override val swipeBackEnabled: Boolean = true

    private val connectionStatusController = ThirdGameJackpotAdapter()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatSystemMessageEvent) {
        // Only system messages of type 13 act here; every other type is ignored.
        if (event.type == 13) {
            onSystemMessage(event.message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatPrivateUIEvent) {
        // Uses the room carried by the event, not the one from the intent, for both the status
        // pill and the title.
        if (event.type == ChatPrivateUIEvent.Type.UPDATE_TITLE_EVENT) {
            updateStatusButton(event.room)
            updateTitle(event.room)
        }
    }

    private val chatConfig: ChatConfigOutput?
        get() = configOutputLazy.value

    private val chatSignData: ChatSignData?
        get() = signDataLazy.value

    /**
     * Any matching system message ends in the exit dialog, whatever its content.
     */
    private fun onSystemMessage(message: ChatMessage?) {
        showExitDialog()
    }

    /**
     * Any exception is printed and swallowed, so a failure leaves the drawer without its click
     * listener or width change while onCreate goes on.
     */
    private fun initDrawerFragment() {
        try {
            val containerId = ViewIds.tallaNixContainer
            val tag = TallaNixFragment::class.java.simpleName
            val fragmentManager: FragmentManager = supportFragmentManager
            // Reuses a TallaNixFragment already registered under this tag, such as one restored
            // after recreation, so a second copy is not added to the container.
            var fragment = fragmentManager.findFragmentByTag(tag) as? TallaNixFragment
            if (fragment != null) {
                val existing = fragment
                fragmentManager.defaultCommit(existing, tag, false, null) {
                    show(existing)
                }
            } else {
                val created = TallaNixFragment.newInstance()
                fragment = created
                fragmentManager.defaultCommit(created, tag, false, null) {
                    add(containerId, created, tag)
                }
            }
            // Set on both the reused and the new fragment, so its left action always closes the
            // drawer.
            fragment.setLeftClickListener { binding.drawerLayout.close() }
            val layoutParams = binding.drawerContent.layoutParams
            // The drawer content width is set to the value DimensionUtils.getDesignHeight returns.
            layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindClickListeners() {
        binding.toolbarLayout.backButton.setOnClickListener(this)
        binding.toolbarLayout.gameButton.setOnClickListener(this)
        binding.toolbarLayout.menuButton.setOnClickListener(this)
    }

    private fun addChatFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        // Setup runs on every call, before the add, so the panel always holds the current extras;
        // if it is already added, an empty transaction is committed.
        privateChatPanel.setup(userId, chatSignData, chatConfig, room)
        if (!privateChatPanel.isAdded) {
            transaction.add(ViewIds.chatContainer, privateChatPanel)
        }
        transaction.commit()
    }

    private fun startGameActivity() {
        // Each extra comes from the chat config or sign data, so a null config or sign data puts
        // null values into the intent.
        val intent = Intent(this, NavRoutes.getChatSettingActivity())
        intent.putExtra("token", chatConfig?.token)
        intent.putExtra("mybet", chatConfig?.pushBet)
        intent.putExtra("modify", chatConfig?.setted)
        intent.putExtra("memberLevel", chatConfig?.role?.level)
        intent.putExtra("platcode", chatSignData?.t?.platCode)
        startActivity(intent)
    }

    /**
     * A non-empty intent nickname wins; with nickname "" and room nickName "Ann", the title shows
     * "Ann".
     */
    fun updateTitle(room: ChatPrivateRoom.Room? = this.room) {
        binding.titleText.text =
            if (nickname.isNotEmpty()) nickname else room?.nickName
    }

    fun updateStatusButton(room: ChatPrivateRoom.Room? = this.room) {
        // The controller decides from the room which one of the three callbacks runs, and each
        // callback restyles the same status button.
        connectionStatusController.updateStatus(
            room,
            onOffline = { showStatusOffline() },
            onOnline = { showStatusOnline() },
            onBlocked = { showStatusBlocked() }
        )
    }

    private fun bindConnectionState() {
        // The first callback shows the connected text and the second the disconnected text.
        connectionStatusController.bindStatus(chatConfig,
                { showConnectedText() },
                { showDisconnectedText() })
    }

    /**
     * Offline has its own background, while online and blocked share the pill background and
     * differ only in text and color.
     */
    private fun showStatusOffline() {
        binding.statusButton.text = getString(StringRes.statusOffline)
        binding.statusButton.setTextColor(Color.parseColor("#5c5c5c"))
        binding.statusButton.background = getDrawable(NavResIds.statusOfflineBackground)
    }

    private fun showStatusOnline() {
        binding.statusButton.text = getString(StringRes.statusOnline)
        binding.statusButton.setTextColor(Color.parseColor("#18ff81"))
        binding.statusButton.background = getDrawable(NavResIds.statusPillBackground)
    }

    private fun showStatusBlocked() {
        binding.statusButton.text = getString(StringRes.statusBlocked)
        binding.statusButton.setTextColor(Color.parseColor("#ff1644"))
        binding.statusButton.background = getDrawable(NavResIds.statusPillBackground)
    }

    private fun showConnectedText() {
        binding.toolbarLayout.connectionText.text = resources.getString(StringRes.connected)
    }

    private fun showDisconnectedText() {
        binding.toolbarLayout.connectionText.text = resources.getString(StringRes.disconnected)
    }

    private fun showExitDialog() {
        // With no negative text and no cancelling by back or outside touch, the positive button is
        // the only way out, and it leads to the home page.
        val exitDialog = ConfirmDialog(this)
        exitDialog.setTitle(resources.getString(StringRes.exitTitle))
        exitDialog.setMessage(resources.getString(StringRes.exitMessage))
        exitDialog.setNegativeText(null)
        exitDialog.setPositiveListener {
            exitDialog.dismiss()
            openNavPage(NavPage.Main.Home())
        }
        exitDialog.setCanceledOnTouchOutside(false)
        exitDialog.setCancelable(false)
        exitDialog.show()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used, so the check works in screen space, not in the
            // panel's own coordinates.
            if (privateChatPanel.containsPoint(ev.rawX.toInt(), ev.rawY.toInt())) {
                if (privateChatPanel.isPanelShowing()) {
                    // Hide the open panel and swallow this touch
                    privateChatPanel.hidePanel()
                    // Returning false without calling super keeps this down touch from reaching
                    // any view, so the tap only closes the panel; every other touch goes on to
                    // super below.
                    return false
                }
            }
        }
        
        return super.dispatchTouchEvent(ev)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            binding.toolbarLayout.backButton.id -> {
                goBack()
            }
            binding.toolbarLayout.gameButton.id -> {
                ClickTracker.track(binding.toolbarLayout.gameButton)
                // Guests get a centered toast and the activity is not opened.
                if (LoginManager.isGuestLogin()) {
                    ToastUtil.showCenteredLongToast(
                        this@ChatPrivateMessageActivity,
                        getString(StringRes.guestLoginToast)
                    )
                } else {
                    startGameActivity()
                }
            }
            binding.toolbarLayout.menuButton.id -> {
                if (binding.drawerLayout.isDrawerOpen(binding.drawerContent)) {
                    binding.drawerLayout.close()
                } else {
                    // The refresh event is posted before the drawer opens, so its content can
                    // update as it shows.
                    EventBus.getDefault().post(GameMenuRefreshEvent())
                    binding.drawerLayout.openDrawer(binding.drawerContent)
                }
            }
        }
    }

    /**
     * setContentView must come first because every later step touches binding views; the chat
     * panel is added last, after the toolbar and status are set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window.setBackgroundDrawableResource(NavResIds.windowBackground)
        initDrawerFragment()
        bindConnectionState()
        updateStatusButton()
        updateTitle()
        bindClickListeners()
        addChatFragment()
    }

    override fun exitPage() {
        finishWithFadeOut()
    }

    override fun applySkin(skinStyle: String) {
        super.applySkin(skinStyle)
        val toolbarLayout = binding.toolbarLayout.root
        // Resource names come from the lowercased style, so "Dark" gives "skin_bar_dark" here and
        // "skin_bar_dark_reverse" below.
        toolbarLayout.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
        val chatPrivateMessageStatusBar = binding.chatPrivateMessageStatusBar
        chatPrivateMessageStatusBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}_reverse")
    }

    /**
     * These getters read the lazies, so each value is taken from the intent once and then stays
     * fixed for the activity's lifetime.
     */
    val userId: Long get() = userIdLazy.value

    val nickname: String get() = nicknameLazy.value

    val room: ChatPrivateRoom.Room? get() = roomLazy.value

    val binding: ActivityChatPrivateMessageBinding by bindingDelegate
}
