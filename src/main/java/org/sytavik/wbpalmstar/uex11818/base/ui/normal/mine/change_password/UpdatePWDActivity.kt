/*
 * Runs a screen that changes either the login password or the PwdPage.BANK_PWD password. The page
 * is picked with two tab buttons or with the "update_pw" intent extra. onCreate wires views and
 * listeners in a fixed order, then observes two UserViewModel results: the captcha image and the
 * outcome of the password update. Text watchers and focus listeners feed shared state (the changed
 * flags, pristine, pwdError and errorMessage), which the validate methods read and overwrite to
 * decide which single message hintView shows. On confirm, isFormValid forces every check, and
 * submitPasswordChange sends MD5-hashed old and new passwords plus either the captcha answer with
 * lastIdentity or the phone OTP, as AppConfigManager selects.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.change_password

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import app.core.AppGlobals
import app.core.NavRoutes
import delegate.ActivityBindingDelegate as LazyActivityProperty
import display.screenDensity
import app.coroutine.coroutineErrorHandler
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.change_password.countdown
import ext.defaultCommit
import app.coroutine.getResourceId
import ext.loadImage as load
import app.coroutine.md5
import extension.observe
import ext.setBackgroundColorRes
import ext.setBackgroundDrawableRes
import f7.RoundedCornerTransform
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UpdateFundPwdNewInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UpdatePwdNewInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.ValidCodeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityUpdatepwdBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.base.dialog.BaseOtpVerifyDialog
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import app.util.BitmapDecoder
import app.util.DimensionUtils
import app.util.JumpUtil
import app.util.ToastUtil
import util.track
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.change_password.visible
import fragment.BindingMode
import viewbinding.createBinding as createViewBinding

class UpdatePWDActivity : RedEnvelopeRainActivity() {
    
    /**
     * Each changed flag turns true on any text change in its field and is cleared only by
     * resetInputs. While pristine is true, a validator runs only once its own flag is set, so
     * untouched fields show no error before the first submit.
     */
    private var oldPwdChanged = false
    private var newPwdChanged = false
    private var confirmPwdChanged = false
    
    private var otpChanged = false
    private var verifyCodeChanged = false
    
    /**
     * Read from the "isFromRegister" extra in onCreate. When true, setupNavigation hides the menu
     * button and tab bar, and setupInputs copies the stored login password into the old-password
     * field.
     */
    private var isFromRegister = false
    
    /**
     * Holds the running resend countdown so startCountdown can cancel an earlier one and onDestroy
     * can stop it.
     */
    private var countdownJob: Job? = null
    
    /**
     * Selected tab, changed only by the two tab click handlers. It is read by the validators,
     * submitPasswordChange and the success branch of observeChangePassword.
     */
    private var pwdPage = PwdPage.LOGIN_PWD
    /**
     * Category of the last error a validator recorded. Each validator writes errorMessage only
     * when this names its own category, so a passing check clears the shown message only if it
     * owned the previous error; resetInputs sets it back to NULL.
     */
    private var pwdError = PwdError.NULL
    
    /**
     * Text shown in hintView; isFormValid returns true only when this is empty after validateAll.
     */
    private var errorMessage = ""
    
    /**
     * Applied as InputFilter length limits: 20 for login passwords, matching the 6..20 rule in
     * validateNewPwd, and 4 on the bank page, matching its exactly-4 rule.
     */
    private var maxPwdLength = 20
    private var maxBankPwdLength = 4
    
    /**
     * True until the first confirm tap. isFormValid clears it so every validator runs whatever the
     * changed flags say, and resetInputs sets it back.
     */
    private var pristine = true
    
    private fun setupInputs() {
        // Runs before the watchers below are attached, so clearing the fields here sets no changed
        // flag.
        resetInputs()
        
        // The captcha setting wins over the phone-OTP setting when both are on. validateAll and
        // submitPasswordChange use the same order, so the field shown here is the one that is
        // validated and sent.
        when {
            AppConfigManager.isChangePasswordUseVerificationCodeOpen -> {
                binding.rootVerifyCodeLayout.visibility = View.VISIBLE
                binding.containerVerifyOtp.visibility = View.GONE
                binding.dividerVerifyOtp.visibility = View.VISIBLE
            }
            AppConfigManager.isEnableValidPhone -> {
                binding.rootVerifyCodeLayout.visibility = View.GONE
                binding.containerVerifyOtp.visibility = View.VISIBLE
                binding.dividerVerifyOtp.visibility = View.VISIBLE
            }
            else -> {
                binding.rootVerifyCodeLayout.visibility = View.GONE
                binding.containerVerifyOtp.visibility = View.GONE
                binding.dividerVerifyOtp.visibility = View.GONE
            }
        }
        
        // Set before the old-password watcher is attached, so this copied text leaves
        // oldPwdChanged false.
        if (isFromRegister) {
            binding.phoneEdit.setText(UserDataManager.loginData.password)
        }
        
        // Validation runs when a field loses focus, not on each keystroke, and it rechecks the
        // whole form rather than just this field.
        binding.phoneEdit.setOnFocusChangeListener { v, hasFocus -> onOldPwdFocusChanged(v, hasFocus) }
        binding.nameEdit.setOnFocusChangeListener { v, hasFocus -> onNewPwdFocusChanged(v, hasFocus) }
        binding.emailEdit.setOnFocusChangeListener { v, hasFocus -> onConfirmFocusChanged(v, hasFocus) }
        binding.noteEdit.setOnFocusChangeListener { v, hasFocus -> onOtpFocusChanged(v, hasFocus) }
        binding.addressEdit.setOnFocusChangeListener { v, hasFocus -> onVerifyCodeFocusChanged(v, hasFocus) }
        // errorView acts as the send-code button: it opens the OTP dialog, and startCountdown
        // later relabels and disables it.
        binding.errorView.setOnClickListener { v -> onSendCodeClick(v) }
        
        // The watchers only raise flags; the checks themselves wait for focus loss or a confirm
        // tap.
        binding.phoneEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: Editable?) {
                oldPwdChanged = true
            }
        })
        binding.nameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: Editable?) {
                newPwdChanged = true
            }
        })
        binding.emailEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: Editable?) {
                confirmPwdChanged = true
            }
        })
        binding.noteEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: Editable?) {
                otpChanged = true
            }
        })
        binding.addressEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: Editable?) {
                verifyCodeChanged = true
            }
        })
        
        binding.tvContentToService.setOnClickListener { v -> onServiceLinkClick(v) }
        
        binding.footerPanel.setBackground(GradientDrawable().apply {
            // 0.8dp, at least 1px
            val strokeDp = screenDensity() * 0.8
            // Example: at density 1.0 the stroke is 0.8, raised to 1px; at density 3.0 it is 2.4,
            // rounded to 2px.
            val strokeWidth = (if (strokeDp > 0.0 && strokeDp < 1.0) 1.0 else strokeDp).roundToInt()
            setStroke(strokeWidth, Color.parseColor("#EDEDED"))
            // The corner radius scales with density, e.g. 18px at density 3.0.
            cornerRadius = 6 * screenDensity()
        })
    }
    
    /**
     * The empty branch makes gaining focus a no-op, so the expression yields Unit in both cases.
     */
    private fun onOldPwdFocusChanged(v: View, hasFocus: Boolean) = if (hasFocus) {
    } else {
        validateAll()
    }
    
    private fun onNewPwdFocusChanged(v: View, hasFocus: Boolean) = if (hasFocus) {
    } else validateAll()
    
    private fun onConfirmFocusChanged(v: View, hasFocus: Boolean) = if (hasFocus) {
    } else {
        validateAll()
    }
    
    private fun onOtpFocusChanged(v: View, hasFocus: Boolean) = if (hasFocus) {
    } else {
        validateAll()
    }
    
    private fun onVerifyCodeFocusChanged(v: View, hasFocus: Boolean) = if (hasFocus) {
    } else {
        validateAll()
    }
    
    /**
     * Only opens the dialog; the countdown starts when the dialog reports confirm.
     */
    private fun onSendCodeClick(v: View) {
        v.track()
        showOtpDialog()
    }
    
    private fun onServiceLinkClick(v: View) {
        // The listener is set on tvContentToService, so tracking it is the same as tracking v.
        binding.tvContentToService.track()
        JumpUtil.openCustomerService(this)
    }
    
    private fun setupButtons() {
        // handleIntentPage triggers these same listeners through performClick, so they must be set
        // before it runs.
        binding.secondRadio.setOnClickListener { v -> onLoginPwdTabClick(v) } // 登录密码
        binding.firstRadio.setOnClickListener { v -> onBankPwdTabClick(v) } // 银行卡密码
        
        binding.btnConfirm.setOnClickListener { v -> onConfirmClick(v) }
        // The captcha image and statusIcon both request a new captcha, passing the current
        // lastIdentity.
        binding.ivVerificationCode.setOnClickListener { v -> onCaptchaRefreshClick(v) }
        binding.statusIcon.setOnClickListener { v -> onSecondResendClick(v) }
    }
    
    private fun onLoginPwdTabClick(v: View) {
        // Login mode gives all three password fields the password hints, the 20-character cap and
        // text password input, then clears them.
        pwdPage = PwdPage.LOGIN_PWD
        
        binding.phoneEdit.hint = getString(R.string.update_password_input_old_password)
        binding.nameEdit.hint = getString(R.string.update_password_input_new_password)
        binding.emailEdit.hint = getString(R.string.update_password_input_confirm_password)
        
        // 设置输入类型为 TYPE_TEXT_VARIATION_PASSWORD
        binding.phoneEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxPwdLength))
        binding.nameEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxPwdLength))
        binding.emailEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxPwdLength))
        // Assigning inputType can reset the typeface and transformation, so both are set again
        // after it.
        binding.phoneEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        binding.nameEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        binding.emailEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // 设置字体为默认
        binding.nameEdit.typeface = Typeface.DEFAULT
        // 设置密码转换方式为圆点
        binding.nameEdit.transformationMethod = PasswordTransformationMethod()
        // 设置字体为默认
        binding.emailEdit.typeface = Typeface.DEFAULT
        // 设置密码转换方式为圆点
        binding.emailEdit.transformationMethod = PasswordTransformationMethod()
        // 设置字体为默认
        binding.phoneEdit.typeface = Typeface.DEFAULT
        // 设置密码转换方式为圆点
        binding.phoneEdit.transformationMethod = PasswordTransformationMethod()
        
        // Clears text, flags and errors so values typed under the other tab's rules are not
        // checked under these.
        resetInputs()
    }
    
    private fun onBankPwdTabClick(v: View) {
        pwdPage = PwdPage.BANK_PWD
        
        UserDataManager.userInfo.apply {
            Log.e("UpdatePWDActivity", "UserDataManager.getUserInfo().updatePayPw = $updatePayPw")
            binding.nameEdit.hint = getString(R.string.update_password_settings_edit_new_password)
            binding.emailEdit.hint = getString(R.string.update_password_settings_edit_confirm_password)
            // When updatePayPw is 1, the old field gets the 20-character text rules; any other
            // value gives it numeric input capped at maxBankPwdLength. A successful bank change
            // sets updatePayPw to 0, so later opens of this tab take the numeric branch.
            if (updatePayPw == 1) {
                binding.phoneEdit.hint = getString(R.string.content_string1_update_password_old_password)
                binding.phoneEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxPwdLength))
                binding.phoneEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                binding.phoneEdit.hint = getString(R.string.update_password_settings_edit_empty_old_password)
                binding.phoneEdit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                binding.phoneEdit.maxEms = maxBankPwdLength
                binding.phoneEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxBankPwdLength))
            }
            
            // 设置输入类型为 TYPE_CLASS_NUMBER
            binding.nameEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxBankPwdLength))
            // New and confirm fields take digits only, capped at 4, and validateNewPwd then
            // requires exactly 4.
            binding.emailEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxBankPwdLength))
            binding.nameEdit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            binding.emailEdit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            // 设置字体为默认
            binding.nameEdit.typeface = Typeface.DEFAULT
            // 设置密码转换方式为圆点
            binding.nameEdit.transformationMethod = PasswordTransformationMethod()
            // 设置字体为默认
            binding.emailEdit.typeface = Typeface.DEFAULT
            // 设置密码转换方式为圆点
            binding.emailEdit.transformationMethod = PasswordTransformationMethod()
            // 设置字体为默认
            binding.phoneEdit.typeface = Typeface.DEFAULT
            // 设置密码转换方式为圆点
            binding.phoneEdit.transformationMethod = PasswordTransformationMethod()
            
            resetInputs()
        }
    }
    
    private fun onConfirmClick(v: View) {
        // isFormValid also clears pristine, so after a failed tap every field reports its errors
        // on later focus changes.
        if (isFormValid()) {
            submitPasswordChange()
        }
    }
    
    // 刷新图形验证码
    private fun onCaptchaRefreshClick(v: View) {
        v.track()
        userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(lastIdentity))
    }
    
    private fun onSecondResendClick(v: View) {
        v.track()
        // Same request as tapping the captcha image.
        userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(lastIdentity))
    }
    
    /**
     * Maps the "update_pw" int extra to a tab by enum ordinal: 0 selects the login tab and 1 the
     * bank tab. Any other value keeps the current tab and only logs it. performClick runs the full
     * tab handler, including resetInputs.
     */
    private fun handleIntentPage() {
        try {
            if (intent.hasExtra("update_pw")) {
                intent.getIntExtra("update_pw", 0).apply {
                    when (this) {
                        PwdPage.LOGIN_PWD.ordinal -> {
                            binding.secondRadio.performClick()
                            ToastUtil.showCenteredLongToast(this@UpdatePWDActivity, "请更新登录密码")
                        }
                        PwdPage.BANK_PWD.ordinal -> {
                            binding.firstRadio.performClick()
                            ToastUtil.showCenteredLongToast(this@UpdatePWDActivity, "请设置提现密码")
                        }
                    }
                    Log.d("UpdatePWDActivity", "PwdPage: ${pwdPage.name}")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Identity of the current captcha image. It is sent back when the next image is requested, and
     * sent with the typed code on submit. It is empty until the first successful fetch, and
     * becomes empty again if a fetch succeeds without one.
     */
    private var lastIdentity = ""
    private fun observeValidCode() {
        // Loading swaps the image for the progress bar; every failure path ends in
        // onCaptchaFailed, which swaps them back.
        userViewModel.validCodeResult.observe(this) { result ->
            when (result) {
                RepoApiResult.Loading -> {
                    binding.ivVerificationCode.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                }
                is RepoApiResult.Success -> {
                    try {
                        // A success result with no body is handled as a failure with an empty
                        // ErrorOutput.
                        val data = result.data ?: return@observe onCaptchaFailed(ErrorOutput())
                        when (data.success == true) {
                            true -> {
                                Logger.info("獲取 驗證碼圖示 成功'!!!")
                                lastIdentity = data.t?.identity ?: ""
                                // 显示验证码图片
                                val bitmap = BitmapDecoder.decode(data.t?.img)
                                // 2dp, at least 1px
                                val radiusDp = 2 * screenDensity()
                                // Example: density 2.0 gives a 4px radius; density 0.4 gives 0.8,
                                // raised to 1px.
                                val radius = (if (radiusDp > 0f && radiusDp < 1f) 1f else radiusDp).roundToInt()
                                binding.ivVerificationCode.load(bitmap, transformation = RoundedCornerTransform(radius))
                                binding.ivVerificationCode.visibility = View.VISIBLE
                                binding.progressBar.visibility = View.GONE
                            }
                            false -> {
                                onCaptchaFailed(ErrorOutput(data.msg))
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception while decoding or loading the image takes the same failure
                        // path, carrying its message.
                        e.printStackTrace()
                        onCaptchaFailed(ErrorOutput(e.message))
                    }
                }
                is RepoApiResult.Error -> {
                    onCaptchaFailed(result.error)
                }
            }
        }
    }
    
    private fun onCaptchaFailed(it: ErrorOutput) {
        Logger.error("獲取 驗證碼圖示 失敗'!!! $it")
        // The view changes are posted to the UI thread whatever thread calls this.
        runOnUiThread {
            showCaptchaError()
        }
    }
    
    private fun showCaptchaError() {
        ToastUtil.showCenteredLongToast(this, getString(R.string.public_string_img_tu_biao))
        // The old image is cleared but the view stays visible, so its click listener can still
        // request a new captcha.
        binding.ivVerificationCode.setImageBitmap(null)
        binding.ivVerificationCode.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
    }
    
    // 改密碼監聽
    private fun observeChangePassword() {
        // Loading turns on the shared loading state; the success and error paths both turn it off
        // before anything else.
        userViewModel.passwordUpdateResult.observe(this) { result ->
            when (result) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading((true))
                }
                is RepoApiResult.Success -> {
                    try {
                        mainViewModel.setLoading((false))
                        // A success result with no body counts as a failure with an empty
                        // ErrorOutput.
                        val data = result.data ?: return@observe onChangePwdFailed(ErrorOutput())
                        when (data.isSuccess) {
                            true -> {
                                Log.i("UpdatePWDActivity", "修改密碼成功!!!")
                                // Both tabs show the same toast and close the screen; only the
                                // bank tab also updates local user info.
                                when (pwdPage) {
                                    PwdPage.LOGIN_PWD -> {
                                        ToastUtil.showIconToastDefault(this, getString(R.string.lock_and_refresh_new_password), R.drawable.ic_toast_success)
                                        finish()
                                    }
                                    PwdPage.BANK_PWD -> {
                                        ToastUtil.showIconToastDefault(this, getString(R.string.lock_and_refresh_new_password), R.drawable.ic_toast_success)
                                        // Changed locally so that onBankPwdTabClick later takes
                                        // the numeric branch for the old field.
                                        UserDataManager.userInfo.updatePayPw = 0
                                        finish()
                                    }
                                }
                            }
                            false -> {
                                onChangePwdFailed(data.errorOutput)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onChangePwdFailed(ErrorOutput(e.message))
                    }
                }
                is RepoApiResult.Error -> {
                    // 错误处理
                    onChangePwdFailed(result.error)
                }
            }
        }
    }
    
    /**
     * Log.e runs first and the block runs on its result, so the log line comes before the loading
     * state is cleared. A new captcha is requested on every failure, whichever code mode is
     * active, and the server message goes to showErrorMessage.
     */
    private fun onChangePwdFailed(it: ErrorOutput) = Log.e("UpdatePWDActivity", "修改密碼失敗!!!").run {
        mainViewModel.setLoading((false))
        userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(lastIdentity))
        showErrorMessage(it.msg)
    }
    
    private fun showOtpDialog() {
        // The dialog class comes from NavRoutes.bindOtpVerifyDialog and is built through its
        // no-argument constructor, so that class needs one and must extend BaseOtpVerifyDialog.
        // The user's validPhone is passed under the "phone" key.
        val dialog: BaseOtpVerifyDialog = (NavRoutes.bindOtpVerifyDialog.getConstructor().newInstance() as BaseOtpVerifyDialog).apply {
            // 传参
            arguments = bundleOf().apply { putString("phone", UserDataManager.userInfo.validPhone) }
            setListener(object : BaseOtpVerifyDialog.ActionCallback {
                override fun onConfirm() {
                    binding.btnConfirm.isEnabled = true
                    dismiss()
                    // 开启验证码倒计时
                    Log.d("UpdatePWDActivity", "otpSend: ")
                    // startCountdown cancels any running countdown, so confirming again restarts
                    // the lock instead of running two timers.
                    startCountdown()
                    // 显示提示
                    val message = getString(R.string.otp_verify_sms_listened_success)
                    ToastUtil.showIconToast(this@UpdatePWDActivity, message, R.drawable.ic_toast_sms)
                }
                
                override fun onCancel() = dismiss()
            })
        }
        
        dialog.show(supportFragmentManager, null)
    }
    
    /**
     * Resource names are built from skinStyle. The bar, tab text colours and button use it
     * lowercased with Locale.ROOT, which avoids locale-specific case mapping; the tab background
     * uses it as given. Example: "Red" gives skin_bar_red and skinAccentRedSelect.
     */
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        
        binding.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase(Locale.ROOT)}")
        binding.blockTab.setBackgroundColorRes("skinAccent${skinStyle}Select")
        
        binding.secondRadio.setTextColor(
            ContextCompat.getColor(AppGlobals.context, getResourceId("color", "skin_select_game_count_text_effect_${skinStyle.lowercase(Locale.ROOT)}"))
        )
        binding.firstRadio.setTextColor(
            ContextCompat.getColor(AppGlobals.context, getResourceId("color", "skin_select_game_count_text_effect_${skinStyle.lowercase(Locale.ROOT)}"))
        )
        binding.btnConfirm.setBackgroundDrawableRes("skin_button_capsule_shape_${skinStyle.lowercase(Locale.ROOT)}")
    }
    
    private fun submitPasswordChange() {
        // Both branches fill the same fields on different request types. Only the MD5 of the old
        // and new text is sent, and the confirm field is never sent because it is only compared
        // locally.
        when (pwdPage) {
            PwdPage.LOGIN_PWD -> {
                val input = UpdatePwdNewInput()
                    .setUserId(UserDataManager.loginData.userId)
                    .setPlatformId(UserDataManager.loginData.platformId)
                    .setOldPassword(binding.phoneEdit.text.toString().md5())
                    .setNewPassword(binding.nameEdit.text.toString().md5())
                
                // The captcha answer is paired with lastIdentity from the most recent successful
                // image fetch.
                if (AppConfigManager.isChangePasswordUseVerificationCodeOpen) {
                    input.setValidCodeIdentity(lastIdentity)
                    input.setValidCode(binding.addressEdit.text.toString())
                } else if (AppConfigManager.isEnableValidPhone) {
                    input.setOtp(binding.noteEdit.text.toString())
                }
                
                userViewModel.updateLoginPassword(input)
            }
            PwdPage.BANK_PWD -> {
                val input = UpdateFundPwdNewInput()
                    .setUserId(UserDataManager.loginData.userId)
                    .setPlatformId(UserDataManager.loginData.platformId)
                    .setOldPassword(binding.phoneEdit.text.toString().md5())
                    .setNewPassword(binding.nameEdit.text.toString().md5())
                
                if (AppConfigManager.isChangePasswordUseVerificationCodeOpen) {
                    input.setValidCodeIdentity(lastIdentity)
                    input.setValidCode(binding.addressEdit.text.toString())
                } else if (AppConfigManager.isEnableValidPhone) {
                    input.setOtp(binding.noteEdit.text.toString())
                }
                
                userViewModel.updateFundPassword(input)
            }
        }
    }
    
    private fun setupNavigation() {
        // From the register flow the menu button and tab bar are hidden, leaving whichever page
        // the intent extra or the default selected.
        binding.relativeLayout.visibility = if (isFromRegister) View.GONE else View.VISIBLE
        binding.blockTab.visibility = if (isFromRegister) View.GONE else View.VISIBLE
        binding.logoView.setOnClickListener { v -> onBackClick(v) }
        binding.relativeLayout.setOnClickListener { v -> onMenuClick(v) }
    }
    
    private fun setupDrawer() {
        // Reuses a TallaNixFragment already held by the manager under its class-name tag, as after
        // activity recreation, and adds a new one into nav_content only when none is found. Any
        // exception is printed and the rest of the drawer setup is skipped.
        try {
            val rainContentId = R.id.nav_content
            val tallaNixFragmentTag = TallaNixFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            val tallaNixFragment = when (val existingFragment = fragmentManager.findFragmentByTag(tallaNixFragmentTag) as? TallaNixFragment) {
                null -> {
                    val fragment = TallaNixFragment.newInstance()
                    fragmentManager.defaultCommit(fragment, tallaNixFragmentTag, false, null) {
                        add(rainContentId, fragment, tallaNixFragmentTag)
                    }
                    fragment
                }
                else -> {
                    fragmentManager.defaultCommit(existingFragment, tallaNixFragmentTag, false, null) {
                        show(existingFragment)
                    }
                    existingFragment
                }
            }
            tallaNixFragment.setLeftClickListener { v -> onDrawerCloseClick(v) }
            // 设置 NavigationView 的宽度
            binding.navigationView.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    private fun onBackClick(v: View) = onBackPressed()
    private fun onDrawerCloseClick(v: View) = binding.drawerLayout.closeDrawers()
    /**
     * Hides the keyboard, then toggles the drawer; GameMenuRefreshEvent is posted only when
     * opening, before the drawer opens.
     */
    private fun onMenuClick(v: View) {
        hideKeyboard(this)
        if (binding.drawerLayout.isDrawerOpen(binding.navigationView)) {
            binding.drawerLayout.closeDrawers()
        } else {
            EventBus.getDefault().post(GameMenuRefreshEvent())
            binding.drawerLayout.openDrawer(binding.navigationView)
        }
    }
    
    /**
     * The order of checks matters: code field, confirm, new, not-same, old. A failing check sets
     * pwdError, and each check writes errorMessage only under its own category, so when several
     * fail the last failing one supplies the message. Example: with old and new both empty,
     * validateOldPwd runs last and its message is shown.
     */
    private fun validateAll() {
        when {
            AppConfigManager.isChangePasswordUseVerificationCodeOpen -> validateVerifyCode()
            AppConfigManager.isEnableValidPhone -> validateOtp()
        }
        validateConfirmPwd()
        validateNewPwd()
        validateNotSame()
        validateOldPwd()
        // errorMessage is not cleared before the checks, so a message stays until the check owning
        // pwdError passes or a later check fails.
        if (errorMessage.isEmpty()) {
            binding.hintView.visibility = View.GONE
        } else {
            binding.hintView.visibility = View.VISIBLE
            binding.hintView.text = errorMessage
        }
    }
    
    private fun isFormValid(): Boolean {
        // Clearing pristine first makes every check run even on untouched fields, so an empty form
        // fails.
        pristine = false
        validateAll()
        return errorMessage.isEmpty()
    }
    
    // 校验密码必须和旧的密码不同
    private fun validateNotSame() {
        // Before the first submit this runs only once both old and new fields have been edited;
        // after that it runs on every call.
        if (!(oldPwdChanged && newPwdChanged) && pristine) return
        var error = ""
        when (pwdPage) {
            PwdPage.LOGIN_PWD -> {
                if (binding.nameEdit.text.toString() == binding.phoneEdit.text.toString()) {
                    error = getString(R.string.update_password_remind) + resources.getString(R.string.must_not_same)
                    pwdError = PwdError.MUST_NOT_SAME
                }
            }
            // The bank page has no sameness check, so error stays empty here.
            PwdPage.BANK_PWD -> {
            
            }
        }
        
        when (error.isEmpty()) {
            true -> {
                // On success nameEdit is marked valid only if this check owned the last error, so
                // a failure from validateNewPwd is not overruled.
                if (pwdError == PwdError.MUST_NOT_SAME) {
                    binding.nameEdit.setValid(true)
                }
            }
            else -> {
                binding.nameEdit.setValid(false)
            }
        }
        if (pwdError == PwdError.MUST_NOT_SAME) {
            errorMessage = error
        }
    }
    
    private fun validateOldPwd() {
        if (!oldPwdChanged && pristine) return
        var error = ""
        when (pwdPage) {
            // Both tabs require only a non-empty old password; length is not checked here.
            PwdPage.LOGIN_PWD,
            PwdPage.BANK_PWD,
            -> {
                if (binding.phoneEdit.text.isNullOrEmpty()) {
                    error = getString(R.string.update_password_remind) + resources.getString(R.string.public_string_kong_xiang_)
                    pwdError = PwdError.OLD_PWD_EMPTY
                }
            }
        }
        when (error.isEmpty()) {
            true -> {
                binding.phoneEdit.setValid(true)
            }
            else -> {
                binding.phoneEdit.setValid(false)
            }
        }
        if (pwdError == PwdError.OLD_PWD_EMPTY) {
            errorMessage = error
        }
    }
    
    private fun validateNewPwd() {
        if (!newPwdChanged && pristine) return
        var error = ""
        when (pwdPage) {
            PwdPage.LOGIN_PWD -> {
                error = when {
                    binding.nameEdit.text?.isEmpty()!! -> {
                        pwdError = PwdError.NEW_PWD_EMPTY
                        getString(R.string.update_password_remind) + resources.getString(R.string.public_string_kong_xiang_)
                    }
                    // Example: 5 characters gives NEW_PWD_ERROR, while 6 or 20 characters pass.
                    binding.nameEdit.text?.length in 6..20 -> {
                        ""
                    }
                    else -> {
                        pwdError = PwdError.NEW_PWD_ERROR
                        resources.getString(R.string.error_new_pwd)
                    }
                }
            }
            PwdPage.BANK_PWD -> {
                error = when {
                    binding.nameEdit.text?.isEmpty()!! -> {
                        pwdError = PwdError.NEW_PWD_EMPTY
                        getString(R.string.update_password_remind) + resources.getString(R.string.public_string_kong_xiang_)
                    }
                    // Bank passwords must be exactly 4 characters; 3 gives NEW_PWD_ERROR.
                    binding.nameEdit.text?.length == 4 -> {
                        ""
                    }
                    else -> {
                        pwdError = PwdError.NEW_PWD_ERROR
                        resources.getString(R.string.error_new_bank_pwd)
                    }
                }
            }
        }
        
        when (error.isEmpty()) {
            true -> {
                binding.nameEdit.setValid(true)
            }
            else -> {
                binding.nameEdit.setValid(false)
            }
        }
        // Either new-password category lets this check write errorMessage, including clearing it
        // once the field passes.
        if (pwdError == PwdError.NEW_PWD_ERROR || pwdError == PwdError.NEW_PWD_EMPTY) {
            errorMessage = error
        }
    }
    
    private fun validateConfirmPwd() {
        if (!confirmPwdChanged && pristine) return
        var error = ""
        when {
            binding.emailEdit.text?.isEmpty()!! -> {
                error = getString(R.string.update_password_remind) + resources.getString(R.string.public_string_kong_xiang_)
                pwdError = PwdError.CONFIRM_PWD_EMPTY
            }
            // The two fields are compared as plain strings, so a mismatch is reported even when
            // the new password is itself invalid.
            binding.nameEdit.text.toString() != binding.emailEdit.text.toString() -> {
                error = getString(R.string.update_password_remind) + resources.getString(R.string.confirm_pwd_remind)
                pwdError = PwdError.CONFIRM_PWD_ERROR
            }
            else -> error = ""
        }
        
        when (error.isEmpty()) {
            true -> {
                binding.emailEdit.setValid(true)
            }
            else -> {
                binding.emailEdit.setValid(false)
            }
        }
        if (pwdError == PwdError.CONFIRM_PWD_ERROR || pwdError == PwdError.CONFIRM_PWD_EMPTY) {
            errorMessage = error
        }
    }
    
    private fun validateVerifyCode() {
        if (!verifyCodeChanged && pristine) return
        val error = when {
            // Fewer than 4 characters, empty included, fails; there is no upper bound or digit
            // check.
            binding.addressEdit.text == null || binding.addressEdit.text!!.length < 4 -> {
                pwdError = PwdError.OTP_INVALID
                getString(R.string.update_password_remind) + resources.getString(R.string.public_string_kong_xiang_)
            }
            else -> ""
        }
        when (error.isEmpty()) {
            true -> {
                // 成功符号
                binding.addressEdit.setValid(true)
            }
            else -> {
                // 错误
                binding.addressEdit.setValid(false)
            }
        }
        // Shares OTP_INVALID with validateOtp; validateAll runs only one of the two, picked by the
        // same config order.
        if (pwdError == PwdError.OTP_INVALID) {
            errorMessage = error
        }
    }
    
    private fun validateOtp() {
        if (!otpChanged && pristine) return
        val error = when {
            // Same 4-character minimum as validateVerifyCode, applied to noteEdit.
            binding.noteEdit.text == null || binding.noteEdit.text!!.length < 4 -> {
                pwdError = PwdError.OTP_INVALID
                getString(R.string.update_password_remind) + resources.getString(R.string.public_string_kong_xiang_)
            }
            else -> ""
        }
        when (error.isEmpty()) {
            true -> {
                // 成功符号
                binding.noteEdit.setValid(true)
            }
            else -> {
                // 错误
                binding.noteEdit.setValid(false)
            }
        }
        if (pwdError == PwdError.OTP_INVALID) {
            errorMessage = error
        }
    }
    
    private fun resetInputs() {
        // setText fires the watchers and sets the changed flags, which is why the flags are
        // cleared after the texts.
        binding.phoneEdit.setText("")
        binding.phoneEdit.setValid(true)
        binding.nameEdit.setText("")
        binding.nameEdit.setValid(true)
        binding.emailEdit.setText("")
        binding.emailEdit.setValid(true)
        binding.noteEdit.setText("")
        binding.noteEdit.setValid(true)
        binding.addressEdit.setText("")
        binding.addressEdit.setValid(true)
        
        verifyCodeChanged = false
        oldPwdChanged = false
        newPwdChanged = false
        confirmPwdChanged = false
        // Together with pwdError, errorMessage and hintView below, this returns the form to its
        // first-open state.
        pristine = true
        pwdError = PwdError.NULL
        errorMessage = ""
        
        binding.hintView.visibility = View.GONE
    }
    
    private fun startCountdown() {
        // Cancelling first stops an earlier countdown from writing to errorView alongside the new
        // one.
        countdownJob?.cancel()
        // Runs on Dispatchers.Default with the shared error handler; each tick switches to Main
        // before touching views, and lifecycleScope cancels it when the activity is destroyed.
        countdownJob = lifecycleScope.launch(Dispatchers.Default + coroutineErrorHandler()) {
            // lockTime + 1 is passed, and each non-zero index is shown minus one. With the default
            // 60, an index of 61 shows 60 and an index of 1 shows 0.
            val duration = lockTime + 1
            countdown(duration) { index ->
                withContext(Dispatchers.Main) {
                    binding.errorView.apply {
                        // The button is enabled only at index 0, when it reads resend_again and
                        // the reset-password info and service link are revealed.
                        isEnabled = index == 0
                        text = if (index == 0) {
                            getString(R.string.resend_again)
                        } else {
                            (index - 1).toString()
                        }
                        setTextColor(ContextCompat.getColorStateList(context, if (isEnabled) R.color.resend_text_enabled else R.color.resend_text_disabled))
                        setBackgroundResource(if (isEnabled) R.drawable.bg_resend_enabled else R.drawable.bg_resend_disabled)
                        if (index == 0) {
                            binding.reserPasswordInfo.visible()
                            binding.tvContentToService.visible()
                        }
                    }
                }
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before setupNavigation and setupInputs, which both depend on it.
        isFromRegister = intent?.getBooleanExtra("isFromRegister", false) ?: false
        // Reading binding here inflates the layout through its lazy delegate.
        setContentView(binding.root)
        setupNavigation()
        setupDrawer()
        // Buttons are wired before handleIntentPage because its performClick calls need the tab
        // listeners.
        setupButtons()
        setupInputs()
        handleIntentPage()
        observeChangePassword()
        observeValidCode()
        // The first captcha image is fetched only in captcha mode, while lastIdentity is still
        // empty.
        if (AppConfigManager.isChangePasswordUseVerificationCodeOpen) {
            userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(lastIdentity))
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        countdownJob?.cancel()
        countdownJob = null
    }
    
    private val userViewModel: UserViewModel by lazy {
        ViewModelProvider(this, AppViewModelFactory.instance).get(UserViewModel::class.java)
    }
    private val binding: ActivityUpdatepwdBinding by LazyActivityProperty {
        createViewBinding(this, ActivityUpdatepwdBinding::class.java, BindingMode.INFLATE)
    }
    
    /**
     * The ordinal is the contract for the "update_pw" extra, so reordering these constants changes
     * which tab a caller opens.
     */
    enum class PwdPage {
        LOGIN_PWD, BANK_PWD
    }
    
    /**
     * NULL means no error is recorded; resetInputs restores it.
     */
    enum class PwdError {
        OTP_INVALID, OLD_PWD_EMPTY, NEW_PWD_EMPTY, NEW_PWD_ERROR, CONFIRM_PWD_EMPTY, CONFIRM_PWD_ERROR, MUST_NOT_SAME,
        NULL
    }
    
    companion object {
        /**
         * Computed once on first use and shared by every instance through the companion, so later
         * config changes are not picked up.
         */
        private val smsLockTimeLazy = lazy { getSmsResendLockTime() }
        private val lockTime by smsLockTimeLazy
        
        private fun getSmsResendLockTime(): Int {
            // Missing, non-numeric or negative values fall back to 60, and 0 is accepted. Example:
            // "30" gives 30, while "-5" and "abc" give 60.
            return AppConfigManager.appConfig.smsResendButtonLockTime?.toIntOrNull()?.takeIf { it > -1 } ?: 60
        }
    }
}
