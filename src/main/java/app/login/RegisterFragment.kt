/*
 * Sets up, checks and sends the account registration form shown inside the login/register pop-up.
 * initContent gives each field its rules and the one shared listener, shows or hides fields from
 * config flags, loads a first picture code and starts watching the view models' results. When the
 * pop-up's button calls onRegisterClick, validateForm checks every shown field. Then either a
 * captcha round (dialog, verify, ticket) runs before submitRegister, or submitRegister runs at
 * once. Observers fill validCodeIdentity and checkedUserName, which the rules and the request read
 * back. A successful register stores the login and hands over to updateUi.
 */
package app.login

import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.R
import app.base2.BaseActivity
import app.binding.RegisterBinding
import app.callback.DateSetListener
import app.captcha.CaptchaDialog
import app.coroutine.md5
import app.coroutine.observe
import app.core.NavRoutes
import app.dialog.AgeDatePickerFragment
import app.util.BitmapDecoder
import app.util.InputGroupValidator
import app.util.InputValidator
import app.util.SessionUtil
import app.util.ToastUtil
import app.viewmodel.AppViewModelFactory
import app.viewmodel.CaptchaViewModel
import cn.jpush.android.api.JPushInterface
import delegate.ViewBindingProperty
import dialog.PhoneDialogFragment
import fragment.BaseBindingFragment
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CaptchaVerifyInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.RegisterInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.ValidCodeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.setInviteCodeParameter
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.captcha.CaptchaEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.view_model.LoginViewModel
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import timber.log.Timber
import util.hideSoftKeyboard

/**
 * 注册: the login / register pop-up's register page (NavRoutes.registerFragmentClass, the second
 * page of the pop-up). It shows the fields the config turns on, checks them with their rules,
 * and sends the register request of the app's register screen; the pop-up's button sends it
 * ([onRegisterClick]). Skins (AccountSecurityFragment) style the views in [initPresenter] and
 * handle the step after the account is made in [updateUi].
 */
open class RegisterFragment : BaseBindingFragment<RegisterBinding>(), ActivityResultCallback<ActivityResult>,
    LoginRegisterDialog.RegisterSubmit {

    companion object {
        /**
         * Tag for the Timber log lines written when registering succeeds or fails.
         */
        val TAG: String = RegisterFragment::class.java.simpleName

        // 0 = normal registration form, 1 = quick registration form
        private const val MODE_REGISTER = 0
    }

    /** 当前模式：注册 */
    var mode = MODE_REGISTER

    /** Whether the user agreed to the terms on the pop-up. */
    private var enabled = false

    /**
     * Starts false; within this class it changes only in onActivityResult, from the phone check's
     * "bindingSuccessReturn" extra.
     */
    var bindingSuccess = false

    /** Opens the phone check; its result comes back to [m]. */
    val activityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this)

    override val binding: RegisterBinding by ViewBindingProperty {
        // Inflated with no parent and not attached to one.
        RegisterBinding.inflate(layoutInflater, null, false)
    }

    /** Register, picture code, account check and SMS requests: the register screen's view model. */
    private val userViewModel: UserViewModel by ViewBindingProperty {
        // Scoped to this fragment and built by the shared factory, so its picture code, account
        // check, SMS and register results belong to this page alone.
        ViewModelProvider(this, AppViewModelFactory.getInstance())[UserViewModel::class.java]
    }

    /** Scoped to the activity, so loading state is shared with the host. */
    private val mainViewModel: MainViewModel by ViewBindingProperty {
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    /**
     * Fragment scoped like userViewModel; its captchaVerifyResult feeds observeCaptchaVerify.
     */
    private val captchaViewModel: CaptchaViewModel by ViewBindingProperty {
        ViewModelProvider(this, AppViewModelFactory.getInstance())[CaptchaViewModel::class.java]
    }

    /** The pop-up's shared state (activity scoped): the texted code and the login that closes it. */
    val registerPresenter: LoginViewModel by ViewBindingProperty {
        ViewModelProvider(requireActivity())[LoginViewModel::class.java]
    }

    /** The four fund password boxes. */
    private val loader by lazy { InputGroupValidator() }

    /**
     * Read once when the fragment is created; setupInviteField hides the invite box when this
     * agent already carries a superUserId or an invite code.
     */
    private val agentInfo = AppConfigManager.getAgentInfo()

    // identity of the last picture code, sent back with the register request and a new code request
    private var validCodeIdentity = ""

    // User name of the last account check the server found free
    private var checkedUserName = ""

    /** The standard registration fields as they are set up below. */
    private val registerFields: MutableList<CustomEditText> = mutableListOf()

    /**
     * One listener is given to every field by setupField; its callbacks tell fields apart by
     * comparing view ids with the binding's views.
     */
    private val edittextManager = object : CustomEditText.EditListener {
        override fun onError(errorMessage: String) {
            with(binding) {
                // only shown while the verification block is visible
                llVerifyCodeError.visibility =
                    if (errorMessage.isNotEmpty() && blockVerification.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                // Because validateForm fails while llVerifyCodeError is visible, any non-empty
                // error reported here while the verification block shows also blocks submission.
                tvVerifyCodeError.text = errorMessage
            }
        }

        override fun onFocus(edittext: EditText) {
            // Runs only while the fragment has an activity; with none, focusing a field does
            // nothing here.
            activity?.let { hideSoftKeyboard(it, edittext) }
        }

        override fun onFocusLost(editView: CustomEditText) {
            if (editView.id == binding.editAccount.id && binding.editAccount.content.isNotBlank()) {
                // The trimmed name goes to the server check; its answer comes back in
                // observeAccountCheck, which may update checkedUserName and re-run this field's
                // rules.
                userViewModel.checkUserName(binding.editAccount.content.trim())
            }
        }

        override fun onResend(editView: CustomEditText) {
            // Only the SMS code field's resend button acts; verifyPhoneInput checks the phone
            // number before any code is requested.
            if (editView.id == binding.editRegisterPhoneCode.id) verifyPhoneInput()
        }
    }

    /** LoginPagerAdapter hands on the pop-up's agreement. */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** Styles the views; skins override it. */
    open fun initPresenter() {}

    /**
     * The step after the account is made and logged in; skins ask about the phone check here. By
     * default the pop-up closes with the user logged in.
     */
    open fun updateUi() {
        // The default goes straight to finishRegister, so the pop-up's shared LoginViewModel hears
        // of the login at once.
        finishRegister()
    }

    override fun RegisterBinding.initContent() {
        // Skins style the views before any field gets its title, listener or rules.
        initPresenter()
        // The setup order below is also the order of registerFields, so it is the order in which
        // validateForm checks and shows errors.
        setupInviteField(this)
        setupAccountField(this)
        setupPasswordField(this)
        setupPwCheckField(this)
        setupRealNameField(this)
        setupBirthdayField(this)
        setupPasswordFields(this)
        setupRegisterPhoneField(this)
        setupRegisterPhoneCodeField(this)
        setupMailField(this)
        // Each contact field gets only a required rule, and its title through setupField.
        setupContactField(editRegisterWechat, R.string.login8_wechat)
        setupContactField(editRegisterQq, R.string.qq)
        setupContactField(editRegisterZalo, R.string.login8_zalo)
        setupContactField(editRegisterFacebook, R.string.facebook)
        // Facebook is the only contact field given allowNull, as the invite field is when its code
        // is not required.
        editRegisterFacebook.allowNull()
        setupContactField(editRegisterWhatsapp, R.string.login8_whatsapp)
        setupContactField(editRegisterTelegram, R.string.login8_telegram)
        setupVerificationCode(this)
        // Runs after every field is set up, so the config flags decide the final visibility of
        // each field it touches.
        applyFieldConfig()
        // Asks for the first picture code; it does nothing unless the registration picture code is
        // turned on.
        refreshValidCode()
        // Each observer is bound to viewLifecycleOwner, so results are handled only while the view
        // exists.
        observeValidCode()
        observeAccountCheck()
        observeSmsResult()
        // Only starts watching registerResult; the register request itself is sent by
        // submitRegister.
        register()
        observeCaptchaVerify()
    }

    private fun CustomEditText.setupField(title: Int) {
        // Every field set up through here shares edittextManager and joins registerFields, the
        // list validateForm walks.
        setTitle(getString(title))
        mListener = edittextManager
        registerFields.add(this)
    }

    private fun setupInviteField(binding: RegisterBinding) {
        with(binding.editInvite) {
            // Shown only when the agent has neither a superUserId nor an invite code and invites
            // are enabled in the config.
            visibility = if (agentInfo.superUserId.isEmpty() && agentInfo.inviteCode.isEmpty() && AppConfigManager.enableInvite()) View.VISIBLE else View.GONE
            setInputType(InputType.TYPE_CLASS_NUMBER)
            // The field is optional unless enableInviteCode is exactly "1".
            if (AppConfigManager.appConfig.enableInviteCode != "1") allowNull()
            // The required rule is added in every case; allowNull above decides whether an empty
            // box still passes.
            addValidation({ it.isEmpty() }, getString(R.string.register_field_required))
            setupField(R.string.register_invite_code)
        }
    }

    private fun setupAccountField(binding: RegisterBinding) {
        with(binding.editAccount) {
            // Caps the account at 16 characters; the alphanumeric length rule that follows is
            // InputValidator's.
            setInputMaxLength(16)
            addValidation({ it.isEmpty() }, getString(R.string.input_account_required))
            addValidation({ !InputValidator.isAlphanumericLength(it) }, getString(R.string.input_account_invalid))
            // A name the server's check did not find free is reported as taken.
            addValidation({ checkedUserName.isNotEmpty() && checkedUserName != it }, getString(R.string.register_account_taken))
            setupField(R.string.register_account)
        }
    }

    private fun setupPasswordField(binding: RegisterBinding) {
        with(binding.editPw) {
            setInputMaxLength(20)
            addValidation({ it.isEmpty() }, getString(R.string.input_password_required))
            // The range check runs on the raw text: 5 characters fails, 6 through 20 pass, and the
            // input cap of 20 keeps longer text out.
            addValidation({ it.length !in 6..20 }, getString(R.string.input_password_invalid))
            // Compared with the account box's content as it stands when this rule runs.
            addValidation({ it == binding.editAccount.content }, getString(R.string.validator_password_same_as_account))
            setupField(R.string.register_password)
        }
    }

    private fun setupPwCheckField(binding: RegisterBinding) {
        with(binding.editPwCheck) {
            setInputMaxLength(20)
            addValidation({ it.isEmpty() }, getString(R.string.validator_password_confirm_required))
            // Read at validation time, so validateForm checks it against the password box's
            // current content, not its content when typed.
            addValidation({ it != binding.editPw.content }, getString(R.string.validator_password_confirm_mismatch))
            setupField(R.string.register_confirm_password)
        }
    }

    private fun setupRealNameField(binding: RegisterBinding) {
        with(binding.editRealName) {
            // isBlank means a name of only spaces fails here, before the format rule runs.
            addValidation({ it.isBlank() }, getString(R.string.validator_name_required))
            // InputValidator.isNameValid returns a non-null value when the name breaks its format,
            // which fails this rule.
            addValidation({ InputValidator.isNameValid(it) != null }, getString(R.string.validator_name_invalid))
            setupField(R.string.register_real_name)
        }
    }

    private fun setupBirthdayField(binding: RegisterBinding) {
        with(binding.editBirthday) {
            // TYPE_NULL stops the keyboard from opening, so the date can only be set through the
            // picker.
            setInputType(InputType.TYPE_NULL)
            // Tapping the box opens the date picker, the only way content gets in since the
            // keyboard is off.
            setContentClick { showDatePicker() }
            // An empty box, as left by cancelling the picker, fails this rule.
            addValidation({ it.isEmpty() }, getString(R.string.register_birthday_error))
            setupField(R.string.register_birthday)
        }
    }

    /**
     * The fund password boxes are not in registerFields; validateForm checks them through
     * loader.hasEmptyField instead.
     */
    private fun setupPasswordFields(binding: RegisterBinding) {
        // The four fund password boxes share the single error row.
        loader.bind(
            listOf<EditText>(binding.editWithdrawPwd1, binding.editWithdrawPwd2, binding.editWithdrawPwd3, binding.editWithdrawPwd4),
            listOf(binding.llWithdrawalPwdError)
        )
    }

    private fun setupRegisterPhoneField(binding: RegisterBinding) {
        with(binding.editRegisterPhone) {
            // Same phone rule as verifyPhoneInput, which runs before an SMS code is requested.
            setInputType(InputType.TYPE_CLASS_NUMBER)
            addValidation({ it.isEmpty() }, getString(R.string.input_phone_required))
            addValidation({ InputValidator.getPhoneError(it) != null }, getString(R.string.validator_phone_invalid))
            setupField(R.string.register_phone)
        }
    }

    private fun setupRegisterPhoneCodeField(binding: RegisterBinding) {
        with(binding.editRegisterPhoneCode) {
            // The verification code is capped at 10 characters; its end button sends the code.
            setInputMaxLength(10)
            // The button set up here reaches edittextManager.onResend, which requests the code.
            setupOtpButton()
            addValidation({ it.isEmpty() }, getString(R.string.register_field_required))
            setupField(R.string.register_sms_code)
        }
    }

    private fun setupMailField(binding: RegisterBinding) {
        with(binding.editRegisterMail) {
            addValidation({ it.isEmpty() }, getString(R.string.register_field_required))
            // The required rule sees untrimmed text, the email rule trimmed text: two spaces pass
            // the first and fail the second.
            addValidation({ !InputValidator.isEmail(it.trim()) }, getString(R.string.register_email_invalid))
            setupField(R.string.register_email)
        }
    }

    private fun setupContactField(field: CustomEditText, title: Int) {
        // Required unless allowNull is set on the field afterwards, as initContent does for
        // Facebook.
        field.addValidation({ it.isEmpty() }, getString(R.string.register_field_required))
        field.setupField(title)
    }

    private fun setupVerificationCode(binding: RegisterBinding) {
        with(binding.editVerificationCode) {
            // Picture code input is limited to 4 digits.
            setInputMaxLength(4)
            setInputType(InputType.TYPE_CLASS_NUMBER)
            addValidation({ it.isEmpty() }, getString(R.string.input_code_required))
            setupField(R.string.register_verify_code)
        }
        // Tapping the image or the button next to it asks for a new picture code, carrying the
        // current identity.
        binding.ivVerificationCode.setOnClickListener { refreshValidCode() }
        binding.vVerificationCodeButton.setOnClickListener { refreshValidCode() }
    }

    private fun View.setViewVisibleByFlag(flag: String?) {
        // Only the exact string "1" shows the view; null, "0" or any other value hides it with
        // GONE.
        visibility = if (flag == "1") View.VISIBLE else View.GONE
    }

    /**
     * The invite, account and password fields are not touched here, so they stay as their own
     * setup left them.
     */
    private fun applyFieldConfig() {
        val config = AppConfigManager.appConfig
        with(binding) {
            editRealName.setViewVisibleByFlag(config.enableFullName)
            editBirthday.setViewVisibleByFlag(config.dateOfBirth)
            // Hiding the block leaves validateForm skipping the fund password check and
            // submitRegister leaving out the fund password.
            llBlockWithdrawalPwd.setViewVisibleByFlag(config.enableFundPwd)
            // A GONE block makes validateForm skip the picture code field inside it and
            // submitRegister leave out the identity and code.
            blockVerification.setViewVisibleByFlag(config.enableRegValidCode)
            editRegisterPhone.setViewVisibleByFlag(config.enablePhone)
            editRegisterQq.setViewVisibleByFlag(config.enableQQ)
            editRegisterMail.setViewVisibleByFlag(config.enableEmail)
            editRegisterWechat.setViewVisibleByFlag(config.enableWechat)
            editRegisterZalo.setViewVisibleByFlag(config.enableZalo)
            editRegisterFacebook.setViewVisibleByFlag(config.enableFacebook)
            editRegisterWhatsapp.setViewVisibleByFlag(config.enableWhatsApp)
            editRegisterTelegram.setViewVisibleByFlag(config.enableTelegram)
            editRegisterPhoneCode.setViewVisibleByFlag(config.enableSmsValidCode)
        }
    }

    /**
     * 選生日
     */
    private fun showDatePicker() {
        val dialog = AgeDatePickerFragment()
        // The picked date is written through DateContentUpdate, launched in the picker dialog's
        // own lifecycleScope.
        dialog.onDateSet = DateSetListener { _, year, month, dayOfMonth ->
            dialog.lifecycleScope.launch {
                DateContentUpdate(this@RegisterFragment, year, month, dayOfMonth).update()
            }
        }
        // Cancelling clears any earlier date and reverses the label transition.
        dialog.onCancel = {
            binding.editBirthday.apply {
                setContent("")
                setMotionLayoutTransition(false)
            }
        }
        // Shown with childFragmentManager, so the picker belongs to this fragment.
        dialog.show(childFragmentManager, "DatePickerDialogFragment")
    }

    /**
     * 驗證手機號, then asks the server to text a code to it.
     */
    private fun verifyPhoneInput() {
        val phoneNumber = binding.editRegisterPhone.content.trim()
        // getPhoneError returns a message for a bad number and null for a good one.
        val phoneInfo = InputValidator.getPhoneError(phoneNumber)
        // A bad number is shown in an error dialog only when the host is a BaseActivity; otherwise
        // nothing is shown and no SMS is sent.
        if (phoneInfo != null) {
            (activity as? BaseActivity)?.showErrorDialog(phoneInfo)
        } else {
            // The outcome arrives in observeSmsResult.
            userViewModel.sendSms(phoneNumber)
        }
    }

    private fun refreshValidCode() {
        if (AppConfigManager.appConfig.enableRegValidCode == "1") {
            // The request carries the identity of the last code this page received.
            userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(validCodeIdentity))
        }
    }

    // Observes the picture code results.
    private fun observeValidCode() {
        // Success with a failed response and Error both lead to showCaptchaError; Loading swaps
        // the image for the progress bar.
        observe(userViewModel.validCodeResult, viewLifecycleOwner) { result ->
            when (result) {
                is RepoApiResult.Success -> {
                    val resp = result.data
                    if (resp?.success == true) {
                        // A response without a body sets the identity to an empty string; the new
                        // identity is sent back with the next register and the next code request.
                        validCodeIdentity = resp.t?.identity ?: ""
                        with(binding) {
                            // The image data is turned into a bitmap by BitmapDecoder before being
                            // shown.
                            ivVerificationCode.setImageBitmap(BitmapDecoder.decode(resp.t?.img))
                            ivVerificationCode.visibility = View.VISIBLE
                            pbVerificationCode.visibility = View.GONE
                        }
                    } else {
                        // A response that reports failure is treated the same as a network error.
                        showCaptchaError()
                    }
                }

                is RepoApiResult.Error -> showCaptchaError()

                // INVISIBLE rather than GONE keeps the image's space while a new code loads.
                RepoApiResult.Loading -> with(binding) {
                    ivVerificationCode.visibility = View.INVISIBLE
                    pbVerificationCode.visibility = View.VISIBLE
                }

                else -> {}
            }
        }
    }

    private fun showCaptchaError() {
        // Tells the user that getting the code failed; a new code can be asked for by tapping the
        // image or its button.
        ToastUtil.showCenteredLongToast(context, getString(R.string.get_verify_code_failed))
        with(binding) {
            // The old image is cleared but the view stays visible.
            ivVerificationCode.setImageBitmap(null)
            ivVerificationCode.visibility = View.VISIBLE
            pbVerificationCode.visibility = View.GONE
        }
    }

    private fun observeAccountCheck() {
        observe(userViewModel.checkAccountResult, viewLifecycleOwner) { result ->
            if (result is RepoApiResult.Success) {
                val data = result.data
                // The pair's first value is the name that was checked, and the second carries the
                // server's answer.
                if (data != null && data.second?.success == true) {
                    // Example: a check for "alice" succeeds, so checkedUserName becomes "alice";
                    // if the box is then changed to "alice2", the taken rule fails until a check
                    // for "alice2" succeeds.
                    checkedUserName = data.first
                    // Re-runs the account rules at once, so the taken error clears or shows
                    // without waiting for submit.
                    binding.editAccount.validate()
                }
            } else if (result is RepoApiResult.Error) {
                // Clearing the name turns the taken rule off, since it applies only while
                // checkedUserName is not empty.
                checkedUserName = ""
            }
        }
    }

    /**
     * 获取验证码
     */
    private fun observeSmsResult() {
        observe(userViewModel.sendSmsResult, viewLifecycleOwner) {
            // The activity-wide spinner is on while the SMS request runs and is turned off by both
            // Success and Error.
            when (it) {
                is RepoApiResult.Loading -> mainViewModel.setLoading(true)
                is RepoApiResult.Success -> {
                    mainViewModel.setLoading(false)
                    if (it.data?.success == true) {
                        // Only a response that reports success updates the code button and
                        // confirms that the SMS was sent.
                        binding.editRegisterPhoneCode.updatePhoneOtpBtn()
                        ToastUtil.showCenteredLongToast(context, getString(R.string.sms_code_sent))
                    } else {
                        // A response that reports failure is shown with its own message wrapped in
                        // an ErrorOutput.
                        showError(ErrorOutput(it.data?.msg))
                    }
                }

                is RepoApiResult.Error -> {
                    mainViewModel.setLoading(false)
                    showError(it.error)
                }

                else -> {}
            }
        }
    }

    private fun observeCaptchaVerify() {
        observe(captchaViewModel.captchaVerifyResult, viewLifecycleOwner) { result ->
            if (result is RepoApiResult.Success) {
                // The captcha verify response carries the ticket that submitRegister adds to the
                // register request.
                val ticket = result.data?.t
                // A missing or empty ticket stops the flow with a default ErrorOutput, and no
                // register request is sent.
                if (ticket.isNullOrEmpty()) showError(ErrorOutput()) else submitRegister(ticket)
            } else if (result is RepoApiResult.Error) {
                showError(result.error)
            }
        }
    }

    private fun register() {
        // Loading turns the shared spinner on; Success and Error always lead to it being turned
        // off.
        observe(userViewModel.registerResult, viewLifecycleOwner) { result ->
            when (result) {
                is RepoApiResult.Loading -> mainViewModel.setLoading(true)
                is RepoApiResult.Success -> {
                    // Loading is cleared first: every outcome ends with the spinner off.
                    mainViewModel.setLoading(false)
                    val resp = result.data
                    // A Success without a body is handled like a failure, with a default
                    // ErrorOutput.
                    if (resp == null) {
                        showRegisterError(ErrorOutput())
                    } else if (resp.isSuccess()) {
                        Timber.tag(TAG).d("==> 註冊帳號 成功!!! 直接登入")
                        // Login data, token and session are all set before updateUi, so a skin's
                        // next step runs with the user already logged in.
                        UserDataManager.setLoginData(resp.t)
                        LoginManager.saveToken(resp.t?.token)
                        SessionUtil.refresh()
                        ToastUtil.showCenteredLongToast(context, getString(R.string.register_success))
                        // 進入 下一步
                        updateUi()
                    } else {
                        // A body that reports failure shows its own errorOutput and goes through
                        // the same picture code reset.
                        showRegisterError(resp.errorOutput)
                    }
                }

                is RepoApiResult.Error -> showRegisterError(result.error)

                else -> {}
            }
        }
    }

    private fun showError(output: ErrorOutput) {
        // Loading is cleared first; the error is shown only when the host is a BaseActivity.
        mainViewModel.setLoading(false)
        (activity as? BaseActivity)?.showError(output)
    }

    private fun showRegisterError(output: ErrorOutput) {
        Timber.tag(TAG).e("==> 註冊帳號 失敗!!! ")
        // Logs the failure, then clears loading and shows the error through showError.
        showError(output)
        // When registration needs a picture code, a failed attempt asks for a new one and empties
        // the typed code so it has to be entered again for the new image.
        if (AppConfigManager.appConfig.enableRegValidCode == "1") {
            refreshValidCode()
            binding.editVerificationCode.setContent("")
        }
    }

    /**
     * Every visible field is validated so that all errors are shown at once; the fund password
     * boxes must all be filled.
     */
    private fun validateForm(): Boolean {
        // The keyboard is closed, when an activity exists, before any error shows.
        activity?.let { hideSoftKeyboard(it, binding.root) }
        // The loop does not stop at the first failure, so every shown field shows its error.
        var isValid = true
        for (editText in registerFields) {
            // A field counts while it and its block show; validate() answers true when a rule failed.
            val shown = editText.visibility == View.VISIBLE && (editText.parent as? View)?.visibility != View.GONE
            // Example: with full name off in the config, editRealName is GONE and its rules are
            // skipped; a field whose parent block is GONE is skipped the same way.
            if (shown && editText.validate()) {
                isValid = false
            }
        }
        // An error row left visible by edittextManager.onError also fails the form.
        if (binding.llVerifyCodeError.visibility == View.VISIBLE) isValid = false
        if (binding.llBlockWithdrawalPwd.visibility == View.VISIBLE) {
            // refresh runs before hasEmptyField is read, so the check uses the boxes' current
            // content; submitRegister reads the same flag afterwards.
            loader.refresh()
            if (loader.hasEmptyField) isValid = false
        }
        return isValid
    }

    /** The pop-up's button: checks the form, then the captcha when the platform asks for one, and registers. */
    override fun onRegisterClick() {
        // A failed check turns off any loading spinner and sends nothing.
        if (!validateForm()) {
            mainViewModel.setLoading(false)
            return
        }
        // The captcha runs only when the system captcha and the register captcha are both on and
        // the page is in MODE_REGISTER; otherwise the request is sent without a ticket.
        if (AppConfigManager.isEnableSystemCaptcha && AppConfigManager.isEnableRegCaptcha && mode == MODE_REGISTER) {
            showCaptchaDialog()
        } else {
            submitRegister()
        }
    }

    private fun showCaptchaDialog() {
        // The captcha dialog is shown in the app's current language code.
        val sheet = CaptchaDialog(AppConfigManager.getCurrentLocaleType().langCode)
        sheet.setListener(object : CaptchaDialog.OnCaptchaListener {
            override fun onCaptchaResult(entity: CaptchaEntity) {
                // The user's captcha answer goes to the server; the ticket returns through
                // observeCaptchaVerify, which then calls submitRegister.
                verifyCaptcha(entity.buildVerifyInput())
            }
        })
        // Shown with parentFragmentManager, unlike the date picker, which uses this fragment's own
        // manager.
        sheet.show(parentFragmentManager, "CaptchaDialog")
    }

    private fun verifyCaptcha(input: CaptchaVerifyInput) {
        captchaViewModel.verifyCaptcha(input)
    }

    /**
     * The empty default means no ticket is put on the request.
     */
    private fun submitRegister(ticket: String = "") {
        val views = binding
        val input = RegisterInput()
        input.setUserName(views.editAccount.content.trim())
        // The password is trimmed and then turned into an md5 hash before it is sent.
        input.setPassword(views.editPw.content.trim().md5())
        input.setLoginSrc(2)
        // The device serial sent is the JPush registration id for the application context.
        input.setDeviceSn(JPushInterface.getRegistrationID(requireActivity().applicationContext))
        if (ticket.isNotEmpty()) input.setTicket(ticket)
        if (views.editRealName.visibility == View.VISIBLE) {
            input.setFullName(InputValidator.formatFullName(views.editRealName.content.trim()))
        }
        if (views.editBirthday.visibility == View.VISIBLE) {
            input.setBirthDay(TimeUtil.formatBirthday(views.editBirthday.content.trim()))
        }
        // Depends on hasEmptyField from validateForm's last refresh; the four boxes are joined and
        // hashed with md5.
        if (views.llBlockWithdrawalPwd.visibility == View.VISIBLE && !loader.hasEmptyField) {
            input.setFundPwd(loader.joinTexts().md5())
        }
        // The optional contact fields are sent only when visible and not empty; the email and
        // phone below are sent whenever they are visible.
        if (views.editRegisterQq.visibility == View.VISIBLE && views.editRegisterQq.content.isNotEmpty()) {
            input.setQQ(views.editRegisterQq.content.trim())
        }
        if (views.editRegisterMail.visibility == View.VISIBLE) {
            input.setEmail(views.editRegisterMail.content.trim())
        }
        if (views.editRegisterPhone.visibility == View.VISIBLE) {
            input.setPhone(views.editRegisterPhone.content.trim())
        }
        if (views.editRegisterWechat.visibility == View.VISIBLE && views.editRegisterWechat.content.isNotEmpty()) {
            input.setWechat(views.editRegisterWechat.content.trim())
        }
        if (views.editRegisterZalo.visibility == View.VISIBLE && views.editRegisterZalo.content.isNotEmpty()) {
            input.setZalo(views.editRegisterZalo.content.trim())
        }
        if (views.editRegisterFacebook.visibility == View.VISIBLE && views.editRegisterFacebook.content.isNotEmpty()) {
            input.setFacebook(views.editRegisterFacebook.content.trim())
        }
        if (views.editRegisterWhatsapp.visibility == View.VISIBLE && views.editRegisterWhatsapp.content.isNotEmpty()) {
            input.setWhatsapp(views.editRegisterWhatsapp.content.trim())
        }
        if (views.editRegisterTelegram.visibility == View.VISIBLE && views.editRegisterTelegram.content.isNotEmpty()) {
            input.setTelegram(views.editRegisterTelegram.content.trim())
        }
        // The invite text is passed even when the invite box is hidden; setInviteCodeParameter
        // decides what to do with it.
        input.setInviteCodeParameter(views.editInvite.content.trim())
        // The identity and the typed picture code are sent as a pair, only while the verification
        // block shows.
        if (views.blockVerification.visibility == View.VISIBLE) {
            input.setValidCodeIdentity(validCodeIdentity)
            input.setValidCode(views.editVerificationCode.content.trim())
        }
        if (views.editRegisterPhoneCode.visibility == View.VISIBLE) {
            input.setSecurityCode(views.editRegisterPhoneCode.content.trim())
        }
        // Sends the request with the fixed second argument shown; its outcome reaches the observer
        // started in register().
        userViewModel.registerUser(input, "A0014")
    }

    /** The user is in: the pop-up closes (and goes home when it was asked to). */
    fun finishRegister() {
        // Reports the login to the activity-scoped LoginViewModel shared by the pop-up.
        registerPresenter.notifyLoginSuccess()
    }

    /**
     * The phone check's result. Only an OK result reads the extra, which defaults to false,
     * and a null intent leaves bindingSuccess unchanged; both end the register step.
     */
    override fun onActivityResult(result: ActivityResult) {
        // Only RESULT_OK is read; any other result leaves bindingSuccess as it was.
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                bindingSuccess = intent.getBooleanExtra("bindingSuccessReturn", false)
            }
        }
        // Every result, OK or not, ends the register step here.
        finishRegister()
    }
}
