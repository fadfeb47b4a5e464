/*
 * Runs a login screen with two modes: account and password, or phone number with a one-time code.
 * The mode is held in loginType, which changes when accountModeFlow emits. A submit emitted on
 * captchaTokenFlow is checked against the current mode's inputs. It then either opens a captcha
 * dialog, whose verified token re-enters through observeCaptchaResult, or calls login or fastLogin
 * directly. Login results arrive on bindingChannelFlow, which either stores the session or goes
 * through handleLoginError. onBindView must set up the input fields, which fills the per-mode
 * input lists, before validateInputs can check anything.
 */
package app.login

import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.view.setPadding
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseActivity
import app.captcha.CaptchaDialog
import app.chat.DensityUtils
import app.constants.DrawableRes
import app.constants.StringRes
import app.coroutine.md5
import app.coroutine.observe
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setWidth
import app.core.NavRoutes
import app.dialog.ConfirmDialog
import app.googleauth.GoogleAuthIdDialog
import app.util.BitmapDecoder
import app.util.ClickTracker
import app.util.JumpUtil
import app.util.SessionUtil
import app.util.ToastUtil
import app.util.handleBannerJump
import util.hideSoftKeyboard as hideSoftInput
import cn.jpush.android.api.JPushInterface
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import delegate.ViewBindingProperty
import dialog.PhoneDialogFragment
import fragment.BaseBindingFragment
import app.input.PhoneInputHelper
import kotlin.math.roundToInt
import loader.BannerImageLoader
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.AgentInfo
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CaptchaVerifyInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.LoginInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.ValidCodeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CaptchaVerifyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ValidCodeEnableOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentLoginBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.captcha.CaptchaEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.view_model.LoginViewModel
import app.viewmodel.AppViewModelFactory
import app.viewmodel.CaptchaViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel

/**
 * Subclasses only have to supply setupFormLayout. Binding, view models, the flow wiring and all
 * login requests live here.
 */
abstract class LoginFragment : BaseBindingFragment<FragmentLoginBinding>() {

    override val binding: FragmentLoginBinding by ViewBindingProperty {
        FragmentLoginBinding.inflate(layoutInflater, null, false)
    }
    /**
     * Scoped to the hosting activity, so any other component that asks the activity for a
     * LoginViewModel gets this same instance. Submit and mode events can therefore come from
     * outside this fragment.
     */
    val loginViewModel: LoginViewModel by ViewBindingProperty {
        ViewModelProvider(requireActivity())[LoginViewModel::class.java]
    }
    private val mainViewModel: MainViewModel by ViewBindingProperty {
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }
    /**
     * Scoped to this fragment and built through the shared factory, so its state is dropped with
     * the fragment.
     */
    private val userViewModel: UserViewModel by ViewBindingProperty {
        ViewModelProvider(this, AppViewModelFactory.getInstance())[UserViewModel::class.java]
    }
    private val captchaViewModel: CaptchaViewModel by ViewBindingProperty {
        ViewModelProvider(this, AppViewModelFactory.getInstance())[CaptchaViewModel::class.java]
    }
    /**
     * Read once when the fragment is constructed. setupBanner matches its invite code and super
     * user id against each banner image.
     */
    private val agentInfo: AgentInfo = AppConfigManager.getAgentInfo()
    /**
     * Only written, through setupPrivacyAgreed, by whoever hosts this fragment.
     */
    private var privacyAgreed: Boolean = false

    /**
     * Shared by all five input fields, which setupInputFields attaches through mListener.
     */
    private val editListener = object : CustomEditText.EditListener {
        override fun onError(errorMessage: String) {
            binding.apply {
                // The error row shows only when there is a message and the image-code block is on
                // screen. An empty message hides it. While the row is visible, validateInputs
                // refuses account logins.
                val sh = errorMessage.isNotEmpty() && blockVerification.visibility == View.VISIBLE
                llVerifyCodeError.visibility = if (sh) View.VISIBLE else View.GONE
                tvVerifyCodeError.text = errorMessage
            }
        }

        override fun onFocus(edittext: EditText) {
            activity?.let {
                hideSoftInput(it, edittext)
            }
        }

        // Revalidates through the view model on every change, whatever hasFocus is.
        override fun onErrorChanged(hasFocus: Boolean) {
            loginViewModel.validateInput()
        }

        override fun onFocusLost(editView: CustomEditText) {

        }

        // Only the OTP field's resend opens the phone dialog. The dialog is built reflectively
        // from NavRoutes.bindOtpVerifyDialog, and nothing is shown if the result is not a
        // PhoneDialogFragment.
        override fun onResend(editView: CustomEditText) {
            if (editView.id == binding.editVerifyPhoneOtp.id) {
                (NavRoutes.bindOtpVerifyDialog.getConstructor().newInstance() as? PhoneDialogFragment)?.let {
                    val b = bundleOf()
                    // Passes the trimmed phone number under the "phone" key so the dialog starts
                    // with the number the user typed.
                    b.putString("phone", binding.editVerifyPhone.content.trim())
                    it.arguments = b
                    it.setListener(OtpSendAlternateListener(it, this@LoginFragment))
                    it.show(childFragmentManager, NavRoutes.bindOtpVerifyDialog::class.simpleName)
                }
            }
        }
    }
    /**
     * Filled by setupInputFields with the account, password and image-code fields. validateInputs
     * walks this list in account mode.
     */
    private val loginInputs: MutableList<CustomEditText> = mutableListOf()
    /**
     * Holds the phone and OTP fields, which validateInputs checks in phone mode.
     */
    private val fastLoginInputs: MutableList<CustomEditText> = mutableListOf()
    /**
     * Identity of the last image code received. It is sent as the last identity on every new code
     * request and goes into LoginInput. A failed load leaves the old value in place. It becomes
     * empty only when a successful response carries no identity.
     */
    private var validCodeIdentity: String = ""
    /**
     * Starts in phone mode until accountModeFlow first emits.
     */
    private var loginType: Int = 1 // 0: account login, 1: phone fast

    companion object {
        private const val LOGIN_MODE_ACCOUNT: Int = 0
        private const val LOGIN_MODE_PHONE_FAST: Int = 1
    }

    // Scales a design size by the screen factor; positive sizes below one pixel become one pixel.
    private fun Int.scaledPx(): Int {
        // With a scale of 0.5, a design size of 1 gives 0.5 px, which is raised to 1. A size of 3
        // gives 1.5, which roundToInt turns into 2. Zero and negative sizes are left as computed.
        val px = this * DensityUtils.scale()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * Float form with no one-pixel floor. It is used for text sizes and the banner corner radius.
     */
    private fun Int.scaledPxF(): Float = this * DensityUtils.scale()

    /**
     * Shows the image code from validCodeFlow. Success with success == true stores the identity
     * and shows the decoded image. Success with a false flag or no data, and any Error, fall back
     * to resetVerificationCode.
     */
    private fun observeValidCode() {
        observe(userViewModel.validCodeFlow, this) {
            when (it) {
                is RepoApiResult.Success -> {
                    it.data?.apply {
                        if (success == true) {
                            validCodeIdentity = t?.identity ?: ""
                            val bitmap = BitmapDecoder.decode(t?.img)
                            binding.apply {
                                ivVerificationCode.setImageBitmap(bitmap)
                                ivVerificationCode.visibility = View.VISIBLE
                                pbVerificationCode.visibility = View.GONE
                            }
                        } else {
                            resetVerificationCode()
                        }
                    } ?: resetVerificationCode()
                }

                is RepoApiResult.Error -> resetVerificationCode()
                // INVISIBLE rather than GONE keeps the image's space in the layout while the
                // progress bar spins over it.
                RepoApiResult.Loading -> {
                    binding.apply {
                        ivVerificationCode.visibility = View.INVISIBLE
                        pbVerificationCode.visibility = View.VISIBLE
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Toasts the failure and clears the image but keeps the view visible. The user can tap the
     * empty image to request a new code through onVerifyCodeRefresh.
     */
    private fun resetVerificationCode() {
        ToastUtil.showCenteredLongToast(context, getString(StringRes.verificationCodeLoadFailed))
        binding.apply {
            ivVerificationCode.setImageBitmap(null)
            ivVerificationCode.visibility = View.VISIBLE
            pbVerificationCode.visibility = View.GONE
        }
    }

    /**
     * Only a Success whose output has a non-null t is used. That value is routed by the current
     * loginType: it becomes the login captcha token in account mode and the code argument of
     * fastLogin in phone mode.
     */
    private fun observeCaptchaResult() {
        observe(captchaViewModel.state, this) { state ->
            if (state is RepoApiResult.Success<*>) {
                val data = state.data as CaptchaVerifyOutput?
                data?.t?.let {
                    when (loginType) {
                        LOGIN_MODE_ACCOUNT -> loginWithCaptchaToken(it)
                        LOGIN_MODE_PHONE_FAST -> fastLogin(it)
                    }
                }
            }
        }
    }

    /**
     * Handles each submit. In account mode, when shouldLockLogin is true and inputs pass, the
     * captcha dialog opens and the token comes back later. Otherwise, valid inputs log in at once
     * with the emitted value as the captcha token. In phone mode, a locked user goes straight to
     * the captcha dialog without checking inputs.
     */
    private fun observeLoginEvents() {
        observe(loginViewModel.captchaTokenFlow, viewLifecycleOwner) {
            when (loginType) {
                LOGIN_MODE_ACCOUNT -> {
                    if (shouldLockLogin()) {
                        if (validateInputs()) {
                            showCaptchaDialog()
                        }
                    } else if (validateInputs()) {
                        loginWithCaptchaToken(it)
                    } else {
                        // Clears the loading state that was raised before submit when the inputs
                        // fail validation.
                        mainViewModel.setLoading(false)
                    }
                }

                LOGIN_MODE_PHONE_FAST -> {
                    if (userViewModel.isLocked()) {
                        showCaptchaDialog()
                    } else if (validateInputs()) {
                        fastLogin()
                    } else {
                        mainViewModel.setLoading(false)
                    }
                }
            }
        }
    }

    private fun observeCaptchaConfig() {
        observe(loginViewModel.accountModeFlow, this) {
            // true from the flow means account mode and false means phone mode. Each emission also
            // redraws which form is visible.
            loginType = if (it) LOGIN_MODE_ACCOUNT else LOGIN_MODE_PHONE_FAST
            updateLoginVisibility(binding)
        }
    }

    private fun observeSavedCredentials() {
        // The emitted value is ignored: every emission reloads the fields from LoginManager
        // storage.
        observe(loginViewModel.cachedCredentialsFlow, this) {
            fillSavedCredentials(binding)
        }
    }

    /**
     * Loading and Error drive the shared loading indicator. Success carries a pair whose second
     * string becomes the captcha token. When the first part's cfgValue is exactly "1", the login
     * waits for a code entered in GoogleAuthIdDialog.
     */
    private fun observeVisitorData() {
        observe(userViewModel.visitorDataFlow, viewLifecycleOwner) {
            when (it) {
                is RepoApiResult.Error -> {
                    (activity as? BaseActivity)?.showError(it.error)
                    mainViewModel.setLoading(false)
                }

                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success -> {
                    (it.data as Pair<ValidCodeEnableOutput?, String>?).let { pair ->
                        mainViewModel.setLoading(false)
                        val enableGoogleAuth = pair?.first?.t?.cfgValue == "1"
                        if (enableGoogleAuth) {
                            GoogleAuthIdDialog().apply {
                                // The code typed into the dialog is passed as validCode, so
                                // LoginInput carries it as the Google code.
                                onConfirm = {
                                    login(this@LoginFragment.binding, pair?.second ?: "", it)
                                }
                            }.show(childFragmentManager, GoogleAuthIdDialog::class.simpleName)
                        } else {
                            // A null pair still logs in, with an empty captcha token, which login
                            // then leaves out of the request.
                            login(binding, pair?.second ?: "")
                        }

                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Registers every observer for the screen and then resets failed attempts to 0. The binding
     * argument is the one later used to report errors from bindingChannelFlow.
     */
    fun observeViewModels(binding: FragmentLoginBinding) {
        observeValidCode()
        observeCaptchaResult()
        observeLoginEvents()
        observeCaptchaConfig()
        observeSavedCredentials()
        observeVisitorData()
        userViewModel.clearFailedAttempts(0)
        observe(userViewModel.bindingChannelFlow, viewLifecycleOwner) {
            when (it) {
                is RepoApiResult.Error -> {
                    handleLoginError(binding, it.error)
                }

                is RepoApiResult.Success -> {
                    // On a successful result, the login data, the token (empty when missing) and
                    // the session refresh are applied before loginViewModel is told. Any listener
                    // on that event therefore sees the stored session.
                    mainViewModel.setLoading(false)
                    it.data?.let { loginOutput ->
                        if (loginOutput.isSuccess) {
                            val loginData = loginOutput.t
                            UserDataManager.setLoginData(loginData)
                            LoginManager.saveToken(loginOutput.t?.token ?: "")
                            SessionUtil.refresh()
                            loginViewModel.notifyLoginSuccess()
                        } else {
                            // A response with isSuccess false reports its own message. A missing
                            // response reports a blank ErrorOutput, which handleLoginError fills
                            // with the default failure text.
                            handleLoginError(
                                binding,
                                ErrorOutput(loginOutput.message)
                            )
                        }
                    } ?: handleLoginError(binding, ErrorOutput())
                }

                else -> {}
            }
        }
        // Each register event reinitialises userViewModel with the current context.
        observe(userViewModel.registerEventFlow, viewLifecycleOwner) {
            userViewModel.initialize(context)
        }
        // Each agent event opens the captcha dialog. Its result is routed by loginType like any
        // other captcha.
        observe(userViewModel.agentEventFlow, viewLifecycleOwner) {
            showCaptchaDialog()
        }
    }

    /**
     * Called from onBindView after the scaled dimensions are applied and before the banner and
     * input fields are set up.
     */
    abstract fun setupFormLayout()

    /**
     * Runs dimensions, subclass layout, banner and inputs, in that order, before
     * observeViewModels. This way the input lists and listeners exist before any flow emission can
     * validate or refill the fields.
     */
    override fun FragmentLoginBinding.onBindView() {
        applyScaledDimensions(this)
        setupFormLayout()
        setupBanner(this)
        setupInputFields(this)
        // The flag is compared as the string "1". The image-code block and its first code request
        // happen only when it matches.
        if (AppConfigManager.appConfig.enableValidCode == "1") {
            blockVerification.visibility = View.VISIBLE
            userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(validCodeIdentity))
            // With the image code shown, Enter on the code field submits. Otherwise Enter on the
            // password field does. Both go through loginViewModel.submit.
            editVerificationCode.enterKeyEvent = {
                onLoginEnterKey()
            }
        } else {
            blockVerification.visibility = View.GONE
            editPw.enterKeyEvent = {
                onPasswordEnterKey()
            }
        }
        cbRememberPw.apply {
            isChecked = LoginManager.loadRememberPasswordStatus()
            setOnClickListener { onRememberCheckChanged(it) }
        }
        ivVerificationCode.setOnClickListener {
            onVerifyCodeRefresh(it)
        }
        llVerifyCodeRetry.setOnClickListener {
            onVerifyCodeRetry(it)
        }
        tvSwitchMode.setOnClickListener {
            onSwitchModeClick(it)
        }
        observeViewModels(this)
    }

    /**
     * Converts fixed design sizes to pixels for the current screen. For example, at a scale of 1.5
     * the banner card width of 88 becomes 132 px and the 2 px top margin becomes 3 px.
     */
    fun applyScaledDimensions(binding: FragmentLoginBinding) = with(binding) {
        2.scaledPx().let {
            setMargins(cl, top = it)
        }
        88.scaledPx().let {
            setWidth(cvBanner, it)
        }

        12.scaledPx().let {
            setWidth(space, it)
        }

        8.scaledPx().let {
            setMargins(editPw, top = it)
        }

        8.scaledPx().let {
            setMargins(blockVerification, top = it)
        }

        16.scaledPx().let {
            setMargins(editVerificationCode, right = it)
        }

        8.scaledPx().let {
            setMargins(vVerificationCodeBg, left = it)
        }

        // In each pair, first is the width and second is the height passed to setSize.
        with(68.scaledPx() to 28.scaledPx()) {
            setSize(ivVerificationCode, first, second)
        }

        4.scaledPx().let {
            pbVerificationCode.setPadding(it)
        }

        with(40.scaledPx() to 44.scaledPx()) {
            setSize(llVerifyCodeRetry, first, second)
        }
        llVerifyCodeRetry.setPadding(
            11.scaledPx(),
            12.scaledPx(),
            9.scaledPx(),
            12.scaledPx()
        )

        6.scaledPx().let {
            setMargins(llVerifyCodeError, top = it)
        }

        with(12.scaledPx() to 12.scaledPx()) {
            setSize(llVerifyCodeWrapper, first, second)
        }
        4.scaledPx().let {
            llVerifyCodeWrapper.setPadding(it)
        }

        2.scaledPx().let {
            setMargins(tvVerifyCodeError, left = it)
        }
        // Text sizes are already scaled, so they are set in raw pixels. Using sp would let the
        // system apply font scaling a second time.
        10.scaledPxF().let {
            tvVerifyCodeError.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
        }
        8.scaledPx().let {
            setMargins(editVerifyPhoneOtp, top = it)
        }

        32.scaledPx().let {
            cbRememberPw.height = it
        }
        4.scaledPx().let {
            cbRememberPw.setPadding(it, 0, 0, 0)
        }
        12.scaledPxF().let {
            cbRememberPw.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
        }
        32.scaledPx().let {
            setSize(tvSwitchMode, height = it)
        }
        12.scaledPxF().let {
            tvSwitchMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
        }
    }

    /**
     * Shows the account form and the remember-password box only in account mode, and the fast form
     * only in phone mode. The switch label is picked to match. The mode is pushed back to
     * loginViewModel.
     */
    fun updateLoginVisibility(binding: FragmentLoginBinding) = with(binding) {
        llLoginLayout.visibility = if (loginType == LOGIN_MODE_ACCOUNT) View.VISIBLE else View.GONE
        cbRememberPw.visibility = if (loginType == LOGIN_MODE_ACCOUNT) View.VISIBLE else View.GONE
        llFastLoginLayout.visibility =
            if (loginType == LOGIN_MODE_PHONE_FAST) View.VISIBLE else View.GONE
        tvSwitchMode.text = getString(
            if (loginType == LOGIN_MODE_ACCOUNT) StringRes.switchModeTextAccount else StringRes.switchModeTextFast
        )
        loginViewModel.setAccountMode(loginType == LOGIN_MODE_ACCOUNT)
        // Re-measures the root at its current exact width with an unbounded height, so its height
        // is recomputed after the forms swap visibility.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }

    private fun shouldLockLogin(): Boolean {
        val enableCaptcha =
            AppConfigManager.isEnableSystemCaptcha && AppConfigManager.isEnableLoginCaptcha
        // && binds tighter than ||, so this reads as (both captcha flags on and account mode) or
        // locked. For example, with both flags off but isLocked true, the result is true.
        return enableCaptcha && loginType == LOGIN_MODE_ACCOUNT || userViewModel.isLocked()
    }

    /**
     * The dialog is localised by the current language code. Its result is turned into a verify
     * request, and the answer returns through observeCaptchaResult.
     */
    private fun showCaptchaDialog() {
        CaptchaDialog(AppConfigManager.currentLocaleType.langCode).apply {
            setListener(object : CaptchaDialog.OnCaptchaListener {
                override fun onCaptchaResult(entity: CaptchaEntity) {
                    verifyCaptcha(entity.buildVerifyInput())
                }
            })
        }.show(childFragmentManager, CaptchaDialog::class.simpleName)
    }

    private fun verifyCaptcha(loginData: CaptchaVerifyInput) {
        captchaViewModel.verifyCaptcha(loginData)
    }

    /**
     * With Google auth enabled, the trimmed account id and token go to verifyValidCodeTicket
     * instead of logging in directly.
     */
    private fun loginWithCaptchaToken(token: String) {
        mainViewModel.setLoading(true)
        if (AppConfigManager.enableGoogleAuth()) {
            userViewModel.verifyValidCodeTicket(binding.editId.content.trim(), token)
        } else {
            login(binding, token)
        }
    }

    /**
     * code defaults to empty when no captcha was needed. Nothing is sent while the fragment has no
     * activity.
     */
    private fun fastLogin(code: String = "") {
        activity?.let {
            val phone = binding.editVerifyPhone.content.trim()
            val phoneOtp = binding.editVerifyPhoneOtp.content.trim()
            // The push registration id is sent as the device id, as it is for the account login.
            val devId = JPushInterface.getRegistrationID(it.applicationContext)
            userViewModel.validateAccount(phone, phoneOtp, code, devId)
        }
    }

    /**
     * The account name is always saved. The password is saved only when remember is checked, and
     * otherwise an empty string replaces any stored one. The password is sent as its md5 hash with
     * login source 2, and the app version falls back to empty when package info is missing.
     */
    fun login(binding: FragmentLoginBinding, captchaToken: String = "", validCode: String = "") {
        // The loading state is raised even when no activity is attached, in which case no request
        // is sent.
        mainViewModel.setLoading(true)
        activity?.let {
            val id = binding.editId.content.trim()
            val pw = binding.editPw.content.trim()
            LoginManager.saveLoginName(id)
            LoginManager.savePWD(if (binding.cbRememberPw.isChecked) pw else "")
            val registrationID = JPushInterface.getRegistrationID(it.applicationContext)
            userViewModel.login(LoginInput()
                .setAccount(id)
                .setPassword(pw.md5())
                .setLoginSrc(2)
                .setDeviceSn(registrationID)
                .setAppVersion(it.packageManager?.getPackageInfo(it.packageName, 0)?.versionName ?: "")
                .setValidCodeIdentity(validCodeIdentity)
                .apply {
                    if (captchaToken.isNotEmpty()) {
                        this.setCaptchaToken(captchaToken)
                    }
                    if (validCode.isNotEmpty()) {
                        this.setGoogleValidCode(validCode)
                    }
                    // The image code is attached only when its block is on screen, which matches
                    // the enableValidCode check in onBindView.
                    if (binding.blockVerification.visibility == View.VISIBLE) {
                        this.setValidCode(binding.editVerificationCode.content)
                    }
                })
        }
    }

    /**
     * Returns true only when no visible input in the current mode reports an error. validate()
     * returning true means the field has an error, and hidden fields are skipped. In account mode,
     * a visible image-code error row also blocks login. An unknown mode checks nothing and returns
     * true.
     */
    private fun validateInputs(): Boolean {
        clearFields(binding)
        val inputs = when (loginType) {
            LOGIN_MODE_ACCOUNT -> loginInputs
            LOGIN_MODE_PHONE_FAST -> fastLoginInputs
            else -> emptyList()
        }
        inputs.forEach {
            if (it.isShown && it.validate()) {
                return false
            }
            if (loginType == LOGIN_MODE_ACCOUNT) {
                val validCodeView = binding.llVerifyCodeError
                if (validCodeView.visibility == View.VISIBLE) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Calls validate on all five fields, shown or not, and throws the results away. validateInputs
     * then reads the shown fields' results on its own pass.
     */
    fun clearFields(binding: FragmentLoginBinding) {
        with(binding) {
            editId.validate()
            editPw.validate()
            editVerificationCode.validate()
            editVerifyPhone.validate()
            editVerifyPhoneOtp.validate()
        }
    }

    /**
     * Puts the stored login name and password back into the account fields and resets the
     * image-code, phone and OTP fields with no value.
     */
    fun fillSavedCredentials(binding: FragmentLoginBinding) {
        binding.editId.clear(LoginManager.loadLoginName())
        binding.editPw.clear(LoginManager.loadPWD())
        binding.editVerificationCode.clear()
        binding.editVerifyPhone.clear()
        binding.editVerifyPhoneOtp.clear()
    }

    fun setupPrivacyAgreed(agreed: Boolean) {
        privacyAgreed = agreed
    }

    private fun onRememberCheckChanged(v: View) {
        LoginManager.saveRememberPasswordStatus(binding.cbRememberPw.isChecked)
    }

    /**
     * Tapping the image asks for a new code, passing the current identity as the last one.
     */
    private fun onVerifyCodeRefresh(v: View) {
        ClickTracker.track(v)
        userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(validCodeIdentity))
    }

    private fun onVerifyCodeRetry(v: View) {
        ClickTracker.track(v)
        userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(validCodeIdentity))
    }

    /**
     * In account mode, the switch either asks the view model for phone validation, when
     * isEnableValidPhone is on, or opens a confirm dialog that leads to customer service. In phone
     * mode it opens customer service straight away, and does nothing when detached.
     */
    private fun onSwitchModeClick(v: View) {
        ClickTracker.track(v)
        when (loginType) {
            LOGIN_MODE_ACCOUNT -> {
                if (AppConfigManager.isEnableValidPhone) {
                    loginViewModel.requestValidPhone()
                } else {
                    context?.let { ctx ->
                        ConfirmDialog(ctx).apply {
                            setTitle(getString(StringRes.switchModeDialogTitle))
                            setMessage(getString(StringRes.switchModeDialogMessage))
                            setPositiveListener {
                                onDialogConfirmClick(this@apply, it)
                            }
                        }.apply {
                            // Lets a tap outside the dialog dismiss it without opening customer
                            // service.
                            setCanceledOnTouchOutside(true)
                        }.show()
                    }
                }
            }

            LOGIN_MODE_PHONE_FAST -> {
                JumpUtil.openCustomerService(activity ?: return)
            }
        }
    }

    private fun onDialogConfirmClick(dialog: ConfirmDialog, v: View) {
        JumpUtil.openCustomerService(activity)
        dialog.dismiss()
    }

    /**
     * Configures each field and adds it to its mode's list. The limits are 16 characters for the
     * account, 20 for the password and 4 for each code. The phone field has no length limit.
     */
    fun setupInputFields(binding: FragmentLoginBinding) {
        binding.editId.apply {
            setTitle(getString(StringRes.accountTitle))
            setInputMaxLength(16)
            PhoneInputHelper.setupAccountInput(this, context)
            mListener = editListener
            loginInputs.add(this)
        }

        binding.editPw.apply {
            setTitle(context.getString(StringRes.passwordTitle))
            setInputMaxLength(20)
            PhoneInputHelper.setupPasswordInput(this, context)
            mListener = editListener
            loginInputs.add(this)
        }

        binding.editVerificationCode.apply {
            setTitle(getString(StringRes.verificationCodeTitle))
            setInputMaxLength(4)
            setInputType(InputType.TYPE_CLASS_NUMBER)
            setupDigitFilter()
            setupNumericKeyboard()
            PhoneInputHelper.setupCodeInput(this, context)
            mListener = editListener
            // Stays in loginInputs even when the image-code block is hidden. validateInputs skips
            // it then because it is not shown.
            loginInputs.add(this)
        }

        binding.editVerifyPhone.apply {
            setTitle(getString(StringRes.phoneTitle))
            setInputType(InputType.TYPE_CLASS_NUMBER)
            // Each edit may switch the OTP send button on or off through onPhoneInputChanged.
            textWatcherEvent = {
                onPhoneInputChanged(this, it)
            }
            mListener = editListener
            fastLoginInputs.add(this)
        }

        binding.editVerifyPhoneOtp.apply {
            setupOtpButton()
            setTitle(getString(StringRes.phoneOtpTitle))
            setInputMaxLength(4)
            setInputType(InputType.TYPE_CLASS_NUMBER)
            setEndButtonText(getString(StringRes.sendOtp))
            // The send button starts disabled and is first enabled by a valid phone number.
            setEndButtonEnable(false)
            PhoneInputHelper.setupOtpInput(this, context)
            mListener = editListener
            fastLoginInputs.add(this)
        }
    }

    /**
     * Keeps only images of type 16 with status 1 whose inviteCodes and superIds lists are each
     * absent, empty, or contain the agent's invite code or super user id. The survivors are sorted
     * with ImageSortOrderComparator.
     */
    fun setupBanner(binding: FragmentLoginBinding) = with(binding) {
        cvBanner.setRadius(8.scaledPxF())
        val b = banner
        val agentInviteCode = agentInfo.inviteCode
        val agentSuperId = agentInfo.superUserId
        val bmps = AppConfigManager.appConfig.imageList?.filter {
            // Splitting an empty string gives one empty entry, which is turned into null, so an
            // empty field means no restriction. For example, "A;B" becomes [A, B] and matches an
            // agent whose invite code is B.
            fun String.toIds() = this.split(";").takeIf { ids -> ids.size != 1 || ids[0].isNotEmpty() }
            val inviteCodes = it.inviteCodes?.toIds()
            val superIds = it.superIds?.toIds()
            (inviteCodes.isNullOrEmpty() ||
                    agentInviteCode.isNotEmpty() && inviteCodes.contains(agentInviteCode) ||
                    agentSuperId.isNotEmpty() && inviteCodes.contains(agentSuperId))
                    &&
                    (superIds.isNullOrEmpty() || agentInviteCode.isNotEmpty() && superIds.contains(
                        agentInviteCode
                    ) || agentSuperId.isNotEmpty() && superIds.contains(agentSuperId))
                    && it.imageType == 16 && it.imageStatus == 1
        }
            ?.sortedWith(ImageSortOrderComparator()) ?: listOf()
        // The click position indexes the same filtered, sorted list that was handed to the banner.
        b.setOnItemClickListener { _, _, _, position ->
            b.context.handleBannerJump(bmps[position])
        }
        val options = RequestOptions()
            .placeholder(DrawableRes.bannerPlaceholder)
            .error(DrawableRes.bannerError)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontTransform()
        // An empty list hides the card, unless isFeaturesHiding is set, in which case the empty
        // list is still given to the banner.
        if (bmps.isEmpty() && !AppConfigManager.isFeaturesHiding) {
            cvBanner.visibility = View.GONE
        } else {
            b.setBannerData(bmps, BannerImageLoader(options))
            b.setAutoPlayAble(bmps.size > 1)
        }
        // The spacer next to the banner follows the banner card's visibility.
        binding.space.visibility = if (cvBanner.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        // Tracks whether autoplay is running, so stop and start are called only when the scroll
        // crosses the threshold.
        var b2 = cvBanner.visibility == View.VISIBLE
        root.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            val da = 88.scaledPx()
            // Scrolling 88 scaled pixels or more, the banner card's own scaled width, stops
            // autoplay. Scrolling back below it restarts autoplay.
            if (scrollY >= da && b2) {
                b.stopAutoPlay()
                b2 = false
            } else if (scrollY < da && !b2) {
                b.startAutoPlay()
                b2 = true
            }
        }
    }

    /**
     * Only while isPhoneOtpFinished is true is the send button enabled, and then exactly when the
     * phone field validates with no error.
     */
    private fun onPhoneInputChanged(editView: CustomEditText, text: String) {
        if (binding.editVerifyPhoneOtp.isPhoneOtpFinished) {
            val e = editView.validate()
            binding.editVerifyPhoneOtp.setEndButtonEnable(!e)
        }
    }

    private fun onLoginEnterKey() {
        loginViewModel.submit()
    }

    private fun onPasswordEnterKey() {
        loginViewModel.submit()
    }

    /**
     * Fills a missing message with the default failure text, clears the loading state and shows
     * the error. It always asks for a fresh image code and empties the code field so the next
     * attempt starts with a new code.
     */
    private fun handleLoginError(
        binding: FragmentLoginBinding,
        errorResponse: ErrorOutput
    ) {
        with(errorResponse) {
            if (msg.isNullOrEmpty()) msg = getString(StringRes.loginFailedDefault)
        }
        mainViewModel.setLoading(false)
        (activity as? BaseActivity)?.showError(errorResponse)
        userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(validCodeIdentity))
        binding.editVerificationCode.setContent("")
        // Only for error codes 1333 and 1334 is the entered OTP also cleared.
        if (errorResponse.code == 1333 || errorResponse.code == 1334) {
            binding.editVerifyPhoneOtp.setContent("")
        }
    }
}
