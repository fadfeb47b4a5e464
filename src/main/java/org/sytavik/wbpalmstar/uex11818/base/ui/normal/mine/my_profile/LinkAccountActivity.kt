/*
 * Lets the user link Facebook, Google or Telegram accounts to their profile from one screen.
 * onCreate shows each channel row only if AppConfigManager enables it and wires its click. A tap
 * starts that provider's sign-in. The resulting token, or the stored Telegram payload, goes
 * through bindThirdChannel into userViewModel. Facebook and Google results come back through
 * onActivityResult, while Telegram's comes from a dialog callback. observeBindingResult shows a
 * success or error dialog and then asks for fresh user info. observeUserInfo saves that info and
 * redraws the bound/unbound labels from LoginManager's flags, which onResume also redraws along
 * with the theme colours.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_profile

import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import app.binding.ActivityBindingDelegate
import app.constants.IntConstants
import app.constants.StringRes
import app.coroutine.collectWithLifecycle
import app.coroutine.defaultCommit
import app.coroutine.setBackgroundColorRes
import app.core.AppGlobals
import app.dialog.ConfirmDialog2
import app.login.showTelegramAuthDialog
import app.toolbar.ToolbarFragment2
import app.util.ClickTracker
import app.util.DimensionUtils
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager as FacebookLoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.common.api.ApiException
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BindingThirdChannelInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TelegramAuthPayload
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityLinkAccountBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel

/**
 * 帳號連結頁面 Activity
 */
class LinkAccountActivity : RedEnvelopeRainActivity() {
    /**
     * Used only by the Facebook callback logs; the other logs in this class pass fixed tag
     * strings.
     */
    private val tag = LinkAccountActivity::class.java.simpleName

    /**
     * Created through the delegate on first access; onCreate touches binding.root first, so the
     * view exists before any setup method reads binding.
     */
    private val binding: ActivityLinkAccountBinding by ActivityBindingDelegate {
        ViewBindingHelper.createBinding(this, ActivityLinkAccountBinding::class.java, BindingMode.INFLATE)
    }

    /**
     * The view model comes from the shared factory and supplies both observed flows plus the
     * bindThirdChannel and fetchUserInfo calls.
     */
    private val userViewModel: UserViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<UserViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(UserViewModel::class.java) }
    }
    /**
     * Created on first use, either by registerCallback in setupFacebookChannel or in
     * onActivityResult; the same instance must be used for both registering and forwarding, or the
     * Facebook callback never fires.
     */
    private val callbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }
    /**
     * Assigned only in setupGoogleChannel when the Google channel is enabled; onGoogleLinkClick
     * and the request-code-200 branch read it, and both are reachable only through the Google
     * row's click listener.
     */
    private lateinit var oneTapClient: SignInClient
    /**
     * Built only when AppConfigManager.googleAppId is non-null, the same condition that attaches
     * the Google click listener.
     */
    private lateinit var signInRequest: BeginSignInRequest
    /**
     * Caches the Facebook SDK's login request code; it stays null until the first activity result
     * arrives and is computed then.
     */
    private var loginRequestCode: Int? = null
    /**
     * Passed to startIntentSenderForResult in onGoogleLinkClick and matched in onActivityResult to
     * pick out the One Tap result.
     */
    private val googleSignInRequestCode = 200
    /**
     * Set by the Telegram auth dialog just before bindThirdChannel("telegram", "") reads it; it
     * keeps the last payload afterwards.
     */
    private var telegramAuthPayload: TelegramAuthPayload? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // Computes the request code once, on the first result, instead of at construction.
            if (loginRequestCode == null) {
                loginRequestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()
            }
            // Only Facebook login results reach the CallbackManager; an exception from it is
            // printed and swallowed, so the Google branch and super still run.
            if (requestCode == loginRequestCode) {
                callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A result with code 200 is the Google One Tap flow; getSignInCredentialFromIntent throws
        // ApiException when the intent holds no credential, for example after the user cancels.
        when (requestCode) {
            googleSignInRequestCode -> {
                try {
                    val credential = oneTapClient.getSignInCredentialFromIntent(data)
                    // The request also allows saved passwords, so a credential can arrive without
                    // an ID token; that case is only logged and nothing is bound.
                    credential.googleIdToken?.let {
                        Log.d("GoogleCallback", "idToken received")
                        bindThirdChannel("google", it)
                    } ?: run {
                        Log.d("GoogleCallback", "googleIdToken is null")
                    }
                } catch (e: ApiException) {
                    e.printStackTrace()
                }
            }
        }
        // super runs last so the base class and any fragments still receive every result,
        // including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Called before the setup methods, so the status bar style is set on the first frame.
        updateStatusBarSkin()

        // Despite its name, this sets up the toolbar; its menu click toggles the drawer that hosts
        // TallaNixFragment.
        setupUnbindDialog(binding)
        setupPersonalInfoFragment(binding)
        // The Facebook click is attached even when the channel is disabled; in that case
        // setupFacebookChannel hides the row, so the listener cannot be reached.
        setupFacebookClick(binding)
        setupFacebookChannel()
        setupGoogleChannel()
        setupTelegramChannel()
        // Both collectors start last, after every view they update has been configured.
        observeBindingResult()
        observeUserInfo()
    }

    /**
     * 觀察用戶信息結果
     */
    private fun observeUserInfo() {
        // Loading is ignored. Success saves the user info and redraws the labels. An Error, or a
        // body that is null or has success other than true, is only logged.
        userViewModel.userInfoFlow
            .collectWithLifecycle(this) { result ->
                when (result) {
                    is RepoApiResult.Loading -> {
                        // Loading 狀態，可以在這裡顯示載入指示器
                    }

                    is RepoApiResult.Success -> {
                        val responseBody = result.data
                        // success is compared with true, so a null flag counts as failure;
                        // errorMessage below may be null and is logged as text.
                        if (responseBody != null && responseBody.success == true) {
                            // API 調用成功
                            Log.i("BaseActivity", "獲取 用戶信息 成功!!!")
                            // 成功獲取用戶信息
                            val userInfo = responseBody.t

                            // 保存用戶信息到本地數據管理器
                            UserDataManager.setUserInfo(userInfo)

                            // Labels come from LoginManager's flags, not from userInfo directly.
                            updateBindingStatus(binding)
                        } else {
                            val errorMessage = responseBody?.msg
                            Log.i("BaseActivity", "獲取 用戶信息 失敗!!!$errorMessage")
                        }
                    }

                    is RepoApiResult.Error -> {
                        Log.i("BaseActivity", "獲取 用戶信息 失敗!!!${result.error.msg}")
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Colours and labels are reapplied on every resume, so appearance or binding changes made
        // on other screens show up when the user returns.
        applyThemeColors(binding)
        updateBindingStatus(binding)
    }

    override fun updateStatusBarSkin() {
        val decorView = window.decorView;
        // Content is laid out under a transparent status bar; dark status bar icons are used only
        // in the DAY appearance style, and light icons otherwise.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT;
        WindowInsetsControllerCompat(window, decorView).isAppearanceLightStatusBars =
            AppGlobals.appearanceStyle == AppearanceStyle.DAY
    }

    /**
     * Builds a request whose filled fields depend on channelName: the Facebook token, the Google
     * ID token, or the Telegram payload fields. An unrecognised name sends only the channel name.
     * For "telegram" the accessToken argument is ignored, and if telegramAuthPayload is null every
     * Telegram field is sent as null.
     */
    private fun bindThirdChannel(channelName: String, accessToken: String) {
        val bindingThirdChannelInput = BindingThirdChannelInput()
        bindingThirdChannelInput.thirdLoginChannelName = channelName
        when (channelName) {
            "facebook" -> {
                bindingThirdChannelInput.facebookAccessToken = accessToken
            }

            "google" -> {
                bindingThirdChannelInput.googleIdToken = accessToken
            }

            "telegram" -> {
                bindingThirdChannelInput.telegramId = telegramAuthPayload?.id
                bindingThirdChannelInput.firstName = telegramAuthPayload?.firstName
                bindingThirdChannelInput.lastName = telegramAuthPayload?.lastName
                bindingThirdChannelInput.tgUserName = telegramAuthPayload?.username
                bindingThirdChannelInput.photoUrl = telegramAuthPayload?.photoUrl
                bindingThirdChannelInput.authDate = telegramAuthPayload?.authDate
                bindingThirdChannelInput.telegramAuthHash = telegramAuthPayload?.hash
            }
        }
        userViewModel.bindThirdChannel(bindingThirdChannelInput)
    }

    private fun setupFacebookChannel() {
        if (AppConfigManager.isEnableFacebookChannel) {
            // divider1 is shown or hidden together with the Facebook row.
            binding.facebookItem.setVisibility(View.VISIBLE)
            binding.divider1.setVisibility(View.VISIBLE)

            try {
                // The callback is registered on the SDK's singleton login manager but fed only by
                // this activity's callbackManager, so it fires only for results forwarded in
                // onActivityResult.
                FacebookLoginManager.getInstance().registerCallback(
                    callbackManager,
                    object : FacebookCallback<LoginResult> {
                        override fun onSuccess(result: LoginResult) {
                            Log.d(tag, "FacebookCallback: onSuccess")
                            // The token is read from the current global AccessToken; if none is
                            // set, an empty string is sent to the server.
                            bindThirdChannel("facebook", AccessToken.getCurrentAccessToken()?.token ?: "")
                        }

                        override fun onCancel() {
                            Log.d(tag, "FacebookCallback: onCancel")
                        }

                        override fun onError(error: FacebookException) {
                            Log.d(tag, "FacebookCallback: onError")
                            // On an authorization error while a token is still present, the
                            // Facebook session is logged out so the next tap starts a new login; a
                            // cancel only logs.
                            if (error is FacebookAuthorizationException) {
                                if (AccessToken.getCurrentAccessToken() != null) {
                                    FacebookLoginManager.getInstance().logOut()
                                }
                            }
                        }
                    }
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            binding.facebookItem.setVisibility(View.GONE)
            binding.divider1.setVisibility(View.GONE)
        }
    }

    private fun setupGoogleChannel() {
        if (AppConfigManager.isEnableGoogleChannel) {
            binding.googleItem.setVisibility(View.VISIBLE)
            binding.divider2.setVisibility(View.VISIBLE)

            // The client is created whenever the channel is enabled, even if no googleAppId is
            // configured.
            oneTapClient = Identity.getSignInClient(this)

            // Without googleAppId the Google row stays visible but gets no click listener. With
            // it, the request shows every Google account on the device rather than only ones used
            // before, and never auto-selects one.
            AppConfigManager.googleAppId?.let { googleAppId ->
                signInRequest = BeginSignInRequest.builder()
                    .setPasswordRequestOptions(
                        BeginSignInRequest.PasswordRequestOptions.builder()
                            .setSupported(true)
                            .build()
                    )
                    .setGoogleIdTokenRequestOptions(
                        BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                            .setSupported(true)
                            .setServerClientId(googleAppId)
                            .setFilterByAuthorizedAccounts(false)
                            .build()
                    )
                    .setAutoSelectEnabled(false)
                    .build()

                binding.googleItem.setOnClickListener { view ->
                    onGoogleLinkClick(view)
                }
            }
        } else {
            binding.googleItem.setVisibility(View.GONE)
            binding.divider2.setVisibility(View.GONE)
        }
    }

    private fun setupTelegramChannel() {
        if (AppConfigManager.isEnableTelegramChannel) {
            // Telegram has no divider of its own to toggle.
            binding.telegramItem.setVisibility(View.VISIBLE)

            binding.telegramItem.setOnClickListener { view ->
                onTelegramLinkClick(view)
            }
        } else {
            binding.telegramItem.setVisibility(View.GONE)
        }
    }

    /**
     * 設置 Toolbar
     */
    private fun setupUnbindDialog(binding: ActivityLinkAccountBinding) {
        // The tag is the class name, which lets findFragmentByTag locate the toolbar again after
        // the activity is recreated.
        val toolbarId = binding.layoutToolbar2.id
        val toolbarTag = ToolbarFragment2::class.java.simpleName
        val existingToolbar =
            supportFragmentManager.findFragmentByTag(toolbarTag) as? ToolbarFragment2
        // A restored toolbar is reused instead of adding a duplicate; the back and menu listeners
        // are attached again either way, so they point at this activity instance.
        val toolbarFragment = existingToolbar ?: ToolbarFragment2.newInstance(
            title = getString(StringRes.linkAccountTitle),
            rightDrawButton = false,
        )
        toolbarFragment.setOnBackClick {
            onBackPressed()
        }
        toolbarFragment.setOnMenuClick {
            onUnbindConfirm(binding)
        }
        supportFragmentManager.defaultCommit(toolbarFragment, toolbarTag, false, null) {
            // An existing fragment is only shown, while a new one is added into the toolbar
            // container under the same tag.
            if (existingToolbar != null) show(toolbarFragment) else add(toolbarId, toolbarFragment, toolbarTag)
        }
    }

    /**
     * 設置 TallaNix Fragment
     */
    private fun setupPersonalInfoFragment(binding: ActivityLinkAccountBinding) {
        // The container id comes from IntConstants, not from binding.
        val containerId = IntConstants.tallaNixContainer

        val personalInfoTag = TallaNixFragment::class.java.simpleName
        val existingFragment =
            supportFragmentManager.findFragmentByTag(personalInfoTag) as? TallaNixFragment

        // The same reuse-or-add pattern as the toolbar, keyed by TallaNixFragment's class name.
        val tallaNixFragment = if (existingFragment != null) {
            supportFragmentManager.defaultCommit(existingFragment, personalInfoTag, false, null) {
                show(existingFragment)
            }
            existingFragment
        } else {
            TallaNixFragment.newInstance().also { newFragment ->
                supportFragmentManager.defaultCommit(newFragment, personalInfoTag, false, null) {
                    add(containerId, newFragment, personalInfoTag)
                }
            }
        }

        // The fragment's left button closes the drawer. After that, the drawer width is set to
        // DimensionUtils.getDesignHeight() before the first layout pass.
        tallaNixFragment.setLeftClickListener { onDismissClick(binding) }

        // 設置寬度為設計高度
        binding.fragmentContainer.layoutParams.width = DimensionUtils.getDesignHeight()
    }

    private fun setupFacebookClick(binding: ActivityLinkAccountBinding) {
        binding.facebookItem.setOnClickListener { view ->
            onFacebookLinkClick(view)
        }
    }

    private fun showErrorDialog2(message: String? = null) {
        // Used when no message is passed; a non-null message, even an empty one, is shown as it
        // is.
        val defaultMessage = String.format(getString(StringRes.bindFailedFormat), "", "")

        // Only the confirm button is shown, and a tap outside also closes the dialog.
        ConfirmDialog2(this).apply {
            setTitle(getString(StringRes.dialogTitle))
            setMessage(message ?: defaultMessage)
            setPositiveText(getString(StringRes.confirm))
            setPositiveClickListener {
                dismiss()
            }
            setNegativeVisible(false)
            setCanceledOnTouchOutside(true)
            show()
        }
    }

    private fun showSuccessDialog() {
        // Same single-button, cancel-on-outside dialog as showErrorDialog2, with the fixed success
        // text.
        ConfirmDialog2(this).apply {
            setTitle(getString(StringRes.dialogTitle))
            setMessage(getString(StringRes.bindSuccess))
            setPositiveText(getString(StringRes.confirm))
            setPositiveClickListener {
                dismiss()
            }
            setNegativeVisible(false)
            setCanceledOnTouchOutside(true)
            show()
        }
    }

    /**
     * 更新第三方登入渠道的綁定狀態
     */
    private fun updateBindingStatus(binding: ActivityLinkAccountBinding) {
        // Facebook
        val facebookText = if (LoginManager.isFacebookBined) {
            StringRes.bound
        } else {
            StringRes.unbound
        }
        // Each row shows bound or unbound from LoginManager's flag for that channel, the same
        // flags that the click handlers use to ignore taps on channels already bound.
        binding.facebookItem.setTxtField(getString(facebookText))

        // Google
        val googleText = if (LoginManager.isGoogleBined) {
            StringRes.bound
        } else {
            StringRes.unbound
        }
        binding.googleItem.setTxtField(getString(googleText))

        // Telegram
        val telegramText = if (LoginManager.isTelegramBined) {
            StringRes.bound
        } else {
            StringRes.unbound
        }
        binding.telegramItem.setTxtField(getString(telegramText))
    }

    /**
     * 應用主題顏色
     */
    private fun applyThemeColors(binding: ActivityLinkAccountBinding) {
        // 背景色
        binding.clRoot.setBackgroundColorRes("main_container_bg".addAppearanceSuffix().addSkinColorSuffix())

        // 分隔線
        binding.vTabDivider.setBackgroundColorRes("ph_all_area_divider".addAppearanceSuffix())

        binding.divider1.setBackgroundColorRes("ph_all_item_divider".addAppearanceSuffix())
        binding.divider2.setBackgroundColorRes("ph_all_item_divider".addAppearanceSuffix())

        // Facebook
        binding.facebookItem.apply {
            // Icons use fixed names in every appearance, while the arrow drawable and text colours
            // vary with the appearance suffix.
            setIcon("ic_link_account_facebook")
            setTextTitleColor("ph_primary_text".addAppearanceSuffix())
            setTxtFieldColor("ph_secondary_text".addAppearanceSuffix())
            setIvArrow("ic_wallet_arrow".addAppearanceSuffix())
        }

        // Google
        binding.googleItem.apply {
            setIcon("ic_link_account_google")
            setTextTitleColor("ph_primary_text".addAppearanceSuffix())
            setTxtFieldColor("ph_secondary_text".addAppearanceSuffix())
            setIvArrow("ic_wallet_arrow".addAppearanceSuffix())
        }

        // Telegram
        binding.telegramItem.apply {
            setIcon("ic_link_account_telegram")
            setTextTitleColor("ph_primary_text".addAppearanceSuffix())
            setTxtFieldColor("ph_secondary_text".addAppearanceSuffix())
            setIvArrow("ic_wallet_arrow".addAppearanceSuffix())
        }
    }

    /**
     * 觀察綁定結果
     */
    private fun observeBindingResult() {
        // Loading turns the shared spinner on. Success shows a dialog, refreshes user info and
        // clears the spinner. Error goes through showBindError.
        userViewModel.bindingChannelFlow
            .collectWithLifecycle(this) { result ->
                when (result) {
                    is RepoApiResult.Loading -> {
                        mainViewModel.setLoading(true)
                    }

                    is RepoApiResult.Success -> {
                        try {
                            val resultData = result.data
                            // Success requires a non-null body with isSuccess; otherwise the
                            // default failure text is shown.
                            if (resultData != null && resultData.isSuccess) {
                                showSuccessDialog()
                            } else {
                                showErrorDialog2()
                            }
                            // User info is fetched again after both success and failure, so the
                            // labels catch up through observeUserInfo.
                            userViewModel.fetchUserInfo()
                            mainViewModel.setLoading(false)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Any exception in the success path falls back to a default
                            // ErrorOutput; showBindError clears the loading state that the try
                            // block may not have reached.
                            showBindError(ErrorOutput())
                        }
                    }

                    is RepoApiResult.Error -> {
                        // The server's message is shown; a null msg falls back to the default
                        // failure text.
                        showBindError(result.error)
                    }
                }
            }
    }

    private fun showBindError(error: ErrorOutput) {
        // The spinner is cleared before the dialog appears.
        mainViewModel.setLoading(false)
        showErrorDialog2(error.msg)
    }

    private fun onGoogleLinkClick(view: View) {
        // A tap on a channel that is already bound does nothing; no unlinking is started from this
        // row.
        if (LoginManager.isGoogleBined) {
            return
        }

        oneTapClient.beginSignIn(signInRequest)
            .addOnSuccessListener(this) { result ->
                try {
                    // Launches the One Tap UI; its result returns to onActivityResult with
                    // googleSignInRequestCode.
                    startIntentSenderForResult(
                        result.pendingIntent.intentSender,
                        googleSignInRequestCode,
                        null,
                        0,
                        0,
                        0
                    )
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
            .addOnFailureListener(this) { e ->
                e.printStackTrace()
                // If One Tap cannot start, for example when the device has no usable Google
                // account, the system add-account screen opens, limited to the "com.google"
                // account type.
                startActivity(
                    Intent("android.settings.ADD_ACCOUNT_SETTINGS")
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .apply { this.putExtra("account_types", arrayOf("com.google")) }
                )
            }
    }

    private fun onTelegramLinkClick(view: View) {
        if (LoginManager.isTelegramBined) {
            return
        }

        // Unlike Google, Facebook and Telegram taps are passed to ClickTracker.
        ClickTracker.track(view)
        supportFragmentManager.showTelegramAuthDialog {
            // The payload must be stored before bindThirdChannel runs, because the Telegram branch
            // reads it from this field; the empty token argument is unused there.
            telegramAuthPayload = it
            bindThirdChannel("telegram", "")
        }
    }

    private fun onUnbindConfirm(binding: ActivityLinkAccountBinding) {
        hideKeyboard(this)
        // Toggles the drawer: an open drawer is closed, and a closed one is opened after
        // GameMenuRefreshEvent is posted so subscribers can refresh first.
        if (binding.fragmentHelper.isDrawerOpen(binding.fragmentContainer)) {
            binding.fragmentHelper.closeDrawers()
        } else {
            EventBus.getDefault().post(
                GameMenuRefreshEvent()
            )
            binding.fragmentHelper.openDrawer(binding.fragmentContainer)
        }
    }

    private fun onDismissClick(binding: ActivityLinkAccountBinding) {
        // Closes every drawer in fragmentHelper, not only fragmentContainer.
        binding.fragmentHelper.closeDrawers()
    }

    private fun onFacebookLinkClick(view: View) {
        if (LoginManager.isFacebookBined) {
            return
        }

        ClickTracker.track(view)
        // Requests only public_profile; the outcome returns through onActivityResult to the
        // callback registered in setupFacebookChannel.
        FacebookLoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile"))
    }
}
