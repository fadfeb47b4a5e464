/*
 * Runs a login screen: it scales the form to a 390×844 reference layout, sets up account, password
 * and image-code fields, fills saved credentials, and sends an MD5-hashed login request. A login
 * passes through several steps. attemptLogin validates the fields and then either opens the
 * captcha dialog or goes straight to checkGoogleCodeOrLogin. The captcha token comes back through
 * captchaViewModel.state, and checkGoogleCodeOrLogin either asks the server about Google auth
 * (answered on visitorDataFlow) or calls login directly. The result arrives on bindingChannelFlow.
 * mLastIdentity links the latest code image to the login request, and hasFieldError, set by the
 * field listener, blocks submission.
 */
package org.sytavik.wbpalmstar.uex11818.ui.register

import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.base2.EventBusActivity
import app.captcha.CaptchaDialog
import cn.jpush.android.api.JPushInterface
import delegate.ActivityBindingDelegate
import app.dialog.ConfirmDialog
import extensions.launchCoroutine
import extensions.md5
import app.googleauth.GoogleAuthIdDialog
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CaptchaVerifyInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.LoginInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.ValidCodeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.captcha.CaptchaEntity
import app.viewmodel.AppViewModelFactory
import app.viewmodel.CaptchaViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import org.sytavik.wbpalmstar.uex11818.databinding.ActivityVipLoginBinding
import res.R
import textinput.setupAccountInput
import textinput.setupCodeInput
import textinput.setupPasswordInput
import app.util.BitmapDecoder
import app.util.ClickTracker
import app.util.ScreenUtil
import util.SessionUtil
import util.navigateToMain
import util.openCustomerServiceMode
import util.scrollToView
import util.showCenteredLongToast
import fragment.BindingMode
import fragment.ViewBindingHelper

class VipLoginActivity : EventBusActivity() {

    /**
     * Computed once on first use. The width scaling divides by 390, so a 780 px screen doubles
     * every horizontal size.
     */
    private val screenWidth by lazy { ScreenUtil.getScreenWidth(this) }

    /**
     * Computed once on first use. The height scaling divides by 844, so a 1688 px screen doubles
     * every vertical margin.
     */
    val screenHeight by lazy { ScreenUtil.getScreenHeight(this) }

    /**
     * Identity of the last code image received. It is sent back when requesting a new image and
     * with the login request. It stays empty until a request succeeds, and becomes empty again if
     * a success response has no identity.
     */
    private var mLastIdentity = ""

    /**
     * Overwritten by every onErrorMessage call from any field, so it reflects only the most recent
     * message. While true, isInputValid rejects the form.
     */
    private var hasFieldError = false

    /**
     * Filled in setup order: account, password, then code. isInputValid walks this list and stops
     * at the first invalid field.
     */
    private var editTexts = mutableListOf<CustomVipLoginEditText>()

    /**
     * Supplies the code, login, visitor, agent and register flows collected in bindFields, and
     * performs the network calls.
     */
    private val userViewModel: UserViewModel by AppViewModelFactory.getInstance().let { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(UserViewModel::class.java) }
    }

    /**
     * Performs captcha verification. Its state flow feeds the captcha token into
     * checkGoogleCodeOrLogin.
     */
    private val captchaViewModel: CaptchaViewModel by AppViewModelFactory.getInstance().let { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(CaptchaViewModel::class.java) }
    }

    /**
     * Created lazily. Its first access in setupUi inflates the layout, which is then passed to
     * setContentView.
     */
    private val binding: ActivityVipLoginBinding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(this, ActivityVipLoginBinding::class.java, BindingMode.INFLATE)
    }

    /**
     * Scales margins and sizes from a 390×844 reference. For example, on a 1688 px tall screen the
     * header top margin is 1688 / 844 × 118 = 236 px. Each layoutParams is cast to
     * ConstraintLayout.LayoutParams, so a view moved to another parent type would throw here.
     */
    private fun adjustLayoutMetrics() {
        // Blurs the window's root view behind blurView, clears each frame with the window
        // background, and uses radius 3.
        binding.blurView.setupWith(window.decorView.rootView as ViewGroup)
            .setFrameClearDrawable(window.decorView.background)
            .setBlurRadius(3f)

        binding.vipLoginHeader.layoutParams = (binding.vipLoginHeader.layoutParams as ConstraintLayout.LayoutParams).also {
            it.topMargin = (screenHeight / 844f * 118f).toInt()
        }
        binding.vipLoginCard.layoutParams = (binding.vipLoginCard.layoutParams as ConstraintLayout.LayoutParams).also {
            it.marginStart = (screenWidth / 390f * 16f).toInt()
            it.marginEnd = (screenWidth / 390f * 16f).toInt()
        }
        binding.vipLoginLogo.layoutParams =
            (binding.vipLoginLogo.layoutParams as ConstraintLayout.LayoutParams).also { layoutParams ->
                layoutParams.topMargin = (screenHeight / 844f * 49.47f).toInt()
            }
        binding.vipLoginTitle.layoutParams =
            (binding.vipLoginTitle.layoutParams as ConstraintLayout.LayoutParams).also { layoutParams ->
                layoutParams.topMargin = (screenHeight / 844f * 30.2f).toInt()
            }
        binding.vipLoginFormLayout.layoutParams =
            (binding.vipLoginFormLayout.layoutParams as ConstraintLayout.LayoutParams).also { layoutParams ->
                layoutParams.width = (screenWidth / 390f * 310f).toInt()
            }
        binding.vipLoginTip.layoutParams =
            (binding.vipLoginTip.layoutParams as ConstraintLayout.LayoutParams).also { layoutParams ->
                layoutParams.topMargin = (screenHeight / 844f * 4f).toInt()
                layoutParams.bottomMargin = (screenHeight / 844f * 1f).toInt()
            }
        binding.vipLoginButton.layoutParams =
            (binding.vipLoginButton.layoutParams as ConstraintLayout.LayoutParams).also { layoutParams ->
                layoutParams.topMargin = (screenHeight / 844f * 27f).toInt()
                layoutParams.width = (screenWidth / 390f * 310f).toInt()
                // Derived from the width computed just above, so the button keeps a 310:50 ratio.
                // A 620 px width gives a 100 px height, with fractions truncated by toInt.
                layoutParams.height = (layoutParams.width / 310f * 50f).toInt()
            }
        binding.vipLoginExit.layoutParams =
            (binding.vipLoginExit.layoutParams as ConstraintLayout.LayoutParams).also { layoutParams ->
                layoutParams.topMargin = (screenHeight / 844f * 14f).toInt()
            }
        binding.vipLoginBottomSpace.layoutParams =
            (binding.vipLoginBottomSpace.layoutParams as ConstraintLayout.LayoutParams).also { layoutParams ->
                layoutParams.height = (screenHeight / 844f * 65.8f).toInt()
            }

        // Match the card height to its content once it has been laid out
        binding.vipLoginCard.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
            // Runs after the first layout pass, when the content height is known; before layout it
            // would read 0. The listener removes itself, so the card height is set only once and
            // later content changes do not resize it.
            override fun onGlobalLayout() {
                binding.vipLoginCard.layoutParams =
                    (binding.vipLoginCard.layoutParams as ConstraintLayout.LayoutParams).also {
                        it.height = binding.vipLoginCardContent.height
                    }
                binding.vipLoginCard.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Shared by all three fields. onStateChanged leaves at most one label highlighted: whichever
     * field reports, the other two labels are reset. For example, password reporting true gives a
     * bold password label and normal account and code labels.
     */
    private val editTextListener = object : CustomVipLoginEditText.VipEditListener {
        override fun onStateChanged(editText: CustomVipLoginEditText, state: Boolean) {
            when (editText.id) {
                binding.cretVipLoginAccountEdit.id -> {
                    setAccountLabelHighlight(state)
                    setPasswordLabelHighlight(false)
                    setCodeLabelHighlight(false)
                }

                binding.cretVipLoginPasswordEdit.id -> {
                    setAccountLabelHighlight(false)
                    setPasswordLabelHighlight(state)
                    setCodeLabelHighlight(false)
                }

                binding.cretVipLoginVerificationCodeEdit.id -> {
                    setAccountLabelHighlight(false)
                    setPasswordLabelHighlight(false)
                    setCodeLabelHighlight(state)
                }
            }
        }

        // Requests a new code image and passes the current identity along with it.
        override fun onActionClick() {
            // 重新取得驗證碼
            userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(mLastIdentity))
        }

        override fun onFocusRequested(edittext: EditText) {
            scrollToView(this@VipLoginActivity, edittext)
        }

        // Set to true only when the message is non-empty and the code layout is shown. While the
        // code layout is hidden, any message sets it to false.
        override fun onErrorMessage(errorMessage: String) {
            hasFieldError = errorMessage.isNotEmpty() && binding.vipLoginVerificationCodeLayout.isShown
        }
    }

    /**
     * Top margin 30 of 844 above the account block. The field is 310/390 of the screen width, at a
     * 310:64 height ratio. Input is capped at 16 characters and the banner is hidden.
     */
    private fun setupAccountField() {
        binding.vipLoginAccountLayout.layoutParams =
            (binding.vipLoginAccountLayout.layoutParams as ConstraintLayout.LayoutParams).also { layoutParams ->
                layoutParams.topMargin = (screenHeight / 844f * 30f).toInt()
            }
        binding.cretVipLoginAccountEdit?.also {
            it.layoutParams =
                (it.layoutParams as ConstraintLayout.LayoutParams).also { layoutParams ->
                    layoutParams.topMargin = (screenHeight / 844f * 4f).toInt()
                    layoutParams.width = (screenWidth / 390f * 310f).toInt()
                    // Keeps a 310:64 ratio. For example, a 620 px width gives a 128 px height.
                    layoutParams.height = (layoutParams.width / 310f * 64f).toInt()
                }
            it.hideBanner()
            it.setHint(getString(R.string.vip_login_account_hint))
            it.setMaxLenght(16)
            it.setupAccountInput(it.context)
            editTexts.add(binding.cretVipLoginAccountEdit)
            it.setMListener(editTextListener)
        }
    }

    /**
     * Same sizing as the account field, but with an 8 of 844 top margin, a password visibility
     * toggle and a 20-character cap.
     */
    private fun setupPasswordField() {
        binding.vipLoginPasswordLayout.layoutParams =
            (binding.vipLoginPasswordLayout.layoutParams as ConstraintLayout.LayoutParams).also { layoutParams ->
                layoutParams.topMargin = (screenHeight / 844f * 8f).toInt()
            }
        binding.cretVipLoginPasswordEdit?.also {
            it.layoutParams =
                (it.layoutParams as ConstraintLayout.LayoutParams).also { layoutParams ->
                    layoutParams.topMargin = (screenHeight / 844f * 4f).toInt()
                    layoutParams.width = (screenWidth / 390f * 310f).toInt()
                    layoutParams.height = (layoutParams.width / 310f * 64f).toInt()
                }
            it.showPasswordToggle()
            it.setHint(getString(R.string.vip_login_password_hint))
            it.setMaxLenght(20)
            it.setupPasswordInput(it.context)
            editTexts.add(binding.cretVipLoginPasswordEdit)
            it.setMListener(editTextListener)
        }
    }

    /**
     * The code field is limited to 4 numeric characters and validates as the user types. Its
     * listener is registered like the other fields, so its focus state drives the code label and
     * its action click refreshes the image.
     */
    private fun setupCodeField() {
        binding.vipLoginVerificationCodeLayout.layoutParams =
            (binding.vipLoginVerificationCodeLayout.layoutParams as ConstraintLayout.LayoutParams).also { layoutParams ->
                layoutParams.topMargin = (screenHeight / 844f * 8f).toInt()
            }
        binding.cretVipLoginVerificationCodeEdit?.also {
            it.layoutParams =
                (it.layoutParams as ConstraintLayout.LayoutParams).also { layoutParams ->
                    layoutParams.topMargin = (screenHeight / 844f * 4f).toInt()
                    layoutParams.width = (screenWidth / 390f * 310f).toInt()
                    layoutParams.height = (layoutParams.width / 310f * 64f).toInt()
                }
            it.setHint(getString(R.string.vip_login_verification_code_hint))
            it.setMaxLenght(4)
            it.enableLiveValidation()
            it.setInputType(InputType.TYPE_CLASS_NUMBER)
            it.setupCodeInput(it.context)
            editTexts.add(binding.cretVipLoginVerificationCodeEdit)
            it.setMListener(editTextListener)
            it.setupIconSizes()
        }
    }

    /**
     * When enableValidCode is "1", shows the code field, requests the first image, and makes the
     * Enter key on the code field submit. Otherwise the code layout is GONE and Enter on the
     * password field submits. The layout sizing and field setup run in both cases.
     */
    private fun initView() {
        if (AppConfigManager.appConfig.enableValidCode == "1") {
            binding.vipLoginVerificationCodeLayout.visibility = View.VISIBLE
            userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(mLastIdentity))
            binding.cretVipLoginVerificationCodeEdit.setEnterKeyEvent { attemptLogin() }
        } else {
            binding.vipLoginVerificationCodeLayout.visibility = View.GONE
            binding.cretVipLoginPasswordEdit.setEnterKeyEvent { attemptLogin() }
        }
        adjustLayoutMetrics()
        setupAccountField()
        setupPasswordField()
        setupCodeField()
    }

    /**
     * Fills the account and password only when the saved values are non-blank. It also wires touch
     * and click handlers.
     */
    private fun restoreSavedLogin() {
        val loginMgr = LoginManager
        val account = loginMgr.loadLoginName()
        if (account.isNotBlank()) binding.cretVipLoginAccountEdit.setContent(account)
        val password = loginMgr.loadPWD()
        if (password.isNotBlank()) binding.cretVipLoginPasswordEdit.setContent(password)

        // Touching the header or body hides the keyboard and clears focus and highlights. The
        // listener returns false, so the event is not consumed and the view's normal handling
        // continues.
        binding.vipLoginHeader.setOnTouchListener { _, _ ->
            hideKeyboard(this)
            resetFieldStates()
            false
        }
        binding.vipLoginBody.setOnTouchListener { _, _ ->
            hideKeyboard(this)
            resetFieldStates()
            false
        }
        binding.vipLoginButton.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            attemptLogin()
        }
        binding.vipLoginExit.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            showExitDialog()
        }
        binding.vipLoginBack.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            openCustomerServiceMode(this, false)
        }
    }

    /**
     * Clears focus from all three fields and sets every label back to normal colour and weight.
     */
    private fun resetFieldStates() {
        binding.cretVipLoginAccountEdit.clearFocus()
        binding.cretVipLoginPasswordEdit.clearFocus()
        binding.cretVipLoginVerificationCodeEdit.clearFocus()
        setAccountLabelHighlight(false)
        setPasswordLabelHighlight(false)
        setCodeLabelHighlight(false)
    }

    /**
     * setupUi runs first so the content view exists before the flow collectors in bindFields start
     * updating it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupUi()
        bindFields()
    }

    /**
     * The status bar is made transparent before the content is set. resetFieldStates runs last so
     * any focus or highlight set while restoring saved values is cleared.
     */
    private fun setupUi() {
        SystemSettingsManager.setStatusBarTransparent(this)
        setContentView(binding.root)
        initView()
        restoreSavedLogin()
        resetFieldStates()
    }

    /**
     * Registers every collector. Any emission on agentEventFlow opens the captcha dialog, whatever
     * value it carries.
     */
    private fun bindFields() {
        observeValidCode()
        observeLogin()
        observeCaptchaVerify()
        observeValidCodeEnable()
        userViewModel.agentEventFlow.launchCoroutine(this) {
            showCaptchaDialog()
        }
    }

    /**
     * Loading makes the code image unclickable. A success response with success == true stores the
     * identity and shows the decoded image. A null body, success not true, a thrown exception or
     * an Error result all show a toast and make the image clickable again with a null bitmap,
     * which clears the image.
     */
    private fun observeValidCode() {
        userViewModel.validCodeFlow.launchCoroutine(this) { result ->
            fun onFailure(output: ErrorOutput) {
                Log.i(TAG, "獲取 驗證碼圖示 失敗'!!! $output")
                postToMainThread {
                    showCenteredLongToast(getString(R.string.get_verification_code_failed))
                    setVerificationCode(true)
                }
            }

            if (result == RepoApiResult.Loading) {
                setVerificationCode(false)
            } else if (result is RepoApiResult.Success) {
                try {
                    val data = result.data
                    if (data == null) {
                        onFailure(ErrorOutput())
                        return@launchCoroutine
                    }
                    if (data.success == true) {
                        Log.i(TAG, "獲取 驗證碼圖示 成功'!!!")
                        mLastIdentity = data.t?.identity ?: ""
                        Log.d(TAG, "onResult: mLastIdentity: $mLastIdentity")
                        // Decoding failures land in the catch below and are reported as a failed
                        // fetch.
                        val bitmap = BitmapDecoder.decode(data.t?.img)
                        setVerificationCode(true, bitmap)
                    } else {
                        onFailure(ErrorOutput(data.msg))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    onFailure(ErrorOutput(e.message))
                }
            } else if (result is RepoApiResult.Error) {
                onFailure(result.error)
            }
        }
    }

    private fun observeLogin() {
        // The failed-attempt count is reset to 0 each time the collectors are registered.
        userViewModel.setFailedAttempts(0)
        userViewModel.bindingChannelFlow.launchCoroutine(this) { result ->
            // 登入失敗 或 出現異常
            fun onFailure(output: ErrorOutput) {
                Log.e(TAG, "==> 登入失敗!!!")
                // A null or empty message is replaced by the generic login-failed string. The
                // catch branch relies on this because it passes an empty message.
                if (output.msg.isNullOrEmpty()) {
                    output.msg = getString(R.string.login_failed)
                }
                postToMainThread {
                    mainViewModel.setLoading(false)
                    handleError(output, false)
                    // 取得驗證碼
                    userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(mLastIdentity))
                    // 更新輸入框狀態
                    binding.cretVipLoginVerificationCodeEdit.setContent("")
                }
            }

            if (result is RepoApiResult.Loading) {
                mainViewModel.setLoading(true)
            } else if (result is RepoApiResult.Success) {
                try {
                    mainViewModel.setLoading(false)
                    val data = result.data
                    if (data == null) {
                        onFailure(ErrorOutput())
                        return@launchCoroutine
                    }
                    if (data.isSuccess) {
                        Log.i(TAG, "==> 登入成功!!!")
                        // On success, the login data and token are stored before the session is
                        // cleared and the main screen opens. The "is_login_extra" flag marks the
                        // navigation as coming from a login.
                        UserDataManager.setLoginData(data.t)
                        // 儲存 token
                        LoginManager.saveToken(data.t?.token ?: "")
                        SessionUtil.clear()
                        // 前往主頁
                        // 如果外部收到內部 返回為跳轉首頁 加入這個Extra 資訊 表示 是登入後轉換
                        navigateToMain(
                            NavPage.Main.Home(),
                            Bundle(bundleOf("is_login_extra" to true))
                        )
                        // Closes this screen so it does not stay behind the main page.
                        finish()
                    } else {
                        onFailure(ErrorOutput(data.message))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    onFailure(ErrorOutput(""))
                }
            } else if (result is RepoApiResult.Error) {
                onFailure(result.error)
            }
        }
        // Each emission on registerEventFlow calls the view model's initialize with this activity.
        userViewModel.registerEventFlow.launchCoroutine(this) {
            userViewModel.initialize(this@VipLoginActivity)
        }
    }

    /**
     * Sets the account label to the focused or normal colour, and to bold or normal weight.
     */
    fun setAccountLabelHighlight(active: Boolean) {
        binding.vipLoginAccountLabel.setTextColor(getLabelColor(active))
        binding.vipLoginAccountLabel.setTypeface(null, toTypefaceStyle(active))
    }

    fun setPasswordLabelHighlight(active: Boolean) {
        binding.vipLoginPasswordLabel.setTextColor(getLabelColor(active))
        binding.vipLoginPasswordLabel.setTypeface(null, toTypefaceStyle(active))
    }

    fun setCodeLabelHighlight(active: Boolean) {
        binding.vipLoginVerificationCodeLabel.setTextColor(getLabelColor(active))
        binding.vipLoginVerificationCodeLabel.setTypeface(null, toTypefaceStyle(active))
    }

    /**
     * Returns the focused colour when active is true, otherwise the normal label colour.
     */
    fun getLabelColor(active: Boolean) =
        ContextCompat.getColor(this, if (active) R.color.vip_login_label_focused else R.color.vip_login_label_normal)

    /**
     * Returns Typeface.BOLD when active is true, otherwise Typeface.NORMAL.
     */
    fun toTypefaceStyle(active: Boolean) =
        if (active) Typeface.BOLD else Typeface.NORMAL

    /**
     * Passing no bitmap clears the image. The enable flag controls whether tapping the image can
     * request a new one.
     */
    fun setVerificationCode(enable: Boolean, bitmap: Bitmap? = null) {
        binding.cretVipLoginVerificationCodeEdit?.also {
            it.setVerificationCodeBitmap(bitmap)
            it.setVerificationCodeClickable(enable)
        }
    }

    /**
     * Gives the window first chance at the event and falls back to onTouchEvent only if nothing
     * consumed it. Unlike the default Activity implementation, this does not call
     * onUserInteraction on ACTION_DOWN.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return onTouchEvent(ev)
    }

    /**
     * Collects the answer to verifyValidCodeTicket. The pair's first element carries a config
     * whose cfgValue "1" means a Google code is required. The second element is passed on to login
     * as the captcha token.
     */
    private fun observeValidCodeEnable() {
        userViewModel.visitorDataFlow.launchCoroutine(this) { result ->
            if (result is RepoApiResult.Loading) {
                mainViewModel.setLoading(true)
            } else if (result is RepoApiResult.Success) {
                val data = result.data
                mainViewModel.setLoading(false)
                // If a Google code is required, login runs only after the dialog delivers the
                // code. If the dialog is dismissed without a code, no request is sent.
                if (data?.first?.t?.cfgValue == "1") {
                    // 顯示 Google 驗證碼輸入
                    GoogleAuthIdDialog().also { dialog ->
                        dialog.setOnCodeEntered { googleCode -> login(data.second, googleCode) }
                    }.show(supportFragmentManager, GoogleAuthIdDialog::class.simpleName)
                } else {
                    // A null result still sends a login, with an empty captcha token and no Google
                    // code.
                    login(data?.second ?: "")
                }
            } else if (result is RepoApiResult.Error) {
                showError(result.error)
                mainViewModel.setLoading(false)
            }
        }
    }

    /**
     * Only Success results are handled; Loading and Error emissions are ignored. A null body ends
     * the handling, and a missing token is passed on as an empty string.
     */
    private fun observeCaptchaVerify() {
        captchaViewModel.state.launchCoroutine(this) { result ->
            if (result is RepoApiResult.Success) {
                try {
                    val data = result.data ?: return@launchCoroutine
                    checkGoogleCodeOrLogin(data.t ?: "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Creates a new dialog in the current locale's language on each call. Its result is sent on to
     * captcha verification.
     */
    private fun showCaptchaDialog() {
        val fragmentManager = supportFragmentManager
        val dialog =
            CaptchaDialog(AppConfigManager.currentLocaleType.langCode)
        dialog.setListener(object : CaptchaDialog.OnCaptchaListener {
            override fun onCaptchaResult(entity: CaptchaEntity) {
                verifyCaptcha(entity.buildVerifyInput())
            }
        })
        dialog.show(fragmentManager, "CaptchaDialog")
    }

    /**
     * Posts the verification call to the main thread before handing it to the view model.
     */
    private fun verifyCaptcha(input: CaptchaVerifyInput) {
        postToMainThread {
            captchaViewModel.verifyCaptcha(input)
        }
    }

    /**
     * Validates all three fields, including the code field while its layout is hidden.
     */
    private fun triggerFieldValidation() {
        binding.cretVipLoginAccountEdit.validateInput()
        binding.cretVipLoginPasswordEdit.validateInput()
        binding.cretVipLoginVerificationCodeEdit.validateInput()
    }

    /**
     * Returns false at the first field that is not valid, or on the first pass while hasFieldError
     * is set. Otherwise it returns true.
     */
    private fun isInputValid(): Boolean {
        triggerFieldValidation()
        for (editText in editTexts) {
            if (!editText.isValid() || hasFieldError) {
                return false
            }
        }
        return true
    }

    /**
     * Shows the captcha when both the system and login captcha flags are on, or when the view
     * model reports the account as locked. Otherwise it goes straight to the Google-auth check.
     */
    fun attemptLogin() {
        if (!isInputValid()) return

        if ((AppConfigManager.isEnableSystemCaptcha && AppConfigManager.isEnableLoginCaptcha) ||
            userViewModel.isLocked
        ) {
            showCaptchaDialog()
        } else {
            checkGoogleCodeOrLogin()
        }
    }

    /**
     * Account and password are trimmed. The account is saved before the request is sent, so it is
     * stored even if the login fails. The password is MD5-hashed and the login source is fixed at
     * 2.
     */
    private fun login(captchaToken: String = "", googleCode: String = "") {
        // 取得帳號、密碼
        val account = binding.cretVipLoginAccountEdit.getContent().trim()
        val password = binding.cretVipLoginPasswordEdit.getContent().trim()

        // 取得 Registration ID
        val registrationID = JPushInterface.getRegistrationID(applicationContext)
        Log.d(TAG, "極光推播: RegistrationID = $registrationID")

        // 儲存帳號以便下次登入時自動填入
        LoginManager.saveLoginName(account)

        // 建立登入請求物件，帶入帳號、加密後密碼及裝置識別碼
        val loginInput = LoginInput()
            .setAccount(account)
            .setPassword(password.md5())
            .setLoginSrc(2)
            .setDeviceSn(registrationID!!)
            .setAppVersion(packageManager?.getPackageInfo(packageName, 0)?.versionName ?: "")
            .setValidCodeIdentity(mLastIdentity)
        // The typed code is sent only while the code layout is visible. The identity is set on the
        // request in every case.
        if(binding.vipLoginVerificationCodeLayout.visibility == View.VISIBLE){
            loginInput.setValidCode(binding.cretVipLoginVerificationCodeEdit.getContent())
        }

        // The captcha token and Google code are added only when non-empty, so a plain login
        // carries neither.
        if (captchaToken.isNotEmpty()) {
            loginInput.setCaptchaToken(captchaToken)
        }

        if (googleCode.isNotEmpty()) {
            loginInput.setGoogleValidCode(googleCode)
        }

        // 透過 ViewModel 執行登入
        userViewModel.login(loginInput)
    }

    /**
     * With Google auth enabled, the server is asked about the trimmed account, and the answer
     * continues in observeValidCodeEnable. Otherwise login runs at once with the captcha token.
     */
    private fun checkGoogleCodeOrLogin(captchaToken: String = "") {
        if (AppConfigManager.enableGoogleAuth()) {
            // 前往確認此帳號是否為 google
            userViewModel.verifyValidCodeTicket(binding.cretVipLoginAccountEdit.getContent().trim(), captchaToken)
        } else {
            login(captchaToken)
        }
    }

    /**
     * Skinning is turned off for this dialog. Confirming opens customer service mode and dismisses
     * the dialog. Touching outside cancels it.
     */
    private fun showExitDialog() {
        ConfirmDialog(this).also { dialog ->
            dialog.setSkinEnabled(false)
            dialog.setTitle(getString(R.string.exit_dialog_title))
            dialog.setMessage(getString(R.string.exit_dialog_message))
            dialog.setPositiveListener {
                openCustomerServiceMode(this@VipLoginActivity, false)
                dialog.dismiss()
            }
            dialog.setCanceledOnTouchOutside(true)
        }.show()
    }

    /**
     * The back key does nothing. The screen can be left only through the exit or back buttons, or
     * a successful login.
     */
    override fun onBackPressed() {
        // 空實作 攔截返回
    }

    companion object {
        private const val TAG = "VipLoginActivity"
    }

}
