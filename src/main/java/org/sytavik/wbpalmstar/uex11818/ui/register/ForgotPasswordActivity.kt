/*
 * Runs a two-step password reset by phone. The first layout takes a phone number and an SMS code,
 * and the second takes a new password twice. Typing a phone number that passes its rule enables
 * the code field's end button. A resend request asks the view model about quick-login binding. If
 * that succeeds, a verification dialog starts the code countdown and enables Next. Next submits
 * phone and code, and a successful check swaps to the reset layout, whose button submits an md5
 * hash of the password and closes the activity on success.
 */
package org.sytavik.wbpalmstar.uex11818.ui.register

import app.base2.EventBusActivity
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.MotionEvent
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.core.AppGlobals
import app.core.NavRoutes
import databinding.ActivityForgotPasswordBinding
import delegate.ActivityBindingDelegate
import dialog.PhoneDialogFragment
import ext.collectIn
import ext.md5
import ext.setSkinBackground
import input.setConfirmPasswordRule
import input.setPasswordRule
import input.setPhPhoneRule
import input.setPhoneRule
import input.setVerificationCodeRule
import java.util.Locale
import java.util.Timer
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addParentheses
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.ValidCodeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.CustomRegisterEditText
import app.config.NavResIds
import app.config.ResourceIds
import app.constants.StringRes
import app.util.ClickTracker
import app.util.InputValidator
import app.util.JumpUtil
import app.util.ToastUtil
import util.gone
import util.showKeyboard
import util.visible
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.viewmodel.AccountViewModel
import app.viewmodel.AppViewModelFactory

class ForgotPasswordActivity : EventBusActivity() {
    /*============================================= field =====================================================*/
    private val bindingDelegate = ActivityBindingDelegate { ViewBindingHelper.createActivityBinding(this, ActivityForgotPasswordBinding::class.java, BindingMode.INFLATE) }
    /**
     * The binding is built by inflating ActivityForgotPasswordBinding. onCreate hands its root to
     * setContentView, and every view access in this class goes through it.
     */
    val binding by bindingDelegate

    private val appViewModelFactory: AppViewModelFactory = AppViewModelFactory.getInstance()
    private val userViewModelDelegate = ActivityBindingDelegate {
        // The activity is the ViewModelProvider owner, so the same AccountViewModel instance is
        // returned for this activity across configuration changes.
        ViewModelProvider(this, appViewModelFactory).get(AccountViewModel::class.java)
    }
    private val userViewModel by userViewModelDelegate

    private var timer: Timer? = null
    /**
     * Identity sent with requestValidCode by validCodeReq.
     */
    private var lastIdentity: String = ""
    /**
     * Holds every configured input field in initInputFields order: phone, code, password, then
     * confirm password.
     */
    private val editViews: MutableList<CustomRegisterEditText> = mutableListOf()

    /*============================================= function =====================================================*/

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // The resource name is built from the lowercased style, for example "Dark" gives
        // skin_button_capsule_shape_accent_dark. Locale.ROOT keeps the lowercasing independent of
        // the device language.
        binding.btnNext.setSkinBackground("skin_button_capsule_shape_accent_${skinStyle.lowercase(Locale.ROOT)}")
        binding.btnResetPassword.setSkinBackground("skin_button_capsule_shape_accent_${skinStyle.lowercase(Locale.ROOT)}")
    }

    /**
     * One callback is shared by all four fields. Only focus requests, the end of the countdown and
     * resend requests have any effect.
     */
    private val editTextListener: CustomRegisterEditText.EditTextCallback = object : CustomRegisterEditText.EditTextCallback {
        override fun onErrorMessage(errorMessage: String) {}

        override fun onFocusRequested(edittext: EditText) {
            showKeyboard(this@ForgotPasswordActivity, edittext)
        }

        override fun onCountdownFinished() {
            // When the code countdown ends, the reset info and the customer-service link are
            // revealed.
            binding.reserPasswordInfo.visible()
            binding.tvContentToService.visible()
        }

        override fun onFocusLost(editView: CustomRegisterEditText) {}

        override fun onResendRequested(editView: CustomRegisterEditText) {
            // 驗證碼輸入完成後，檢查手機號碼是否綁定快速登入
            if (editView.id == binding.editPhoneOtp.id) {
                // The other fields share this listener, but only the code field's resend leads to
                // the quick-register check with the current phone text.
                userViewModel.checkQuickRegister(binding.editPhone.content)
            }
        }
    }

    private fun clearEditFocus() {
        binding.editPhone.clearFocus()
        binding.editPhoneOtp.clearFocus()
    }

    /** 提供 onTouch 事件 */
    private fun setupListeners() {
        // Touching empty space hides the keyboard and clears focus from the phone and code fields.
        // Returning false leaves the event unconsumed, so scrolling still works.
        binding.scrollContainer.setOnTouchListener { _, _ ->
            hideKeyboard(this)
            clearEditFocus()
            false
        }
        binding.verifyPhoneLayout.setOnTouchListener { _, _ ->
            hideKeyboard(this)
            clearEditFocus()
            false
        }
        binding.resetPasswordLayout.setOnTouchListener { _, _ ->
            hideKeyboard(this)
            clearEditFocus()
            false
        }
        binding.btnNext.setOnClickListener { v ->
            hideKeyboard(this)
            // Both fields are checked before the combined test, so the code field is still checked
            // when the phone field fails.
            binding.editPhone.checkError()
            binding.editPhoneOtp.checkError()
            if (binding.editPhone.isValid() && binding.editPhoneOtp.isValid()) {
                submitPhoneAndOtp()
            }
        }
        binding.btnResetPassword.setOnClickListener { v ->
            hideKeyboard(this)
            // As with Next, both password fields are checked before either validity result is
            // used.
            binding.editPw.checkError()
            binding.editPwCheck.checkError()
            if (binding.editPw.isValid() && binding.editPwCheck.isValid()) {
                submitResetPassword()
            }
        }
        binding.tvContentToService.setOnClickListener { v ->
            ClickTracker.trackClick(binding.tvContentToService)
            JumpUtil.openCustomerService(this)
        }
    }

    private fun validCodeReq() {
        // A valid code is requested only when the config flag is exactly "1". Any other value
        // skips the request.
        if (AppConfigManager.appConfig.enableRegValidCode == "1") {
            userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(lastIdentity))
        }
    }

    /**
     * 重新發送驗證碼文字
     */
    fun resetSendCodeText() {
        // Sets the same resend text as initSendCodeText.
        binding.tvSendCode.text = getString(StringRes.resend_verification_code)
    }

    fun initSendCodeText() {
        binding.tvSendCode.text = getString(StringRes.resend_verification_code)
    }

    private fun observeSendSms() {
        // Hides the loading shown by the Loading state and shows the error. A null errorOutput
        // falls back to a default ErrorOutput.
        fun onSendSmsFailed(errorOutput: ErrorOutput?) {
            Log.e(TAG, "==> 獲取手機驗證碼 失敗!!! ")
            mainViewModel.showLoading(loading = false)
            showError(errorOutput ?: ErrorOutput())
        }

        userViewModel.sendSmsResult.collectIn(this) { // Activity 與 Flow 生命週期相關聯
            when (it) {
                RepoApiResult.Loading -> {
                    mainViewModel.showLoading(loading = true)
                }
                is RepoApiResult.Success -> {
                    // Null data, a success flag that is false or null, and any exception thrown
                    // while handling the result all end in onSendSmsFailed. Only success == true
                    // shows the toast.
                    try {
                        mainViewModel.showLoading(loading = false)
                        val data = it.data
                        if (data == null) {
                            onSendSmsFailed(ErrorOutput())
                        } else if (data.success == true) {
                            Log.d(TAG, "==> 獲取手機驗證碼 成功!!!")
                            ToastUtil.showIconToast(this, getString(StringRes.send_sms_success), NavResIds.ic_success)
                        } else {
                            onSendSmsFailed(data.errorOutput)
                        }
                    } catch (error: Exception) {
                        error.printStackTrace()
                        onSendSmsFailed(ErrorOutput(error.message))
                    }
                }
                is RepoApiResult.Error -> {
                    onSendSmsFailed(it.error)
                }
            }
        }
    }

    private fun observeVerifyPhoneResult() {
        userViewModel.checkBindingResult.collectIn(this) {
            when (it) {
                is RepoApiResult.Loading -> {
                    mainViewModel.showLoading(loading = true)
                }
                is RepoApiResult.Success -> {
                    mainViewModel.showLoading(loading = false)
                    // A null data or an isSuccess() that is not true keeps the user on the first
                    // layout and shows the returned error or a default one.
                    if (it.data?.isSuccess() == true) {
                        binding.verifyPhoneLayout.gone()
                        binding.resetPasswordLayout.visible()
                        resetSendCodeText()
                    } else {
                        val error = it.data?.errorOutput ?: ErrorOutput()
                        showError(error)
                    }
                }
                is RepoApiResult.Error -> {
                    mainViewModel.showLoading(loading = false)
                    showError(it.error)
                    // Every error is shown. Only codes 1333 and 1334 also empty the code field,
                    // and other codes keep what was typed.
                    when (it.error.code) {
                        1333 -> {
                            binding.editPhoneOtp.content = ""
                        }
                        1334 -> {
                            binding.editPhoneOtp.content = ""
                        }
                    }
                }
            }
        }
    }

    /**
     * 設定驗證碼框右側按鈕是否可用
     */
    private fun setOtpEndButtonState(isEnable: Boolean) {
        // Colour and enabled state are set together, so the button's look always matches whether
        // it can be pressed.
        binding.editPhoneOtp.apply {
            setEndButtonEnableColor(isEnable)
            setEndButtonEnable(isEnable)
        }
    }

    /**
     * 顯示驗證彈窗
     */
    private fun showOtpDialog() {
        // The dialog class comes from NavRoutes and is created through its no-argument
        // constructor. It must be a PhoneDialogFragment, or the cast below throws
        // ClassCastException.
        val fragment = NavRoutes.bindOtpVerifyDialog.getConstructor().newInstance() as DialogFragment
        fragment.arguments = Bundle().apply {
            // The phone is trimmed the same way as in submitPhoneAndOtp and submitResetPassword.
            putString("phone", binding.editPhone.content.trim())
        }
        val dialog = fragment as PhoneDialogFragment
        dialog.listener = object : PhoneDialogFragment.ActionCallback {
            override fun onCancel() {
                dialog.dismiss()
            }

            override fun onOtpVerified() {
                // This is the only place Next is re-enabled after onCreate disables it, so the
                // code step cannot be submitted before the dialog reports verification.
                binding.btnNext.isEnabled = true
                dialog.dismiss()
                Log.d(TAG, "otpSend: ")
                binding.editPhoneOtp?.apply {
                    startCountdown()
                }
                ToastUtil.showIconToast(this@ForgotPasswordActivity, dialog.getString(StringRes.otp_verified), NavResIds.ic_check)
            }
        }
        dialog.show(supportFragmentManager, null)
    }

    private fun cancelTimer() {
        // Resetting to null makes repeated calls, such as the one in onDestroy, do nothing.
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The window's views get the event first. onTouchEvent runs only when no view consumed it.
        val result = window.superDispatchTouchEvent(ev)
        if (result) return true
        return onTouchEvent(ev)
    }

    private fun initPhoneField() {
        binding.editPhone.apply {
            setIcon(NavResIds.ic_phone)
            setTitle(getString(StringRes.phone_number))
            setHint(getString(StringRes.phone_number_hint).addParentheses()) // AddHint
            setMaxLength(InputValidator.instance.phoneMaxLength) // 最大長度
            setInputType(InputType.TYPE_CLASS_NUMBER)
            // The "ph" country theme selects the PH phone rule, and every other theme uses the
            // default phone rule.
            if (AppGlobals.instance.countryTheme == "ph") {
                setPhPhoneRule(context)
            } else {
                setPhoneRule(context)
            }
            setTextWatcherEvent {
                // The button follows the phone's validity only while the code button is idle.
                // While it is not idle, typing in the phone field leaves the button unchanged.
                if (binding.editPhoneOtp.isEndButtonIdle()) {
                    setOtpEndButtonState(!checkError())
                }
            }
            mListener = editTextListener
            editViews.add(binding.editPhone)
        }
    }

    /** 驗證碼 */
    private fun initOtpField() {
        binding.editPhoneOtp.apply {
            setIcon(NavResIds.ic_verification_code)
            setTitle(getString(StringRes.verification_code))
            setHint(getString(StringRes.verification_code_hint).addParentheses())
            // Codes are limited to 4 digits, entered with a numeric keyboard.
            setMaxLength(4) // 最大長度
            setEndButtonText(getString(StringRes.send_code))
            // The send button starts disabled until the phone field's watcher enables it.
            setEndButtonEnableColor(false)
            setEndButtonEnable(false)
            setInputType(InputType.TYPE_CLASS_NUMBER)
            setVerificationCodeRule(context)
            mListener = editTextListener
            editViews.add(binding.editPhoneOtp)
        }
    }

    /** 返回按鈕 */
    private fun setupBackButton() {
        binding.btnBack.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * 輸入框綁定
     */
    private fun initPasswordField() {
        binding.editPw.apply {
            setPasswordMode()
            setIcon(NavResIds.ic_password)
            setTitle(getString(StringRes.password))
            setHint(getString(StringRes.password_hint).addParentheses()) // AddHint
            setMaxLength(20) // 最大長度
            setPasswordRule(context)
            mListener = editTextListener
            editViews.add(binding.editPw)
        }
    }

    private fun initConfirmPasswordField() {
        binding.editPwCheck.apply {
            setPasswordMode()
            setIcon(NavResIds.ic_password)
            setTitle(getString(StringRes.confirm_password))
            setHint(getString(StringRes.confirm_password).addParentheses()) // AddHint
            setMaxLength(20) // 最大長度
            // The lambda reads the password field at each check, so later edits to the first
            // password are compared too.
            setConfirmPasswordRule(context) {
                binding.editPw.content
            }
            mListener = editTextListener
            editViews.add(binding.editPwCheck)
        }
    }

    private fun initInputFields() {
        initPhoneField()
        initOtpField()
        initPasswordField()
        initConfirmPasswordField()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before any listener or field setup touches the views.
        setContentView(binding.root)
        setupBackButton()
        setupListeners()
        validCodeReq()
        initInputFields()
        observeSendSms()
        observeVerifyPhoneResult()
        observeQuickLoginVerify()
        observeResetPassword()
        initSendCodeText() // 重送按鈕文字初始化
        // Next stays disabled until the OTP dialog's onOtpVerified enables it.
        binding.btnNext.isEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
        // Also stops the code field's countdown when the activity is destroyed.
        binding.editPhoneOtp?.cancelCountdown()
    }

    fun submitPhoneAndOtp() {
        val phone: String = binding.editPhone.content.trim()
        val code: String = binding.editPhoneOtp.content.trim()
        // Both values are trimmed before being sent to checkOtpForResetPassword.
        userViewModel.checkOtpForResetPassword(phone, code)
    }

    fun observeQuickLoginVerify() {
        userViewModel.quickRegisterResult.collectIn(this) {
            when (it) {
                is RepoApiResult.Success -> {
                    Log.d(TAG, "檢查有綁定快速登入驗證，顯示驗證彈窗")
                    showOtpDialog()
                }
                is RepoApiResult.Error -> {
                    Log.d(TAG, "檢查無綁定快速登入驗證，顯示客服提示")
                    showErrorMessage(it.error.msg)
                }
                else -> {}
            }
        }
    }

    fun submitResetPassword() {
        val phone: String = binding.editPhone.content.trim()
        // Both entries are trimmed and hashed, and the hashes are compared. If they differ,
        // nothing is sent and no message is shown here.
        val inputPassword1 = md5(binding.editPw.content.trim())
        val inputPassword2 = md5(binding.editPwCheck.content.trim())
        if (inputPassword1 != inputPassword2) {
            return
        }

        // Only the first hash is sent. The phone still comes from editPhone, which keeps its text
        // after the layout swap.
        userViewModel.resetPassword(inputPassword1, phone)
    }

    fun observeResetPassword() {
        userViewModel.resetPasswordResult.collectIn(this) {
            when (it) {
                is RepoApiResult.Success -> {
                    Log.d(TAG, "重設密碼成功")
                    ToastUtil.showIconToastDefault(this@ForgotPasswordActivity, getString(StringRes.reset_password_success), NavResIds.ic_success)
                    // After the toast, the activity finishes and returns to the previous screen.
                    finish()
                }
                is RepoApiResult.Error -> {
                    Log.d(TAG, "重設密碼失敗")
                    // On failure the user stays on the reset layout, and the server message is
                    // shown.
                    showErrorMessage(it.error.msg)
                }
                else -> {}
            }
        }
    }

    companion object {
        private const val TAG = "ForgotPasswordActivity"
    }
}
