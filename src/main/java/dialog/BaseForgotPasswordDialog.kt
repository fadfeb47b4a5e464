/*
 * Drives a full-screen forgot-password dialog through three steps: phone number plus image
 * captcha, then a one-time code, then a new password. The primary button sends requests through
 * AccountViewModel, and one observer per view-model flow reacts to each result, either moving to
 * the next step or showing an error. The field step holds the current stage. It is read by click
 * handlers, input listeners and the OTP timer, and set only through updateStepUi. lastIdentity
 * carries the captcha identity from each image response into the next captcha request and into the
 * OTP send. Step changes shrink and fade the window content out, swap the visible input area, then
 * grow it back in.
 */
package dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.base2.BaseActivity
import bundle.BundleUtils
import common.MainDispatcherProvider
import common.collectIn
import common.margin
import common.md5
import common.size
import config.DialogConfig
import app.constants.DrawableRes
import app.constants.StringRes
import app.binding.LoginBinding
import delegate.ViewBindingProperty
import density.dp
import fragment.BaseBindingDialogFragment
import input.bindOtpInput
import input.bindPasswordCheck
import input.bindPasswordInput
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.ValidCodeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomEditText
import app.util.BitmapDecoder
import app.util.ClickTracker
import app.util.JumpUtil
import app.util.ToastUtil
import util.hide
import util.show
import util.showKeyboard
import util.showLogin
import app.viewmodel.AccountViewModel
import app.viewmodel.AppViewModelFactory

/**
 * Subclasses must provide setupContent. onBindView calls it after dimensions are applied and
 * before the input fields are configured.
 */
abstract class BaseForgotPasswordDialog : BaseBindingDialogFragment<LoginBinding>() {

    /**
     * The binding is inflated from LoginBinding with no parent view and is not attached at
     * inflation time.
     */
    override val binding: LoginBinding by ViewBindingProperty {
        LoginBinding.inflate(layoutInflater, null, false)
    }
    /**
     * The ViewModelProvider owner is this dialog fragment, not the activity, so its flows and
     * state belong to this dialog instance.
     */
    private val userViewModel: AccountViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { ViewModelProvider(this, factory)[AccountViewModel::class.java] }
    }
    /**
     * 0 is the phone and captcha stage, 1 the OTP stage and 2 the new-password stage. Any other
     * value hides all three input areas in updateStepUi.
     */
    var step = 0
    /**
     * One listener instance is shared by all five input fields, so each callback must check which
     * field or step it is handling.
     */
    private val editListener = object : CustomEditText.Listener {
        override fun onError(errorMessage: String) {
            with(binding) {
                // Field errors reach the shared code-error row only in step 0. In steps 1 and 2
                // onError does nothing here.
                if (step == 0) {
                    showCodeError(errorMessage)
                }
            }
        }

        override fun onShowKeyboard(edittext: EditText) {
            requireActivity().showKeyboard(edittext)
        }

        override fun onFocus(editView: CustomEditText) {
        }

        override fun onValidChanged(valid: Boolean) {
            super.onValidChanged(valid)
        }

        override fun onEndButtonClick(editView: CustomEditText) {
            // Only the OTP field's end button opens the verification dialog; end buttons on other
            // fields are ignored.
            if (editView.id == binding.editVerifyPhoneOtp.id) {
                // The class comes from DialogConfig and is built through its no-argument
                // constructor. If the instance is not a VerifyCodeDialog, the safe cast yields
                // null and the click does nothing.
                val verifyDialog = DialogConfig.verifyDialogClass().getConstructor().newInstance() as? VerifyCodeDialog
                if (verifyDialog != null) {
                    verifyDialog.arguments = BundleUtils.create().apply {
                        putString("phone", binding.editVerifyPhone.content.trim())
                    }
                    // The OTP countdown restarts only after the child dialog reports success, not
                    // when it is merely shown.
                    verifyDialog.setOnVerifiedListener {
                        verifyDialog.dismiss()
                        binding.editVerifyPhoneOtp.startTimer()
                    }
                    verifyDialog.show(childFragmentManager, DialogConfig.verifyDialogClass()::class.simpleName)
                }
            }
        }
    }
    /**
     * Empty until the first successful captcha response, and reset to empty whenever a response
     * lacks an identity. It is passed with every captcha request and with sendOtp, so those calls
     * must come after a captcha load.
     */
    private var lastIdentity: String = ""

    /**
     * A custom Dialog is returned so the back key plays the exit animation before dismissing,
     * instead of closing at once.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                dismissWithAnimation()
            }
        }
    }

    abstract fun setupContent()
    /**
     * setLayout(-1, -1) requests match-parent width and height. The transparent background and 0.6
     * dim let the animated content sit over a darkened screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(-1, -1)
        dialog?.window?.setDimAmount(0.6f)
    }
    /**
     * Order matters: content is hidden before any animation, step 0 UI is drawn with the primary
     * button disabled, and inputs are configured before clearInputs and the observers. The first
     * captcha request is sent last, with lastIdentity still empty.
     */
    override fun LoginBinding.onBindView() {
        // Starts the content at alpha and scale 0 so the enter animation grows it from nothing. If
        // the window has no content view yet, nothing is changed.
        hideContentForAnimation()
        updateStepUi(this, step)
        // The primary button stays disabled until the captcha watcher sees exactly four
        // characters.
        setNextEnabled(this, false)
        applyDimens()
        setupContent()
        setupInputs()
        bindClicks(this)
        // Phone, OTP and both password fields are emptied. The captcha field only loses focus.
        clearInputs()
        observeQuickLogin()
        observeValidCode()
        //觀察發送OTP
        observeUpdateResult()
        observeBindState()
        //觀察修改密碼
        observeResetResult()

        // withResumed postpones the enter animation until the fragment is resumed, when the dialog
        // window and its content view exist.
        lifecycleScope.launch(Dispatchers.Main + MainDispatcherProvider.get()) {
            withResumed {
                findContentView()?.let {
                    createEnterAnimator(it)?.start()
                }
            }
        }

        // Initial captcha load; its result arrives through validCodeFlow and fills ivVerifyCode
        // and lastIdentity.
        userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(lastIdentity))
    }

    private fun setupInputs() {
        setupPhoneVerifyInput()
        setupNewPasswordInput()
        setupOtpInput()
        setupPasswordInput()
        setupPhoneInput()
    }
    /**
     * Configures the password confirmation field, limited to 20 characters. bindPasswordCheck is
     * given a lambda that returns the current new-password text rather than a copied value.
     */
    private fun setupPhoneInput() = with(binding.editPwCheck) {
        title = getString(StringRes.confirmPasswordTitle)
        setInputMaxLength(20)
        bindPasswordCheck(context) { binding.editPw.content }
        mListener = editListener
    }

    private fun setupPasswordInput() = with(binding.editPw) {
        title = getString(StringRes.newPasswordTitle)
        setInputMaxLength(20)
        bindPasswordInput(context)
        mListener = editListener
    }

    /**
     * Each edit of the phone field sets the OTP resend button to the negation of the phone field's
     * validate(). This happens only while that button is idle, so a running countdown is not
     * overridden.
     */
    private fun setupPhoneVerifyInput() = with(binding.editVerifyPhone) {
        title = getString(StringRes.phoneTitle)
        inputType = InputType.TYPE_CLASS_NUMBER
        setTextWatcherEvent {
            if (binding.editVerifyPhoneOtp.isEndButtonIdle()) {
                binding.editVerifyPhoneOtp.setEndButtonEnable(!validate())
            }
        }
        mListener = editListener
    }

    /**
     * The OTP field takes four digits. Its resend button starts disabled until the phone watcher
     * or the countdown logic enables it.
     */
    private fun setupOtpInput() = with(binding.editVerifyPhoneOtp) {
        initOtpMode()
        title = getString(StringRes.verificationCodeTitle)
        setInputMaxLength(4)
        inputType = InputType.TYPE_CLASS_NUMBER
        setEndButtonText(getString(StringRes.resendCode))
        setEndButtonEnable(false)
        inputType = InputType.TYPE_CLASS_NUMBER
        bindOtpInput(context)
        setOnTimerFinish {
            // The customer-service hint appears only if the countdown ends while still in step 1.
            // updateStepUi hides it again on any step change.
            if (step == 1) {
                binding.groupCskhHint.visibility = View.VISIBLE
            }
        }
        mListener = editListener
    }

    /**
     * Configures the four-digit captcha field. Its watcher enables the primary button only when
     * validate() returns false and the text is exactly four characters: "123" keeps it disabled,
     * "1234" can enable it.
     */
    fun setupNewPasswordInput() = with(binding.editCaptcha) {
        title = getString(StringRes.captchaTitle)
        initCaptchaMode()
        setInputMaxLength(4)
        inputType = InputType.TYPE_CLASS_NUMBER
        bindOtpInput(context)
        setTextWatcherEvent {
            setNextEnabled(binding, !validate() && it.length == 4)
        }
        mListener = editListener
    }

    /**
     * Handles the result of submitOtp. A success whose payload reports isSuccess moves to step 2;
     * any other success shows the payload's error or an empty ErrorOutput.
     */
    private fun observeBindState() {
        userViewModel.otpCheckFlow.collectIn(this) { result ->
            when (result) {
                is RepoApiResult.Success -> {
                    if (result.data?.isSuccess == true) {
                        animateToPasswordStep()
                    } else {
                        (activity as? BaseActivity)?.showError(result.data?.errorOutput ?: ErrorOutput() )
                    }
                }

                is RepoApiResult.Error -> {
                    (activity as? BaseActivity)?.showError(result.error)
                    // For error codes 1333 and 1334 the OTP field is also emptied, so the user
                    // must type a new code. Other codes only show the error.
                    when (result.error.code) {
                        1333 -> {
                            binding.editVerifyPhoneOtp.setContent("")
                        }
                        1334 -> {
                            binding.editVerifyPhoneOtp.setContent("")
                        }

                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Reacts to checkQuickRegister from step 0. Success goes straight on to sending the OTP with
     * the captcha, and an error shows a dialog and stays on step 0.
     */
    private fun observeQuickLogin() {
        userViewModel.quickRegisterFlow.collectIn(this) { result ->
            //回傳快速登入結果
            when (result) {
                is RepoApiResult.Success -> {
                    Log.d(
                        "BaseForgotPasswordDg",
                        "檢查有綁定快速登入驗證，顯示驗證彈窗"
                    )
                    submitVerify()
                }

                is RepoApiResult.Error -> {
                    Log.d(
                        "BaseForgotPasswordDg",
                        "檢查無綁定快速登入驗證，顯示客服提示"
                    )
                    (activity as? BaseActivity)?.showErrorDialog(result.error.msg)
                }

                else -> {}
            }
        }
    }

    /**
     * Loading swaps the captcha image for a spinner. A null payload, a success flag that is not
     * true, an exception while decoding, or an Error result all end in showCaptchaError.
     */
    private fun observeValidCode() {
        userViewModel.validCodeFlow.collectIn(this) { result ->
            when (result) {
                RepoApiResult.Loading -> {
                    binding.ivVerifyCode.visibility = View.GONE
                    binding.pbVerificationCode.visibility = View.VISIBLE
                }

                is RepoApiResult.Success -> {
                    try {
                        val validCodeOutput = result.data
                        // 檢查 validCodeOutput 是否為 null
                        if (validCodeOutput == null) {
                            // 如果是 null，也當作錯誤處理
                            showCaptchaError(ErrorOutput())
                            return@collectIn
                        }

                        // 看 success 字段來決定是成功還是失敗
                        if (validCodeOutput.success == true) {
                            // Success 路徑
                            Log.i("BaseForgotPasswordDg", "獲取 驗證碼圖示 成功'!!!");
                            // Stores the identity for the next captcha request and for sendOtp. A
                            // missing identity resets it to empty.
                            lastIdentity = validCodeOutput.t?.identity ?: ""
                            val bitmap = BitmapDecoder.decode(validCodeOutput.t?.img)
                            binding.ivVerifyCode.setImageBitmap(bitmap)
                            binding.ivVerifyCode.visibility = View.VISIBLE
                            binding.pbVerificationCode.visibility = View.GONE
                        } else {
                            // 失敗路徑 'success' 為 false
                            showCaptchaError(ErrorOutput(validCodeOutput.msg))
                        }
                    }catch (ex:Exception){
                        ex.printStackTrace()
                        showCaptchaError(ErrorOutput(ex.message))
                    }
                }

                is RepoApiResult.Error -> {
                    showCaptchaError(result.error)
                }
            }
        }
    }
    /**
     * Runs the UI work on the main dispatcher. The image is cleared but the image view stays
     * visible, so the user can still tap it, which requests a fresh captcha.
     */
    private fun showCaptchaError(errorOutput:ErrorOutput){
        Log.i("BaseForgotPasswordDg", "獲取 驗證碼圖示 失敗'!!! $errorOutput");
        lifecycleScope.launch(Dispatchers.Main) {
            ToastUtil.showCenteredLongToast(context, getString(StringRes.captchaLoadFailed))
            binding.ivVerifyCode.setImageBitmap(null)
            binding.ivVerifyCode.visibility = View.VISIBLE
            binding.pbVerificationCode.visibility = View.GONE
        }
    }

    /**
     * Handles sendOtp. On success the UI moves to step 1 and the captcha field is emptied and
     * unfocused, so returning to step 0 needs a new captcha entry. A failure replaces the captcha
     * and shows the message.
     */
    private fun observeUpdateResult(){
        userViewModel.otpSendFlow.collectIn(this) { result ->
            when (result) {
                is RepoApiResult.Success -> {
                    if (result.data?.isSuccess == true) {
                        animateToOtpStep()
                        binding.editCaptcha.setContent("")
                        binding.editCaptcha.setErrorState(false,"")
                        binding.editCaptcha.clearFocus();
                    } else {
                        showVerificationError(result.data?.message ?: "")
                    }
                }

                is RepoApiResult.Error -> {
                    showVerificationError(result.error.msg ?: "")
                }

                else -> {}
            }
        }
    }

    // 清空圖形驗證碼、重新拿取驗證圖並顯示錯誤訊息
    private fun showVerificationError(message: String) {
        binding.editCaptcha.setContent("")
        userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(lastIdentity))
        showCodeError(message)
    }

    /**
     * On success a toast is shown and the dialog closes with its exit animation. On error a dialog
     * is shown and step 2 remains, so the user can submit again.
     */
    private fun observeResetResult(){
        userViewModel.resetPasswordFlow.collectIn(this) { result ->
            //回傳結果
            when (result) {
                is RepoApiResult.Success -> {
                    Log.d(
                        "BaseForgotPasswordDg",
                        "重設密碼成功"
                    )
                    ToastUtil.showIconToastDefault(context, getString(StringRes.resetPasswordSuccess),DrawableRes.icSuccess)
                    dismissWithAnimation()
                }

                is RepoApiResult.Error -> {
                    Log.d(
                        "BaseForgotPasswordDg",
                        "重設密碼失敗"
                    )
                    (activity as? BaseActivity)?.showErrorDialog(result.error.msg)
                }

                else -> {}
            }
        }
    }

    private fun clearInputs() {
        with(binding) {
            editVerifyPhone.clearText()
            editCaptcha.clearFocus()
            editVerifyPhoneOtp.clearText()
            editPw.clearText()
            editPwCheck.clearText()
        }
    }

    /**
     * btnNext acts as the back control. In steps 0 and 2 it reopens the login screen and closes
     * this dialog; in step 1 it returns to step 0.
     */
    private fun bindClicks(binding: LoginBinding) {
        binding.btnNext.setOnClickListener {
            ClickTracker.track(it)
            when (step) {
                0 -> {
                    context?.let { it.showLogin(true) }
                    dismissWithAnimation()
                }

                2 -> {
                    context?.let { it.showLogin(true) }
                    dismissWithAnimation()
                }

                else -> {
                    // Returns to step 0 without animation and disables the primary button. The
                    // captcha was emptied after the OTP send, so a new four-digit entry is needed
                    // to re-enable it.
                    updateStepUi(binding, 0)
                    setNextEnabled(binding, false)
                }
            }
        }
        // Tapping the image and tapping btnSubmit both request a new captcha, passing the identity
        // of the current one.
        binding.ivVerifyCode.setOnClickListener {
            ClickTracker.track(it)
            // 重新拿取驗證圖
            userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(lastIdentity))
        }
        binding.btnSubmit.setOnClickListener {
            ClickTracker.track(it)
            //重新拿取驗證圖
            userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(lastIdentity))
        }
        // Each step validates its visible fields first and sends a request only if they are ready
        // for submission. The results come back through the observers rather than here.
        binding.btnPrimary.setOnClickListener {
            ClickTracker.track(it)
            when (step) {
                0 -> {
                    // In step 0 only the phone is checked here. The captcha is sent later by
                    // submitVerify once the quick-register check succeeds.
                    binding.editVerifyPhone.validate()
                    if(binding.editVerifyPhone.isValidForSubmit()){
                        //檢查有無綁定快速登入
                        userViewModel.checkQuickRegister(binding.editVerifyPhone.content)
                    }

                }

                1 -> {
                    binding.editVerifyPhone.validate()
                    binding.editVerifyPhoneOtp.validate()
                    if (
                        binding.editVerifyPhone.isValidForSubmit() &&
                        binding.editVerifyPhoneOtp.isValidForSubmit())
                    {
                        submitOtp()
                    }
                }

                2 -> {
                    binding.editPw.validate()
                    binding.editPwCheck.validate()
                    if (
                        binding.editPw.isValidForSubmit() &&
                        binding.editPwCheck.isValidForSubmit()
                    ) {
                        submitNewPassword()
                    }
                }
            }
        }
        binding.tvServiceLink.setOnClickListener {
            ClickTracker.track(it)
            JumpUtil.openCustomerService(activity)
        }
        binding.btnClose.setOnClickListener {
            ClickTracker.track(it)
            dismissWithAnimation()
        }
    }


    /**
     * If the content view is missing, the method returns and step stays at 0. Otherwise the 300 ms
     * exit runs, step becomes 1 in its end callback while the content is invisible, and the 300 ms
     * enter follows, about 600 ms in total.
     */
    private fun animateToOtpStep() {
        val content = findContentView() ?: return
        val exitAnimator = createExitAnimator(content) {
            step = 1
            updateStepUi(binding, step)
            ToastUtil.showIconToast(content.context,getString(StringRes.codeSent),DrawableRes.icCodeSent)
            // The countdown starts only after the swap to step 1, together with the code-sent
            // toast.
            binding.editVerifyPhoneOtp.startTimer()
            setNextEnabled(binding, true)
        }
        val enterAnimator = createEnterAnimator(content)
        AnimatorSet().apply {
            playSequentially(exitAnimator, enterAnimator)
            start()
        }
    }
    /**
     * Sends the OTP request with the trimmed phone, the identity of the captcha being answered and
     * the trimmed captcha text.
     */
    private fun submitVerify(){
        with(binding) {
            //發送驗證碼
            userViewModel.sendOtp(
                editVerifyPhone.content.trim(),
                lastIdentity ,
                binding.editCaptcha.content.trim(),
            )
        }
    }
    /**
     * Uses the same trimmed phone as step 0, so edits to the phone field made after returning to
     * step 0 are what gets checked.
     */
    private fun submitOtp(){
        val phone = binding.editVerifyPhone.content.trim()
        val otp = binding.editVerifyPhoneOtp.content.trim()
        userViewModel.checkOtpForResetPassword(phone,otp)
    }
    /**
     * Both fields are trimmed and hashed with md5, and only the hash is sent. If the hashes
     * differ, no request is made and no message is shown. "abc" and "abc " match because of the
     * trim.
     */
    private fun submitNewPassword() {
        val phone = binding.editVerifyPhone.content.trim()
        val password = md5(binding.editPw.content.trim())
        if (password == md5(binding.editPwCheck.content.trim())) {
            userViewModel.resetPassword(password, phone)
        }
    }
    /**
     * Same exit-swap-enter sequence as animateToOtpStep, ending in step 2. A missing content view
     * leaves the step unchanged.
     */
    private fun animateToPasswordStep() {
        val content = findContentView() ?: return
        val exitAnimator = createExitAnimator(content) {
            step = 2
            updateStepUi(binding, step)
            setNextEnabled(binding, true)
        }
        val enterAnimator = createEnterAnimator(content)
        AnimatorSet().apply {
            playSequentially(exitAnimator, enterAnimator)
            start()
        }
    }
    /**
     * Looks up android.R.id.content in the dialog window's decor view. The result is null when the
     * dialog or its window does not exist.
     */
    private fun findContentView(): View? {
        return dialog?.window?.decorView?.findViewById(android.R.id.content)
    }

    private fun hideContentForAnimation() {
        val content = findContentView() ?: return
        content.alpha = 0f
        content.scaleX = 0f
        content.scaleY = 0f
    }

    /**
     * Animates from 1 to 0 over 300 ms, setting alpha and both scales to the same value; at the
     * midpoint the content is half transparent and half size. onEnd runs from onAnimationEnd,
     * after the content has vanished.
     */
    fun createExitAnimator(view: View, onEnd: () -> Unit): ValueAnimator {
        return ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 300
            addUpdateListener {
                val value = it.animatedValue as Float
                view.alpha = value
                view.scaleX = value
                view.scaleY = value
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }
            })
        }
    }

    /**
     * Animates from 0 to 1 over 300 ms. The end listener sets all three properties to exactly 1 so
     * no fractional value from the last frame remains.
     */
    fun createEnterAnimator(view: View): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            addUpdateListener {
                val value = it.animatedValue as Float
                view.alpha = value
                view.scaleX = value
                view.scaleY = value
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.alpha = 1f
                    view.scaleX = 1f
                    view.scaleY = 1f
                }
            })
        }
    }
    /**
     * Shrinks the content before dismissing. If the content view cannot be found, the dialog is
     * dismissed at once.
     */
    private fun dismissWithAnimation() {
        lifecycleScope.launch(Dispatchers.Main + MainDispatcherProvider.get()) {
            findContentView()?.let {
                createExitAnimator(it){ dismiss() }.start()
            } ?: dismiss()
        }
    }
    /**
     * Writes step before changing any view, so later reads see the new stage. Exactly one of the
     * three input areas is shown for steps 0 to 2, and the customer-service hint is hidden on
     * every call.
     */
    fun updateStepUi(binding: LoginBinding, nextStep: Int) {
        step = nextStep

        // 控制顯示哪個輸入區
        binding.llPhoneVerifyLayout.visibility = if (step == 0) View.VISIBLE else View.GONE
        binding.editVerifyPhoneOtp.visibility = if (step == 1) View.VISIBLE else View.GONE
        binding.llPasswordLayout.visibility = if (step == 2) View.VISIBLE else View.GONE
        binding.groupCskhHint.visibility = View.GONE

        // 動態設定標題文字
        binding.tvTitle.text = when (step) {
            0 -> getString(StringRes.forgotPasswordTitle)
            1 -> getString(StringRes.verificationCodeTitle)
            2 -> getString(StringRes.resetPasswordStepTitle)
            else -> ""
        }
        binding.btnPrimary.text = when (step) {
            0 -> getString(StringRes.sendCode)
            1 -> getString(StringRes.confirm)
            2 -> getString(StringRes.confirm)
            else -> ""
        }
    }
    /**
     * A disabled button stays visible at alpha 0.3 and ignores clicks.
     */
    fun setNextEnabled(binding: LoginBinding, enabled: Boolean) {
        binding.btnPrimary.setAlpha(if (enabled) 1.0f else 0.3f)
        binding.btnPrimary.isEnabled = enabled
    }

    /**
     * An empty message hides the error row, so showCodeError("") also clears an earlier error.
     */
    private fun showCodeError(message: String) {
        if (message.isNotEmpty()) {
            binding.llVerifyCodeError.show()
            binding.tvVerifyError.text = message
        } else {
            binding.llVerifyCodeError.hide()
        }
    }

    /**
     * Sizes, margins and paddings are set in code in dp. Text sizes are given in pixels converted
     * from dp, so they scale with screen density but not with the system font-size setting.
     */
    private fun LoginBinding.applyDimens() {
        viewTop.size(height = 46.dp)
        viewTop.margin(top = 20.dp)

        btnNext.size(width = 38.dp, height = 38.dp)
        btnNext.setPadding(9.dp, 9.dp, 9.dp, 9.dp)
        btnNext.margin(left = 6.dp, top = 8.dp)

        tvTitle.margin(top = 16.dp)
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp.toFloat())

        viewDivider.size(height = 1.dp)
        viewDivider.margin(left = 16.dp, right = 16.dp)

        llHeader.margin(12.dp, 12.dp, 12.dp)
        llHeader.setPadding(16.dp, 0, 16.dp, 0)

        blockVerification.margin(top = 8.dp)

        editCaptcha.margin(right = 16.dp)

        viewBottom.margin(left = 8.dp)

        ivVerifyCode.size(
            width = 68.dp,
            height = 28.dp,
        )
        // The same four-dp padding is applied on all sides of the captcha spinner.
        val progressPadding: Int = 4.dp
        pbVerificationCode.setPadding(progressPadding, progressPadding, progressPadding, progressPadding)

        btnSubmit.size(
            width = 40.dp,
            height = 44.dp,
        )
        btnSubmit.setPadding(11.dp, 12.dp, 9.dp, 12.dp)

        llVerifyCodeError.margin(top = 6.dp)

        llActions.size(
            width = 12.dp,
            height = 12.dp,
        )
        llActions.setPadding(4.dp, 4.dp, 4.dp, 4.dp)

        tvVerifyError.margin(left = 2.dp)
        tvVerifyError.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dp.toFloat())

        editVerifyPhoneOtp.margin(top = 8.dp)

        editPw.margin(top = 8.dp)

        editPwCheck.margin(top = 8.dp)
        // The primary button has a fixed width of 334 dp, not a width relative to the screen.
        btnPrimary.size(
            width = 334.dp,
            height = 42.dp,
        )
        btnPrimary.margin(top = 20.dp)
        btnPrimary.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp.toFloat())

        tvHint.margin(right = 2.dp)
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp.toFloat())
        tvServiceLink.margin(top = 10.dp)
        tvServiceLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp.toFloat())

        space.size(height = 16.dp)

        btnClose.size(width = 48.dp,height = 48.dp)
        btnClose.margin(bottom = 10.dp)
        // A 10 dp padding on a 48 dp close button leaves a 28 dp area for its icon.
        val closePadding: Int = 10.dp
        btnClose.setPadding(closePadding, closePadding, closePadding, closePadding)
    }

    companion object

}
