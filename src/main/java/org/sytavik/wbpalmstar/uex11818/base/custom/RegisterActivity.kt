/*
 * Runs a sign-up screen with two modes: a full form whose visible fields follow the remote app
 * config, and a quick form that takes a phone number and an OTP. onCreate builds the views, picks
 * the starting mode and then attaches collectors to the view models' result flows. Clicks only
 * start view-model requests, and the collectors react to each Loading, Success or Error result.
 * Full mode checks validatedInputs, can pass through a captcha whose ticket is added to the
 * request, and then calls registerUser. Quick mode checks fastInputs and calls checkOtp, and a
 * successful binding check opens the account-binding screen through bindingLauncher. Event
 * handlers and collectors write accountTicket, lastIdentity, registerMode and the resend timer,
 * and the submit path reads them.
 */
package org.sytavik.wbpalmstar.uex11818.base.custom

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import app.base2.LoginActivity

import app.captcha.CaptchaDialog

import cn.jpush.android.api.JPushInterface

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.stx.xhb.androidx.XBanner

import app.core.AppGlobals
import app.core.NavRoutes

import app.binding.viewModel as appViewModels
import app.binding.viewBinding

import app.dialog.AgeDatePickerFragment
import app.dialog.ConfirmDialog
import app.callback.DateSetListener

import display.screenDensity

import ext.collectIn
import app.coroutine.defaultExceptionHandler
import app.coroutine.getColor as getSkinColor
import app.coroutine.loadDrawable
import ext.loadImage
import app.coroutine.md5
import app.coroutine.setSize
import app.coroutine.setBackgroundByName as setSkinBackground
import app.coroutine.setCustomBackgroundColor as setSkinBackgroundColor
import app.coroutine.setCustomTextColor as setSkinTextColor

import java.util.Timer
import java.util.TimerTask

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addParentheses
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CaptchaVerifyInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.LoginInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.RegisterInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.ValidCodeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.setInviteCodeParameter
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityRegisterNewBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.base.dialog.BaseOtpVerifyDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.captcha.CaptchaEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.CustomRegisterEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_profile.MinePhoneVerifyActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.register.BindingAccountActivity
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import app.viewmodel.AppViewModelFactory
import app.viewmodel.CaptchaViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel

import popup.ExitRetentionDialog

import res.R

import retention.ExitRetentionManager

import app.util.BitmapDecoder
import app.chat.DensityUtils
import app.util.InputGroupValidator
import app.util.InputValidator
import util.hide
import util.openCustomerService
import util.openImageLink as openImageJump
import app.util.showLogin as openLogin
import app.util.navigateToMain as openMain
import app.coroutine.show
import util.showIconToast
import util.showSoftInput
import util.showToast
import app.util.trackClick

import validation.setupAccountRule
import validation.setupConfirmPasswordRule
import validation.setupEmailRule
import validation.setupOtpRule
import validation.setupPasswordRule
import validation.setupPhoneRule
import validation.setupRealNameRule
import validation.setupRequiredRule

import fragment.BindingMode as CreateMethod

/**
 * Extends LoginActivity and uses inherited members such as mainViewModel, showError,
 * postToMainThread and isLoginExtra alongside its own register flow; being abstract, only a
 * subclass can be instantiated and launched.
 */
abstract class RegisterActivity : LoginActivity() {

    companion object {
        private const val TAG = "RegisterNewActivity"
        /**
         * registerMode only ever holds one of these two values; the when blocks in the mode toggle
         * and in submitRegister have no else branch, so any other value would make those clicks do
         * nothing.
         */
        private const val REGISTER_MODE_FULL = 0
        private const val REGISTER_MODE_FAST = 1
    }

    /**
     * Only the vn_origin_j theme gets a fixed status bar color; setupToolbar paints the toolbar
     * the same color for that theme, so the two places go together.
     */
    override fun updateStatusBarSkin() {
        val THEME = OnlineResourceManager.THEME
        when (THEME) {
            "vn_origin_j" -> window.statusBarColor = Color.parseColor("#FF2626")
            else -> super.updateStatusBarSkin()
        }
    }

    /**
     * Every request on this screen goes through one of these two view models, which come from the
     * shared factory instance; results come back on their flows, never as return values.
     */
    private val userViewModel: UserViewModel by appViewModels(AppViewModelFactory.getInstance())
    val captchaViewModel: CaptchaViewModel by appViewModels(AppViewModelFactory.getInstance())
    /**
     * Inflated through the delegate; onCreate hands binding.root to setContentView before any
     * other view access.
     */
    val binding: ActivityRegisterNewBinding by viewBinding(CreateMethod.INFLATE)

    // 0: 标准注册，1: 快速注册
    private var registerMode: Int = REGISTER_MODE_FAST
    /**
     * Read once when the activity object is constructed; the invite field visibility, the banner
     * filter and the binding extras all use this snapshot.
     */
    private val agentInfo = AppConfigManager.getAgentInfo()
    // 资金密码输入框组
    val keyboardHelper by lazy { InputGroupValidator() }
    /**
     * Lazy because the intent cannot be read while properties initialize; it is first read from
     * back, close and success handlers, after onCreate. A missing extra counts as false, which
     * sends those flows to the main or login screens instead of simply finishing.
     */
    val isStackable by lazy {
        intent.getBooleanExtra("is_activity_stackable", false)
    }

    // 倒计时相关
    private var resendTimer: Timer? = null

    // 账号检测结果
    private var accountTicket: String = ""

    // 图形验证码标识
    private var lastIdentity: String = ""

    // 本地校验清单
    private var validatedInputs: MutableList<CustomRegisterEditText> = mutableListOf()
    /**
     * Parallel lists: each full-mode setup function adds its field to validatedInputs and each
     * quick-mode one to fastInputs, and validateInputs checks only the list of the current mode.
     * bindViews runs each setup once, so no field is added twice.
     */
    private var fastInputs: MutableList<CustomRegisterEditText> = mutableListOf()

    /**
     * Back always goes through finishOrGoHome2 instead of the default finish, including when
     * ivBack or the retention dialog calls onBackPressed.
     */
    override fun onBackPressed() {
        finishOrGoHome2()
    }

    // 绑定成功返回
    private var bindingSuccessReturn: Boolean = false
    /**
     * Holds the most recent quick-register dialog; it is assigned inside showQuickRegisterDialog
     * just before the dialog is shown.
     */
    private var quickRegisterDialog: ConfirmDialog? = null
    override var isBackToHome = false

    // 绑定账号页面返回结果
    private val bindingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            // The launcher is a property, so it is registered during construction, before the
            // activity starts, as the result API requires. Only RESULT_OK with a data intent is
            // handled; a cancelled or data-less return leaves bindingSuccessReturn unchanged and
            // the user stays here.
            val data = result.data
            if (data != null) {
                bindingSuccessReturn = data.getBooleanExtra("bindingSuccessReturn", false)
                Log.d(TAG, "showBindingActivity resultLauncher: isBindingAccountPageSuccess: $bindingSuccessReturn")
                // bindingSuccessReturn is set before goHomeOrFinish runs, which makes it skip the
                // phone-verify prompt and open the main page directly when not stackable.
                if (bindingSuccessReturn) {
                    isLoginExtra = true
                    goHomeOrFinish()
                    showToast(getString(R.string.register_success))
                }
            }
        }
    }

    /**
     * Order matters: the content view must be set before any binding access, and initRegisterMode
     * must choose the mode before setRegisterMode applies it. The result collectors are attached
     * last with collectIn(this), so they are tied to this activity's lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        updateStatusBarSkin()
        applyIconTint(binding)
        initRegisterMode()
        setupToolbar()
        bindButtons()
        setupFieldVisibility()
        requestValidCodeIfNeeded()
        setRegisterMode(registerMode)
        applyTheme()
        bindViews()

        requestSmsCode()
        requestGuestLogin()
        requestValidCodeImage()
        checkAccountExists()
        requestRegister()
        bindingCheckAccount()
        requestCaptchaVerify()
    }

    // 不触发 onUserInteraction
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Offers the event to the window's views first and falls back to onTouchEvent, the same
        // order Activity uses but without the onUserInteraction call.
        if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return onTouchEvent(ev)
    }

    /**
     * With the stackable extra the screen closes back to its caller; otherwise it opens the main
     * page on the home category and does not call finish here.
     */
    private fun finishOrGoHome2() {
        if (isStackable) {
            finish()
            return
        }
        openMain(NavPage.Main.Home(HomeFirstLevelMenuCategory.Main.HOME(true)))
    }

    private fun bindButtons() {
        // The toolbar and scroll view touch listeners hide the keyboard and clear all focus, then
        // return false so the touch is not consumed and scrolling keeps working.
        binding.toolBar.setOnTouchListener { _, _ ->
            hideKeyboard(this)
            clearAllFocus()
            false
        }
        binding.scrollView.setOnTouchListener { _, _ ->
            hideKeyboard(this)
            clearAllFocus()
            false
        }

        // submitRegister reads registerMode itself, so this one button serves both modes.
        binding.submitButton.setOnClickListener {
            hideKeyboard(this)
            submitRegister()
        }
        // 切换注册模式
        binding.modeToggle.setOnClickListener {
            trackClick(it)
            // Flips between the two modes; setRegisterMode also rewrites the toggle's own label
            // and the screen title.
            when (registerMode) {
                REGISTER_MODE_FULL -> setRegisterMode(REGISTER_MODE_FAST)
                REGISTER_MODE_FAST -> setRegisterMode(REGISTER_MODE_FULL)
            }
        }

        binding.tvNotCatchVerifyCode.setOnClickListener {
            trackClick(it)
            Log.d(TAG, "initButton:  binding.tvNotCatchVerifyCode")
        }

        // The back-to-login and close buttons both open login with the stackable flag and then
        // finish, so this screen does not remain under the login screen.
        binding.buildBackButton.setOnClickListener {
            hideKeyboard(this)
            openLogin(true, isStackable)
            finish()
        }
        // 点击验证码刷新
        binding.ivVerifyCode.setOnClickListener {
            trackClick(binding.ivVerifyCode)
            // The refresh sends the previous identity; the new identity and image arrive in the
            // validCodeResult collector, which then overwrites lastIdentity.
            userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(lastIdentity))
        }
        binding.btnRefreshValidCode.setOnClickListener {
            userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(lastIdentity))
        }
        // Full-mode SMS button: sendSmsCode checks the phone locally before any request, and the
        // countdown only starts once the server reports success.
        binding.btnSendVerifyCode.setOnClickListener {
            trackClick(binding.btnSendVerifyCode)
            sendSmsCode()
        }

        // This replaces the logging listener set earlier on the same view, because a view holds a
        // single click listener; opening customer service is what a tap does.
        binding.tvNotCatchVerifyCode.setOnClickListener {
            trackClick(it)
            openCustomerService()
        }
        binding.btnClose.setOnClickListener {
            trackClick(it)
            openLogin(true, isStackable)
            finish()
        }
        // Guest login only starts a request; its result is handled in requestGuestLogin's
        // collector.
        binding.btnGuest.setOnClickListener {
            trackClick(it)
            doGuestLogin()
        }
        binding.ivGoogle.setOnClickListener {
            trackClick(it)
            startGoogleSignIn()
        }
        binding.ivFb.setOnClickListener {
            trackClick(it)
            loginWithFacebook()
        }
        binding.ivTg.setOnClickListener {
            trackClick(it)
            showTelegramLoginDialog()
        }
    }

    /**
     * Clears focus from every field of both modes, visible or not, including the fund-password
     * boxes through keyboardHelper.
     */
    private fun clearAllFocus() {
        binding.editInvite.clearFocus()
        binding.editAccount.clearFocus()
        binding.editPw.clearFocus()
        binding.editPwCheck.clearFocus()
        binding.editRealName.clearFocus()
        binding.editBirthday.clearFocus()
        keyboardHelper.clearFocus()
        binding.editRegisterVerifyCode.clearFocus()
        binding.editRegisterPhoneCode.clearFocus()
        binding.editRegisterPhone.clearFocus()
        binding.editRegisterQq.clearFocus()
        binding.editRegisterMail.clearFocus()
        binding.editRegisterWechat.clearFocus()
        binding.editRegisterZalo.clearFocus()
        binding.editRegisterFacebook.clearFocus()
        binding.editRegisterWhatsapp.clearFocus()
        binding.editRegisterTelegram.clearFocus()
        binding.editFastInvite.clearFocus()
        binding.editFastRealName.clearFocus()
        binding.editFastRegisterPhone.clearFocus()
        binding.editFastRegisterPhoneOtp.clearFocus()
    }

    // 触发各输入框校验
    private fun checkAllInputs() {
        // Calls validate on every field of both modes so each refreshes its own error state before
        // validateInputs reads isValidationSkipped from the current mode's list. The fund-password
        // boxes are only unfocused here; their emptiness is checked in validateInputs through
        // keyboardHelper.refresh.
        binding.editInvite.validate()
        binding.editAccount.validate()
        binding.editPw.validate()
        binding.editPwCheck.validate()
        binding.editRealName.validate()
        binding.editBirthday.validate()
        keyboardHelper.clearFocus()
        binding.editRegisterVerifyCode.validate()
        binding.editRegisterPhoneCode.validate()
        binding.editRegisterPhone.validate()
        binding.editRegisterQq.validate()
        binding.editRegisterMail.validate()
        binding.editRegisterWechat.validate()
        binding.editRegisterZalo.validate()
        binding.editRegisterFacebook.validate()
        binding.editRegisterWhatsapp.validate()
        binding.editRegisterTelegram.validate()
        binding.editFastInvite.validate()
        binding.editFastRealName.validate()
        binding.editFastRegisterPhone.validate()
        binding.editFastRegisterPhoneOtp.validate()
    }

    /**
     * The countdown Timer runs on its own thread and keeps posting to the views, so it is
     * cancelled along with the OTP field's resend timer when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelCountdown()
        binding.editFastRegisterPhoneOtp.cancelResendTimer()
    }

    /**
     * Keeps the send-code button's color and clickability in step; called from the quick-mode
     * phone field's text watcher.
     */
    private fun setEndButtonState(isEnabled: Boolean) {
        binding.editFastRegisterPhoneOtp.setEndButtonEnableColor(isEnabled)
        binding.editFastRegisterPhoneOtp.setEndButtonEnable(isEnabled)
    }

    private fun requestValidCodeImage() {
        // Loading swaps the image for the progress bar; a successful body stores the identity and
        // shows the decoded image; a null body, an unsuccessful body, a thrown exception and an
        // Error all end in onValidCodeFail, which shows a toast and puts back an empty image view.
        userViewModel.validCodeResult.collectIn(this) { result ->
            fun onValidCodeFail(output: ErrorOutput) {
                Log.i(TAG, "\u7372\u53d6 \u9a57\u8b49\u78bc\u5716\u793a \u5931\u6557'!!! $output")
                // The toast and view changes are posted to the main thread, so the helper can be
                // called from any branch, including the catch.
                postToMainThread {
                    showToast(getString(R.string.get_verify_code_failed))
                    binding.ivVerifyCode.setImageBitmap(null)
                    binding.ivVerifyCode.visibility = View.VISIBLE
                    binding.pbVerifyCode.visibility = View.GONE
                }
            }
            if (result == RepoApiResult.Loading) {
                binding.ivVerifyCode.visibility = View.GONE
                binding.pbVerifyCode.visibility = View.VISIBLE
            } else if (result is RepoApiResult.Success) {
                try {
                    val data = result.data
                    // A Success wrapper with no body is treated as a failure with an empty
                    // ErrorOutput.
                    if (data == null) {
                        onValidCodeFail(ErrorOutput())
                        return@collectIn
                    }
                    if (data.success == true) {
                        Log.i(TAG, "\u7372\u53d6 \u9a57\u8b49\u78bc\u5716\u793a \u6210\u529f'!!!")
                        // Kept for the next refresh and sent with the typed code in doRegister; a
                        // missing identity is stored as an empty string.
                        lastIdentity = data.t?.identity ?: ""
                        // If BitmapDecoder throws, the catch below reports the exception message
                        // through onValidCodeFail.
                        val bitmap = BitmapDecoder.decode(data.t?.img)
                        binding.ivVerifyCode.setImageBitmap(bitmap)
                        binding.ivVerifyCode.visibility = View.VISIBLE
                        binding.pbVerifyCode.visibility = View.GONE
                    } else {
                        onValidCodeFail(ErrorOutput(data.msg))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    onValidCodeFail(ErrorOutput(e.message))
                }
            } else if (result is RepoApiResult.Error) {
                onValidCodeFail(result.error)
            }
        }
    }

    /**
     * Asks whether to verify the phone now: confirm opens the phone-verify screen, decline opens
     * the main page with is_login_extra set, and both dismiss the dialog. Tapping outside cancels
     * it without any navigation.
     */
    private fun showQuickRegisterDialog() {
        ConfirmDialog(this).apply {
            setTitle("")
            setMessage(getString(R.string.verify_phone_tip))
            setPositiveListener {
                openPhoneVerify()
                dismiss()
            }
            setNegativeListener {
                openMain(NavPage.Main.Home(), Bundle(bundleOf("is_login_extra" to true)))
                dismiss()
            }
            setCanceledOnTouchOutside(true)
            quickRegisterDialog = this
        }.show()
    }

    private fun openPhoneVerify() {
        val intent = Intent(this, MinePhoneVerifyActivity::class.java)
        intent.putExtra("phoneVerifyFromType", 1468)
        startActivity(intent)
    }

    /**
     * Writes the picked date as year-month-day, adding 1 to the month value and using no zero
     * padding: year 1990, month 4, day 7 becomes 1990-5-7. Cancelling clears the field and turns
     * its motion-layout transition off. doRegister later passes this text to
     * TimeUtil.formatBirthday.
     */
    private fun showBirthdayPicker() {
        AgeDatePickerFragment().apply {
            onDateSet = DateSetListener { _, year, month, day ->
                lifecycleScope.launch(Dispatchers.Main + defaultExceptionHandler()) {
                    this@RegisterActivity.binding.editBirthday.setContent("$year-${month + 1}-$day")
                }
            }
            onCancel = {
                this@RegisterActivity.binding.editBirthday.setContent("")
                this@RegisterActivity.binding.editBirthday.setMotionLayoutTransition(false)
            }
        }.show(supportFragmentManager, "DatePickerDialogFragment")
    }

    // 最后一个显示的输入框响应回车提交
    private fun applyFieldVisibility() {
        // Starts at the confirm-password field and is overwritten by each enabled field in this
        // order, so the last enabled one wins. With phone and email on and the graphic code off,
        // Enter on the email field submits; with nothing enabled, Enter on confirm password
        // submits. Only a flag of exactly "1" counts.
        var imeAnchor: View = binding.editPwCheck
        when {
            AppConfigManager.getAppConfig().enableFullName == "1" -> {
                imeAnchor = binding.editRealName
            }
        }

        when {
            AppConfigManager.getAppConfig().dateOfBirth == "1" -> {
                imeAnchor = binding.editBirthday
            }
        }

        when {
            AppConfigManager.getAppConfig().enableFundPwd == "1" -> {
                imeAnchor = binding.etFundPwd4
            }
        }

        when {
            AppConfigManager.getAppConfig().enablePhone == "1" -> {
                imeAnchor = binding.editRegisterPhone
            }
        }

        when {
            AppConfigManager.getAppConfig().enableSmsValidCode == "1" -> {
                imeAnchor = binding.editRegisterPhoneCode
            }
        }

        when {
            AppConfigManager.getAppConfig().enableEmail == "1" -> {
                imeAnchor = binding.editRegisterMail
            }
        }

        when {
            AppConfigManager.getAppConfig().enableWechat == "1" -> {
                imeAnchor = binding.editRegisterWechat
            }
        }


        when {
            AppConfigManager.getAppConfig().enableQQ == "1" -> {
                imeAnchor = binding.editRegisterQq
            }
        }

        when {
            AppConfigManager.getAppConfig().enableZalo == "1" -> {
                imeAnchor = binding.editRegisterZalo
            }
        }
        when {
            AppConfigManager.getAppConfig().enableFacebook == "1" -> {
                imeAnchor = binding.editRegisterFacebook
            }
        }
        when {
            AppConfigManager.getAppConfig().enableWhatsApp == "1" -> {
                imeAnchor = binding.editRegisterWhatsapp
            }
        }
        when {
            AppConfigManager.getAppConfig().enableTelegram == "1" -> {
                imeAnchor = binding.editRegisterTelegram
            }
        }

        when {
            AppConfigManager.getAppConfig().enableRegValidCode == "1" -> {
                imeAnchor = binding.editRegisterVerifyCode
            }
        }

        // Custom fields get the enter callback; any other EditText, such as a fund-password box,
        // gets a plain key listener instead.
        when (imeAnchor) {
            is CustomRegisterEditText -> {
                imeAnchor.setEnterKeyEvent { submitRegister() }
            }

            is EditText -> {
                // Reacts only on key release, so one Enter press submits once; returning false
                // leaves the key event unconsumed.
                imeAnchor.setOnKeyListener { _, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                        submitRegister()
                    }
                    false
                }
            }
        }
    }

    /**
     * 部分字段的显示与后台配置一致
     */
    private fun setupFieldVisibility() {
        // Each field is shown only when its config flag is exactly "1"; null or any other value
        // hides it. doRegister reads these visibilities to decide which values to send.
        binding.editRealName.setVisibleIfTrue(AppConfigManager.getAppConfig().enableFullName)
        binding.editFastRealName.setVisibleIfTrue(AppConfigManager.getAppConfig().enableFullName)
        binding.editBirthday.setVisibleIfTrue(AppConfigManager.getAppConfig().dateOfBirth)
        binding.llBlockWithdrawalPwd.setVisibleIfTrue(AppConfigManager.getAppConfig().enableFundPwd)
        binding.llBlockVerifyCode.setVisibleIfTrue(AppConfigManager.getAppConfig().enableRegValidCode)
        binding.editRegisterPhone.setVisibleIfTrue(AppConfigManager.getAppConfig().enablePhone)
        binding.editRegisterQq.setVisibleIfTrue(AppConfigManager.getAppConfig().enableQQ)
        binding.editRegisterMail.setVisibleIfTrue(AppConfigManager.getAppConfig().enableEmail)
        binding.editRegisterWechat.setVisibleIfTrue(AppConfigManager.getAppConfig().enableWechat)
        binding.editRegisterZalo.setVisibleIfTrue(AppConfigManager.getAppConfig().enableZalo)
        binding.editRegisterFacebook.setVisibleIfTrue(AppConfigManager.getAppConfig().enableFacebook)
        binding.editRegisterWhatsapp.setVisibleIfTrue(AppConfigManager.getAppConfig().enableWhatsApp)
        binding.editRegisterTelegram.setVisibleIfTrue(AppConfigManager.getAppConfig().enableTelegram)
        binding.llBlockPhoneCode.setVisibleIfTrue(AppConfigManager.getAppConfig().enableSmsValidCode)
    }
    private fun View.setVisibleIfTrue(value: String?) {
        visibility = if (value == "1") View.VISIBLE else View.GONE
    }

    /**
     * Quick-mode copy of the invite field. It is shown only when the agent info has neither a
     * super user id nor an invite code and invites are enabled. The empty check is turned on
     * whenever enableInviteCode is anything but "1", null included.
     */
    private fun setupInviteCodeField() {
        binding.editFastInvite.setIcon(R.drawable.ic_register_invite)
        binding.editFastInvite.setTitle(getString(R.string.register_invite_code))
        binding.editFastInvite.setHint(getString(R.string.register_invite_code_hint).addParentheses())

        val needShowInviteCode: Boolean = (agentInfo.superUserId.isEmpty() && agentInfo.inviteCode.isEmpty()) && AppConfigManager.enableInvite()
        binding.editFastInvite.setVisibility(if (needShowInviteCode) View.VISIBLE else View.GONE)

        binding.editFastInvite.setInputType(EditorInfo.TYPE_CLASS_NUMBER)

        if (AppConfigManager.getAppConfig().enableInviteCode != "1") {
            binding.editFastInvite.enableEmptyCheck()
        }
        binding.editFastInvite.setupRequiredRule(binding.editFastInvite.context)
        // mListener routes error, focus and resend events from this field to the shared
        // editListener.
        binding.editFastInvite.mListener = editListener
        fastInputs.add(binding.editFastInvite)
    }


    //region 初始化Banner
    private fun setupBanner() {
        // When features are hidden the banner is hidden and nothing else is read.
        if (AppConfigManager.isFeaturesHiding) {
            binding.xBanner.hide()
            return
        }
        val inviteCode = agentInfo.inviteCode
        val superUserId = agentInfo.superUserId

        val list = mutableListOf<ConfigOutput.ImageData>()
        val imageList = AppConfigManager.getAppConfig().imageList?.filter {
            // A blank inviteCodes or superIds value splits into one empty element, which
            // takeUnless turns into null, so that list places no restriction.
            val inviteCodeList = it.inviteCodes?.split(";")?.takeUnless { codes -> codes.size == 1 && codes[0].isEmpty() }
            val superIdList = it.superIds?.split(";")?.takeUnless { ids -> ids.size == 1 && ids[0].isEmpty() }
            // A non-empty list matches if it contains either the agent invite code or the super
            // user id: with inviteCodes "A;B", invite code "B" matches even with no super id. Both
            // lists must match, and the image must also have type 10 and status 1.
            val matchInviteCodes = if (!inviteCodeList.isNullOrEmpty()) {
                (inviteCode.isNotEmpty() && inviteCodeList.contains(inviteCode)) ||
                        (superUserId.isNotEmpty() && inviteCodeList.contains(superUserId))
            } else {
                true
            }
            val matchSuperIds = if (!superIdList.isNullOrEmpty()) {
                (inviteCode.isNotEmpty() && superIdList.contains(inviteCode)) ||
                        (superUserId.isNotEmpty() && superIdList.contains(superUserId))
            } else {
                true
            }
            return@filter matchInviteCodes && matchSuperIds &&
                    it.imageType == 10 &&
                    it.imageStatus == 1
        }?.sortedWith(compareBy { it.imageSort }) ?: emptyList()
        // Sorted ascending by imageSort and copied into list, which both the click listener and
        // the image loader index by position.
        list.addAll(imageList)
        // Glide shows the placeholder while loading and the error image on failure, caches
        // everything on disk, and skips its own transformation so the view's CENTER_CROP does the
        // scaling.
        val options = RequestOptions()
            .placeholder(R.drawable.banner_placeholder)
            .error(R.drawable.banner_error)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontTransform()

        val banner: XBanner = binding.xBanner
        banner.setOnItemClickListener { _, _, _, position ->
            banner.context.openImageJump(list[position])
        }
        banner.loadImage { _, _, view, position ->
            try {
                val itemImgView = view as ImageView
                itemImgView.scaleType = ImageView.ScaleType.CENTER_CROP
                // The full URL is the resource host with imageName1 appended; a .gif suffix makes
                // Glide load it as an animated GIF.
                val imgUrl = AppConfigManager.getAppConfig().resServerHost + list[position].imageName1

                if (imgUrl.endsWith(".gif")) {
                    Glide.with(banner).asGif().load(imgUrl).apply(options).into(itemImgView)
                } else {
                    Glide.with(banner).load(imgUrl).apply(options).into(itemImgView)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // An empty filtered list hides the banner instead of showing an empty pager.
        if (list.isNotEmpty()) {
            banner.setBannerData(list, null)
        } else {
            banner.setVisibility(View.GONE)
        }
    }
    //endregion

    /**
     * 正常退出或返回首页
     */
    private fun goHomeOrFinish() {
        // Called after a successful registration or binding. A stackable screen just closes;
        // otherwise, with quick register enabled and no binding success, the user is first asked
        // to verify the phone; in every other case the main page opens with is_login_extra set.
        if (isStackable) {
            finish()
            return
        }
        if (AppConfigManager.getAppConfig().enableQuickRegister == "1" && !bindingSuccessReturn) {
            showQuickRegisterDialog()
        } else {
            openMain(NavPage.Main.Home(), Bundle(bundleOf("is_login_extra" to true)))
        }
    }

    private fun setupToolbar() {
        binding.ivBack.setOnClickListener {
            // With exit retention on, leaving goes through the retention dialog, and its leave
            // action runs the same back path.
            if (ExitRetentionManager.isEnabled()) {
                val dialog = ExitRetentionDialog(ExitRetentionManager.getConfig())
                dialog.setOnLeaveListener { onBackPressed() }
                dialog.show(supportFragmentManager, "")
            } else {
                onBackPressed()
            }
        }

        // 48dp，不足 1px 时取 1px
        val toolbarHeight = (48 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        // For example, density 2.75 gives 48 × 2.75 = 132 px. A density so small that the product
        // falls strictly between 0 and 1 is raised to 1 px before rounding, while exactly 0 stays
        // 0.
        binding.toolBar.setSize(height = toolbarHeight)
        if (OnlineResourceManager.THEME == "vn_origin_j") binding.toolBar.setBackgroundColor(Color.parseColor("#FF2626"))
        // For the cntc channel, the background is loaded from online resources on the IO
        // dispatcher and assigned on Main, since views must be changed on the main thread. The
        // file name is bg_top with the skin color suffix, followed by _v2.
        if (OnlineResourceManager.CHANNEL_NAME == "cntc") {
            lifecycleScope.launch(Dispatchers.IO + defaultExceptionHandler()) {
                val topBg = OnlineResourceManager.onlineRes(
                    group = "home",
                    file = "bg_top".addSkinColorSuffixWithNoFilter() + "_v2"
                )
                val bgDrawable = this@RegisterActivity.loadDrawable(topBg)
                withContext(Dispatchers.Main) {
                    binding.toolBar.background = bgDrawable
                }
            }
        }
    }

    /**
     * Same visibility and empty-check rules as the quick-mode invite field, but the field is added
     * to validatedInputs.
     */
    private fun setupInviteField() {
        binding.editInvite.setIcon(R.drawable.ic_register_invite)
        binding.editInvite.setTitle(getString(R.string.register_invite_code))
        binding.editInvite.setHint(getString(R.string.register_invite_code_hint).addParentheses())

        val needShowInviteCode: Boolean = (agentInfo.superUserId.isEmpty() && agentInfo.inviteCode.isEmpty()) && AppConfigManager.enableInvite()
        binding.editInvite.setVisibility(if (needShowInviteCode) View.VISIBLE else View.GONE)

        binding.editInvite.setInputType(EditorInfo.TYPE_CLASS_NUMBER)

        if (AppConfigManager.getAppConfig().enableInviteCode != "1") {
            binding.editInvite.enableEmptyCheck()
        }
        binding.editInvite.setupRequiredRule(binding.editInvite.context)
        binding.editInvite.mListener = editListener
        validatedInputs.add(binding.editInvite)
    }

    private fun setupBirthdayField() {
        // TYPE_NULL keeps the soft keyboard from opening; the date only comes from the picker
        // opened by a tap on the content.
        binding.editBirthday.setInputType(EditorInfo.TYPE_NULL)
        binding.editBirthday.setIcon(R.drawable.ic_register_birthday)
        binding.editBirthday.setTitle(getString(R.string.register_birthday))
        binding.editBirthday.setHint(getString(R.string.register_birthday_hint).addParentheses())
        val birthdayHintErrorString = "*" + getString(R.string.register_birthday_error)
        binding.editBirthday.setErrorUseHint(birthdayHintErrorString)
        binding.editBirthday.setContentClick {
            trackClick(it)
            showBirthdayPicker()
        }
        validatedInputs.add(binding.editBirthday)
    }

    private fun setupEmailField() {
        binding.editRegisterMail.setIcon(R.drawable.ic_register_email)
        binding.editRegisterMail.setTitle(getString(R.string.register_email))
        binding.editRegisterMail.setHint(getString(R.string.register_email_hint).addParentheses())

        // The email rule reads the field's current text through a lambda, so it checks whatever is
        // typed at validation time.
        binding.editRegisterMail.setupEmailRule(binding.editRegisterMail.context) { binding.editRegisterMail.getContent() }
        binding.editRegisterMail.mListener = editListener
        validatedInputs.add( binding.editRegisterMail)
    }

    private fun setupQqField() {
        binding.editRegisterQq.setIcon(R.drawable.ic_register_qq)
        binding.editRegisterQq.setTitle(getString(R.string.qq))
        binding.editRegisterQq.setHint(getString(R.string.register_qq_hint).addParentheses())
        binding.editRegisterQq.setupRequiredRule(binding.editRegisterQq.context)
        binding.editRegisterQq.mListener = editListener
        validatedInputs.add(binding.editRegisterQq)
    }

    private fun setupWechatField() {
        binding.editRegisterWechat.setIcon(R.drawable.ic_register_wechat)
        binding.editRegisterWechat.setTitle(getString(R.string.wechat))
        binding.editRegisterWechat.setHint(getString(R.string.register_wechat_hint).addParentheses())

        binding.editRegisterWechat.setMaxLength(12)
        binding.editRegisterWechat.setupRequiredRule(binding.editRegisterWechat.context)
        validatedInputs.add( binding.editRegisterWechat)
    }

    private fun setupZaloField() {
        binding.editRegisterZalo.setIcon(R.drawable.ic_register_zalo)
        binding.editRegisterZalo.setTitle(getString(R.string.zalo))
        binding.editRegisterZalo.setHint(getString(R.string.register_zalo_hint).addParentheses())
        // Zalo, Facebook, WhatsApp and Telegram all turn on the empty check before the required
        // rule; QQ and WeChat only get the required rule.
        binding.editRegisterZalo.enableEmptyCheck()
        binding.editRegisterZalo.setupRequiredRule(binding.editRegisterZalo.context)
        binding.editRegisterZalo.mListener = editListener
        validatedInputs.add( binding.editRegisterZalo)
    }

    private fun setupFacebookField() {
        binding.editRegisterFacebook.setIcon(R.drawable.ic_register_facebook)
        binding.editRegisterFacebook.setTitle(getString(R.string.facebook))
        binding.editRegisterFacebook.setHint(getString(R.string.register_facebook_hint).addParentheses())
        binding.editRegisterFacebook.enableEmptyCheck()
        binding.editRegisterFacebook.setupRequiredRule(binding.editRegisterFacebook.context)
        binding.editRegisterFacebook.mListener = editListener
        validatedInputs.add( binding.editRegisterFacebook)
    }

    private fun setupWhatsappField() {
        binding.editRegisterWhatsapp.setIcon(R.drawable.ic_register_whatsapp)
        binding.editRegisterWhatsapp.setTitle(getString(R.string.whatsapp))
        binding.editRegisterWhatsapp.setHint(getString(R.string.register_whatsapp_hint).addParentheses())
        binding.editRegisterWhatsapp.setMaxLength(10)
        binding.editRegisterWhatsapp.enableEmptyCheck()
        binding.editRegisterWhatsapp.setupRequiredRule(binding.editRegisterWhatsapp.context)
        binding.editRegisterWhatsapp.mListener = editListener
        validatedInputs.add( binding.editRegisterWhatsapp)
    }

    private fun setupTelegramField() {
        binding.editRegisterTelegram.setIcon(R.drawable.ic_register_telegram)
        binding.editRegisterTelegram.setTitle(getString(R.string.telegram))
        binding.editRegisterTelegram.setHint(getString(R.string.register_telegram_hint).addParentheses())
        binding.editRegisterTelegram.setMaxLength(32)
        binding.editRegisterTelegram.enableEmptyCheck()
        binding.editRegisterTelegram.setupRequiredRule(binding.editRegisterTelegram.context)
        binding.editRegisterTelegram.mListener = editListener
        validatedInputs.add( binding.editRegisterTelegram)
    }

    private fun setupFullNameField() {
        // Set up the same way as the quick-mode name field: phone mode, a hint without parentheses
        // for the cn country theme, a maximum length from InputValidator, the real-name rule,
        // applyChineseFilter and strict mode.
        binding.editRealName.enablePhoneMode()
        binding.editRealName.setIcon(R.drawable.ic_register_real_name)
        binding.editRealName.setTitle(getString(R.string.register_real_name))
        if(AppGlobals.getCountryTheme() == "cn"){
            binding.editRealName.setHint(getString(R.string.register_real_name_hint_cn))
        }else{
            binding.editRealName.setHint(getString(R.string.register_real_name_hint).addParentheses())
        }
        binding.editRealName.setMaxLength(InputValidator.getRealNameMaxLength())
        binding.editRealName.setupRealNameRule(binding.editRealName.context)
        binding.editRealName.applyChineseFilter()
        binding.editRealName.enableStrictMode()
        binding.editRealName.mListener = editListener
        validatedInputs.add(binding.editRealName)

    }

    private fun setupPhoneCodeField() {
        binding.editRegisterPhoneCode.setIcon(R.drawable.ic_register_verify_code)
        binding.editRegisterPhoneCode.setTitle(getString(R.string.register_sms_code))
        binding.editRegisterPhoneCode.setMaxLength(InputValidator.getSmsCodeLength())
        binding.editRegisterPhoneCode.setupRequiredRule(binding.editRegisterPhoneCode.context)
        binding.editRegisterPhoneCode.mListener = editListener
        validatedInputs.add( binding.editRegisterPhoneCode)
    }

    private fun setupVerifyCodeField() {
        binding.editRegisterVerifyCode.setIcon(R.drawable.ic_register_verify_code)
        binding.editRegisterVerifyCode.setTitle(getString(R.string.register_verify_code))
        // Errors from this field also go to the listener, which shows them in tvError under the
        // graphic-code block; input is numeric and capped at 4 characters.
        binding.editRegisterVerifyCode.enableErrorToListener()
        binding.editRegisterVerifyCode.setMaxLength(4)
        binding.editRegisterVerifyCode.setInputType(EditorInfo.TYPE_CLASS_NUMBER)
        binding.editRegisterVerifyCode.setupRequiredRule(binding.editRegisterVerifyCode.context)
        binding.editRegisterVerifyCode.mListener = editListener
        validatedInputs.add(binding.editRegisterVerifyCode)
    }

    private fun setupPhoneField() {
        binding.editRegisterPhone.setTitle(getString(R.string.register_phone))
        binding.editRegisterPhone.setHint(getString(R.string.register_phone_hint).addParentheses())
        binding.editRegisterPhone.setMaxLength(InputValidator.getPhoneMaxLength())
        binding.editRegisterPhone.setInputType(EditorInfo.TYPE_CLASS_NUMBER)
        binding.editRegisterPhone.setPhoneType(InputValidator.getPhoneType())
        // The flag icon path is built from the country theme, so theme xx asks for icon_flag_xx.
        binding.editRegisterPhone.setIconPath(OnlineResourceManager.staticLoginRegister("icon_flag_" + AppGlobals.getCountryTheme()))
        binding.editRegisterPhone.setFocusHint(binding.editRegisterPhone.context.getString(R.string.register_phone_focus_hint))
        binding.editRegisterPhone.setupPhoneRule(binding.editRegisterPhone.context)
        binding.editRegisterPhone.mListener = editListener
        validatedInputs.add(binding.editRegisterPhone)
    }

    private fun setupFastPhoneField() {
        binding.editFastRegisterPhone.setTitle(getString(R.string.register_phone))
        binding.editFastRegisterPhone.setHint(getString(R.string.register_phone_hint).addParentheses())
        binding.editFastRegisterPhone.setMaxLength(InputValidator.getPhoneMaxLength())
        binding.editFastRegisterPhone.setInputType(EditorInfo.TYPE_CLASS_NUMBER)
        binding.editFastRegisterPhone.setPhoneType(InputValidator.getPhoneType())
        binding.editFastRegisterPhone.setIconPath(OnlineResourceManager.staticLoginRegister("icon_flag_" + AppGlobals.getCountryTheme()))
        binding.editFastRegisterPhone.setFocusHint(binding.editFastRegisterPhone.context.getString(R.string.register_phone_focus_hint))
        binding.editFastRegisterPhone.setupPhoneRule(binding.editFastRegisterPhone.context)
        // 手机号合法时才允许点击发送验证码
        binding.editFastRegisterPhone.setTextWatcherEvent {
            // The send button is only changed while the OTP field reports isResendReady, so typing
            // during a running resend countdown does not re-enable it; otherwise the button is
            // enabled when validate() returns false.
            if (binding.editFastRegisterPhoneOtp.isResendReady) {
                setEndButtonState(!binding.editFastRegisterPhone.validate())
            }
        }
        binding.editFastRegisterPhone.mListener = editListener
        fastInputs.add(binding.editFastRegisterPhone)
    }

    /**
     * The send button starts disabled and greyed until the phone field's text watcher enables it;
     * pressing it reaches editListener.onResendRequested, which opens the OTP dialog.
     */
    private fun setupOtpField() {
        binding.editFastRegisterPhoneOtp.setIcon(R.drawable.ic_register_verify_code)
        binding.editFastRegisterPhoneOtp.setTitle(getString(R.string.register_sms_code))
        binding.editFastRegisterPhoneOtp.setHint(getString(R.string.register_otp_hint).addParentheses())

        binding.editFastRegisterPhoneOtp.setMaxLength(4)
        binding.editFastRegisterPhoneOtp.setEndButtonText(getString(R.string.send_code))
        binding.editFastRegisterPhoneOtp.setEndButtonEnableColor(false)
        binding.editFastRegisterPhoneOtp.setEndButtonEnable(false)
        binding.editFastRegisterPhoneOtp.setInputType(EditorInfo.TYPE_CLASS_NUMBER)

        binding.editFastRegisterPhoneOtp.setupOtpRule(binding.editFastRegisterPhoneOtp.context)
        binding.editFastRegisterPhoneOtp.mListener = editListener
        fastInputs.add(binding.editFastRegisterPhoneOtp)
    }

    // 倒计时结束后可重新发送
    private fun startCountdown() {
        try {
            // Any running timer is cancelled first so two timers never update the same label, and
            // the send button is hidden for the whole countdown.
            cancelCountdown()
            binding.btnSendVerifyCode.setVisibility(View.GONE)
            // The lock time from config falls back to 60 when missing, non-numeric or negative,
            // and 0 is kept. One is added because each tick decrements before it displays: with
            // 60, the first tick shows 60s, the label counts down to 1s, and the 61st tick, about
            // 60 seconds later, brings the send button back. With 0, the first tick shows the
            // button at once.
            var seconds = (AppConfigManager.getAppConfig().smsResendButtonLockTime?.toIntOrNull()?.takeIf { it > -1 }?:60) + 1
            resendTimer = Timer()
            // The Timer fires at once and then every 1000 ms on its own thread; each tick is
            // posted to the main thread, and seconds only changes inside the posted block.
            resendTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    postToMainThread {
                        if (seconds-- > 1) {
                            binding.tvCountdown.text = seconds.toString() + "s"
                        } else {
                            cancelCountdown()
                            binding.btnSendVerifyCode.setVisibility(View.VISIBLE)
                            binding.btnSendVerifyCode.setText(R.string.resend_code)
                            binding.tvCountdown.text = null
                        }
                    }
                }
            }, 0, 1000)
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no timer is running. cancel stops future ticks, but a tick already posted
     * to the main thread can still run.
     */
    private fun cancelCountdown() {
        if (resendTimer != null) {
            resendTimer?.cancel()
            resendTimer = null
        }
    }

    /**
     * 快速注册姓名输入框
     */
    private fun setupRealNameField() {
        binding.editFastRealName.enablePhoneMode()
        binding.editFastRealName.setIcon(R.drawable.ic_register_real_name)
        binding.editFastRealName.setTitle(getString(R.string.register_real_name))
        if(AppGlobals.getCountryTheme() == "cn"){
            binding.editFastRealName.setHint(getString(R.string.register_real_name_hint_cn))
        }else{
            binding.editFastRealName.setHint(getString(R.string.register_real_name_hint).addParentheses())
        }
        binding.editFastRealName.setMaxLength(InputValidator.getRealNameMaxLength())
        binding.editFastRealName.setupRealNameRule(binding.editFastRealName.context)
        binding.editFastRealName.applyChineseFilter()
        binding.editFastRealName.enableStrictMode()
        binding.editFastRealName.mListener = editListener
        fastInputs.add(binding.editFastRealName)
    }

    private fun setupAccountField() {
        binding.editAccount.setIcon(R.drawable.ic_register_account)
        binding.editAccount.setTitle(getString(R.string.register_account))
        binding.editAccount.setHint(getString(R.string.register_account_hint).addParentheses())

        binding.editAccount.setMaxLength(16)
        // The ticket is read through a lambda, so the rule sees whatever checkAccountExists stored
        // last. That check starts from editListener.onFocusLost when the account field loses focus
        // with non-blank text.
        binding.editAccount.setupAccountRule(binding.editAccount.context) { accountTicket }
        binding.editAccount.mListener = editListener
        validatedInputs.add( binding.editAccount)
    }

    private fun setupPasswordField() {
        binding.editPw.showToggleIcon()
        binding.editPw.setIcon(R.drawable.ic_register_password)
        binding.editPw.setTitle(getString(R.string.register_password))
        binding.editPw.setHint(getString(R.string.register_password_hint).addParentheses())
        binding.editPw.setMaxLength(20)
        // The password rule gets the current account text at validation time, and the confirm rule
        // below gets the current password the same way. A later password change is re-checked on
        // submit, because checkAllInputs validates both fields.
        binding.editPw.setupPasswordRule(binding.editPw.context) { binding.editAccount.getContent() }
        binding.editPw.mListener = editListener
        validatedInputs.add( binding.editPw)
    }

    private fun setupConfirmPasswordField() {
        binding.editPwCheck.showToggleIcon()
        binding.editPwCheck.setIcon(R.drawable.ic_register_password)
        binding.editPwCheck.setTitle(getString(R.string.register_confirm_password))
        binding.editPwCheck.setHint(getString(R.string.register_confirm_password).addParentheses())

        binding.editPwCheck.setMaxLength(20)
        binding.editPwCheck.setupConfirmPasswordRule(binding.editPwCheck.context) { binding.editPw.getContent() }
        binding.editPwCheck.mListener = editListener
        validatedInputs.add( binding.editPwCheck)
    }

    private fun setupFundPwdFields() {
        with(binding) {
            // Each box gets its own new drawable, since one drawable instance shared by several
            // views would share its state and bounds.
            etFundPwd1.background = createSelectorDrawable()
            etFundPwd2.background = createSelectorDrawable()
            etFundPwd3.background = createSelectorDrawable()
            etFundPwd4.background = createSelectorDrawable()
            // keyboardHelper owns the four boxes and the error label: validateInputs reads
            // hasEmptyField after refresh, and doRegister joins the box texts and hashes them.
            keyboardHelper.bind(
                listOf(etFundPwd1, etFundPwd2, etFundPwd3, etFundPwd4),
                listOf(tvFundPwdError)
            )
        }
    }

    /**
     * Initialized when the activity object is constructed, before onCreate, so the setup functions
     * can assign it. One listener serves every field and tells them apart by view id.
     */
    private val editListener = object : CustomRegisterEditText.EditTextCallback {
        override fun onErrorMessage(errorMessage: String) {
            // tvError always receives the message, but its layout is shown only for a non-empty
            // message while the graphic-code block is on screen. In full mode, validateInputs
            // treats that visible layout as a failure.
            if (errorMessage.isNotEmpty() && binding.llBlockVerifyCode.isShown) {
                binding.llVerifyCodeErrorMessageLayout.show()
            } else {
                binding.llVerifyCodeErrorMessageLayout.hide()
            }
            binding.tvError.text = errorMessage
        }

        override fun onFocusRequested(edittext: EditText) {
            this@RegisterActivity.showSoftInput(edittext)
        }

        override fun onCountdownFinished() {}

        // Leaving the account field with text starts the server check; checkAccountExists stores
        // the resulting ticket.
        override fun onFocusLost(editView: CustomRegisterEditText) {
            if (editView.id == binding.editAccount.id) {
                if (binding.editAccount.getContent().isNotBlank()) {
                    userViewModel.checkUserName(binding.editAccount.getContent())
                }
            }
        }

        // Only the quick-mode OTP field reacts to a resend request.
        override fun onResendRequested(editView: CustomRegisterEditText) {
            if(editView.id == binding.editFastRegisterPhoneOtp.id){
                Log.d(TAG, "onEndButtonClick: binding.editFastRegisterPhoneOtp click")
                showOtpDialog()
            }
        }
    }

    private fun showOtpDialog() {
        // The dialog class comes from NavRoutes and is built by reflection through its no-argument
        // constructor. It must be both a DialogFragment and a BaseOtpVerifyDialog, or the casts
        // throw ClassCastException. The trimmed quick-mode phone goes in the phone argument, and
        // on success the dialog only dismisses itself.
        val fragment = NavRoutes.getOtpDialogClass().getConstructor().newInstance() as DialogFragment
        val bundle = bundleOf()
        bundle.putString("phone", binding.editFastRegisterPhone.getContent().trim())
        fragment.arguments = bundle
        val otpDialog = fragment as BaseOtpVerifyDialog
        otpDialog.setOnVerifySuccessListener {
            otpDialog.dismiss()
        }
        otpDialog.show(supportFragmentManager, null)
    }

    private fun checkAccountExists() {
        // The Success data is a pair: first is the ticket, second is the response. A success whose
        // response is not successful keeps the old ticket; an Error clears it; Loading is ignored.
        userViewModel.checkAccountResult.collectIn(this) { result ->
            if (result is RepoApiResult.Success) {
                Log.d(TAG, "==> \u8a3b\u518a\u5e33\u865f\u6aa2\u67e5 \u6210\u529f!!!")
                try {
                    val data = result.data
                    if (data != null && data.second?.success == true) {
                        accountTicket = data.first
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (result is RepoApiResult.Error) {
                Log.e(TAG, "==> \u8a3b\u518a\u5e33\u865f\u6aa2\u67e5 \u5931\u6557!!!")
                accountTicket = ""
            }
        }
    }

    private fun bindingCheckAccount() {
        userViewModel.checkBindingResult.collectIn(this) { result ->
            if (result is RepoApiResult.Loading) {
                // Loading turns on the shared spinner on mainViewModel; Success and Error each
                // turn it off before doing anything else.
                mainViewModel.showLoading(true)
            } else if (result is RepoApiResult.Success) {
                mainViewModel.showLoading(false)
                val data = result.data
                if (data != null && data.isSuccess()) {
                    // With no agent info, the typed quick-mode invite code is sent and super id
                    // stays empty. Otherwise super id is the agent's, and the agent invite code is
                    // sent only when one of the two agent values is empty: code X with no super id
                    // sends X and empty; both set sends an empty code with the super id.
                    val inviteCode: String
                    var superId = ""
                    if (agentInfo.superUserId.isEmpty() && agentInfo.inviteCode.isEmpty()) {
                        inviteCode = binding.editFastInvite.getContent().trim()
                    } else {
                        inviteCode = if (agentInfo.inviteCode.isEmpty() || agentInfo.superUserId.isEmpty()) agentInfo.inviteCode else ""
                        superId = agentInfo.superUserId
                    }
                    // The binding screen is opened for a result, and bindingLauncher's callback
                    // handles its return.
                    val intent = Intent(this@RegisterActivity, BindingAccountActivity::class.java)
                    intent.putExtra("full_name", binding.editFastRealName.getContent().trim())
                    intent.putExtra("phone", binding.editFastRegisterPhone.getContent().trim())
                    intent.putExtra("invite_code", inviteCode)
                    intent.putExtra("super_id", superId)
                    bindingLauncher.launch(intent)
                } else {
                    showError(data?.errorOutput ?: ErrorOutput())
                }
            } else if (result is RepoApiResult.Error) {
                mainViewModel.showLoading(false)
                showError(result.error)
                val code = result.error.code
                // For error codes 1333 and 1334 the typed OTP is cleared as well as the error
                // being shown.
                if (code == 1333 || code == 1334) {
                    binding.editFastRegisterPhoneOtp.setContent("")
                }
            }
        }
    }

    private fun requestSmsCode() {
        // A successful body starts the resend countdown and shows the sent toast. A null body, an
        // unsuccessful body, a thrown exception and an Error all go through onSmsFail, which hides
        // the spinner and shows the error.
        userViewModel.sendSmsResult.collectIn(this) { result ->
            fun onSmsFail(output: ErrorOutput) {
                Log.e(TAG, "==> \u7372\u53d6\u624b\u6a5f\u9a57\u8b49\u78bc \u5931\u6557!!! ")
                mainViewModel.showLoading(false)
                showError(output)
            }
            if (result is RepoApiResult.Loading) {
                mainViewModel.showLoading(true)
            } else if (result is RepoApiResult.Success) {
                try {
                    mainViewModel.showLoading(false)
                    val data = result.data
                    if (data == null) {
                        onSmsFail(ErrorOutput())
                        return@collectIn
                    }
                    if (data.success == true) {
                        Log.d(TAG, "==> \u7372\u53d6\u624b\u6a5f\u9a57\u8b49\u78bc \u6210\u529f!!!")
                        startCountdown()
                        showIconToast(getString(R.string.sms_code_sent), R.drawable.ic_toast_success, R.layout.layout_icon_toast)
                    } else {
                        onSmsFail(ErrorOutput(data.msg))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    onSmsFail(ErrorOutput(e.message))
                }
            } else if (result is RepoApiResult.Error) {
                onSmsFail(result.error)
            }
        }
    }

    private fun requestGuestLogin() {
        userViewModel.guestLoginResult.collectIn(this) { result ->
            fun onGuestLoginFail(output: ErrorOutput) {
                Log.e(TAG, "\u904a\u5ba2\u767b\u5165\u5931\u6557!!!")
                // Empty messages get a default text, so the exception path's ErrorOutput("") still
                // shows the guest-login failure string.
                if (output.msg.isNullOrEmpty()) {
                    output.msg = getString(R.string.guest_login_failed)
                }
                postToMainThread {
                    mainViewModel.showLoading(false)
                    showError(output)
                }
            }
            if (result is RepoApiResult.Loading) {
                mainViewModel.showLoading(true)
            } else if (result is RepoApiResult.Success) {
                try {
                    mainViewModel.showLoading(false)
                    val data = result.data
                    if (data == null) {
                        onGuestLoginFail(ErrorOutput())
                        return@collectIn
                    }
                    if (data.isSuccess()) {
                        Log.i(TAG, "\u904a\u5ba2\u767b\u5165\u6210\u529f!!!")
                        // Login data is stored before the token, and a missing token is saved as
                        // an empty string; the main page then opens with is_login_extra set.
                        UserDataManager.setLoginData(data.t)
                        LoginManager.saveToken(data.t?.token ?: "")
                        openMain(NavPage.Main.Home(), Bundle(bundleOf("is_login_extra" to true)))
                    } else {
                        onGuestLoginFail(ErrorOutput(data.message))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    onGuestLoginFail(ErrorOutput(""))
                }
            } else if (result is RepoApiResult.Error) {
                onGuestLoginFail(result.error)
            }
        }
    }

    private fun requestRegister() {
        userViewModel.registerResult.collectIn(this) { result ->
            fun onRegisterFail(output: ErrorOutput) {
                Log.e(TAG, "==> \u8a3b\u518a\u5e33\u865f \u5931\u6557!!! ")
                mainViewModel.showLoading(false)
                showError(output)
                // 注册失败后刷新图形验证码
                if (AppConfigManager.getAppConfig().enableRegValidCode == "1") {
                    // A new image and identity are requested and the typed code is cleared, so the
                    // next attempt pairs a freshly typed code with the new lastIdentity.
                    userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(lastIdentity))
                    binding.editRegisterVerifyCode.setContent("")
                }
            }
            if (result is RepoApiResult.Loading) {
                mainViewModel.showLoading(true)
            } else if (result is RepoApiResult.Success) {
                try {
                    mainViewModel.showLoading(false)
                    val data = result.data
                    if (data == null) {
                        onRegisterFail(ErrorOutput())
                        return@collectIn
                    }
                    if (data.isSuccess()) {
                        Log.d(TAG, "==> \u8a3b\u518a\u5e33\u865f \u6210\u529f!!! \u76f4\u63a5\u767b\u5165")
                        // A successful registration logs the user in directly: login data and
                        // token are stored, isLoginExtra is set, goHomeOrFinish picks the
                        // destination, and the toast shows after that call.
                        UserDataManager.setLoginData(data.t)
                        LoginManager.saveToken(data.t?.token)
                        isLoginExtra = true
                        goHomeOrFinish()
                        showToast(getString(R.string.register_success))
                    } else {
                        // The errorOutput from the response body is passed to the failure handler
                        // as is.
                        onRegisterFail(data.errorOutput)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    val output = ErrorOutput()
                    output.msg = e.message
                    onRegisterFail(output)
                }
            } else if (result is RepoApiResult.Error) {
                onRegisterFail(result.error)
            }
        }
    }

    /**
     * 校验输入内容
     */
    private fun validateInputs(): Boolean {
        // checkAllInputs runs first so each field's state is current when isValidationSkipped is
        // read below.
        checkAllInputs()
        when (registerMode) {
            REGISTER_MODE_FULL -> {
                var isInputValid = true
                // In full mode, an input fails when its isValidationSkipped is false, and the
                // visible graphic-code error layout fails the whole form. When the fund-password
                // block is visible, an empty box fails it too.
                validatedInputs.forEach {
                    if (!it.isValidationSkipped || binding.llVerifyCodeErrorMessageLayout.isShown) {
                        isInputValid = false
                    }
                }
                if (binding.llBlockWithdrawalPwd.visibility == View.VISIBLE) {
                    keyboardHelper.refresh()
                    if (keyboardHelper.hasEmptyField) {
                        isInputValid = false
                    }
                }
                if (!isInputValid) return false
            }
            REGISTER_MODE_FAST -> {
                // Returns here, so the fund-password and error-layout checks do not apply to quick
                // mode.
                return fastInputs.all { return@all it.isValidationSkipped }
            }
        }
        return true
    }

    private fun submitRegister() {
        trackClick(binding.submitButton)
        when (registerMode) {
            REGISTER_MODE_FULL -> {
                // The captcha is used only when both the system and register captcha flags are on.
                // Validation runs before the dialog so no captcha is asked for an invalid form,
                // and registration then waits for the captcha verify result.
                if (AppConfigManager.isEnableSystemCaptcha && AppConfigManager.isEnableRegCaptcha && registerMode == REGISTER_MODE_FULL) {
                    if (!validateInputs()) return
                    showCaptchaDialog()
                } else {
                    if (!validateInputs()) return
                    doRegister()
                }
            }
            REGISTER_MODE_FAST -> {
                if (!validateInputs()) return
                // Quick mode sends the phone and OTP through checkOtp; nothing is registered
                // directly here.
                doLogin()
            }
        }
    }

    private fun showCaptchaDialog() {
        val fragmentManager = supportFragmentManager
        // The dialog gets the current locale's language code; its result is turned into a verify
        // input and sent through submitCaptcha.
        val dialog = CaptchaDialog(AppConfigManager.getCurrentLocaleType().langCode)
        dialog.setListener(object : CaptchaDialog.OnCaptchaListener {
            override fun onCaptchaResult(entity: CaptchaEntity) {
                submitCaptcha(entity.buildVerifyInput())
            }
        })
        dialog.show(fragmentManager, "CaptchaDialog")
    }

    private fun doLogin() {
        val phone = binding.editFastRegisterPhone.getContent().trim()
        val psw = binding.editFastRegisterPhoneOtp.getContent().trim()
        userViewModel.checkOtp(phone, psw)
    }

    //检测验证码是否正确
    private fun requestCaptchaVerify() {
        // Loading emissions are skipped. A verify result counts only with success true and a
        // non-empty ticket in t, and that ticket goes into doRegister.
        captchaViewModel.captchaVerifyResult.collectIn(this) { result ->
            // 校验失败时提示错误
            fun onCaptchaVerifyFail(output: ErrorOutput) {
                showError(output)
            }
            if (result != RepoApiResult.Loading) {
                if (result is RepoApiResult.Success) {
                    try {
                        val data = result.data
                        if (data == null || data.success != true || data.t.isNullOrEmpty()) {
                            onCaptchaVerifyFail(ErrorOutput(data?.msg))
                            return@collectIn
                        }
                        doRegister(data.t ?: "")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onCaptchaVerifyFail(ErrorOutput(e.message))
                    }
                } else if (result is RepoApiResult.Error) {
                    onCaptchaVerifyFail(result.error)
                }
            }
        }
    }

    private fun submitCaptcha(input: CaptchaVerifyInput) {
        // Posted so the verify request starts on the main thread, whichever thread the dialog
        // calls back on.
        postToMainThread(Runnable {
            captchaViewModel.verifyCaptcha(input)
        })
    }

    private fun doRegister(ticket: String = "") {
        // Builds the request from the full-mode fields. The password is trimmed and then hashed
        // with md5, and login source 2 and the JPush registration id are always set.
        val input = RegisterInput().apply {
            setUserName(binding.editAccount.getContent().trim())
            setPassword(binding.editPw.getContent().trim().md5())
            setLoginSrc(2)
            // 极光SDK
            setDeviceSn(JPushInterface.getRegistrationID(applicationContext))
            // 如果启用了图形验证码
            if (ticket.isNotEmpty()) {
                // Without the captcha, doRegister is called with the default empty ticket, so no
                // ticket is set.
                setTicket(ticket)

            }
            // Optional values are added only for visible fields. QQ, WeChat, Zalo, Facebook,
            // WhatsApp and Telegram also need content, while name, birthday, email and phone are
            // sent whenever visible, empty or not.
            if (binding.editRealName.visibility == View.VISIBLE) {
                setFullName(InputValidator.formatFullName(binding.editRealName.getContent().trim()))
            }
            if (binding.editBirthday.visibility == View.VISIBLE) {
                setBirthDay(TimeUtil.formatBirthday(binding.editBirthday.getContent().trim()))
            }
            // The fund password is the four boxes' texts joined and md5-hashed, and is sent only
            // when the block is visible and no box is empty.
            if (binding.llBlockWithdrawalPwd.visibility == View.VISIBLE && !keyboardHelper.hasEmptyField) {

                setFundPwd(keyboardHelper.joinTexts().md5())
            }
            if (binding.editRegisterQq.visibility == View.VISIBLE && binding.editRegisterQq.hasContent) {
                setQQ(binding.editRegisterQq.getContent().trim())
            }
            if (binding.editRegisterMail.visibility == View.VISIBLE) {
                setEmail(binding.editRegisterMail.getContent().trim())
            }
            if (binding.editRegisterPhone.visibility == View.VISIBLE) {
                setPhone(binding.editRegisterPhone.getContent().trim())
            }
            if (binding.editRegisterWechat.visibility == View.VISIBLE && binding.editRegisterWechat.hasContent) {
                setWechat(binding.editRegisterWechat.getContent().trim())
            }
            if (binding.editRegisterZalo.visibility == View.VISIBLE && binding.editRegisterZalo.hasContent) {
                setZalo(binding.editRegisterZalo.getContent().trim())
            }
            if (binding.editRegisterFacebook.visibility == View.VISIBLE && binding.editRegisterFacebook.hasContent) {
                setFacebook(binding.editRegisterFacebook.getContent().trim())
            }
            if (binding.editRegisterWhatsapp.visibility == View.VISIBLE && binding.editRegisterWhatsapp.hasContent) {
                setWhatsapp(binding.editRegisterWhatsapp.getContent().trim())
            }
            if (binding.editRegisterTelegram.visibility == View.VISIBLE && binding.editRegisterTelegram.hasContent) {
                setTelegram(binding.editRegisterTelegram.getContent().trim())
            }

            // Always called with the full-mode invite text, whether the invite field is visible or
            // not.
            setInviteCodeParameter(binding.editInvite.getContent().trim())
            // The identity stored from the last image is sent with the typed code; a refresh after
            // typing replaces that identity.
            if (binding.llBlockVerifyCode.visibility == View.VISIBLE) {
                setValidCodeIdentity(lastIdentity)
                setValidCode(binding.editRegisterVerifyCode.getContent().trim())
            }
            if (binding.llBlockPhoneCode.visibility == View.VISIBLE) {
                setSecurityCode(binding.editRegisterPhoneCode.getContent().trim())
            }
        }

        // The outcome arrives in requestRegister's collector, not as a return value.
        userViewModel.registerUser(input, "A0084")
    }
    // 手机号->发送验证码
    private fun sendSmsCode() {
        // InputValidator.checkPhone returns an error message or null; a message opens the error
        // dialog and no request is sent.
        val phone = binding.editRegisterPhone.getContent().trim()
        val error = InputValidator.checkPhone(phone)
        if (error != null) {
            showErrorDialog(getString(R.string.phone_error_title), error, null)
            return
        }
        userViewModel.sendSms(phone)
    }
    private fun requestValidCodeIfNeeded() {
        // Only with the graphic code enabled; lastIdentity is still empty at this point, so the
        // first request carries an empty identity.
        if (AppConfigManager.getAppConfig().enableRegValidCode == "1") {
            userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(lastIdentity))
        }
    }

    private fun doGuestLogin() {
        // Guest login sends login source 2, the JPush id and the app version name, which is empty
        // when the package info gives none.
        val registrationID = JPushInterface.getRegistrationID(applicationContext)
        val input = LoginInput().setLoginSrc(2).setDeviceSn(registrationID)
        val versionName = packageManager?.getPackageInfo(packageName, 0)?.versionName ?: ""
        userViewModel.loginGuest(input.setAppVersion(versionName))
    }

    private fun initRegisterMode() {
        // Quick mode is chosen only when quick register is enabled and the caller did not pass
        // is_normal_auth_type true; the field's initial FAST value is always replaced here.
        registerMode = if (AppConfigManager.getAppConfig().enableQuickRegister == "1" && intent?.getBooleanExtra("is_normal_auth_type", false) != true) {
            REGISTER_MODE_FAST
        } else {
            REGISTER_MODE_FULL
        }
    }

    //region 登录注册模式切换

    private fun setRegisterMode(mode: Int) {
        // The mode is stored first because submit and validation read registerMode. The full
        // branch hides the quick container and shows the agreement checkbox; the quick branch does
        // the reverse, and both swap the title, toggle text and service link.
        registerMode = mode
        when (registerMode) {
            REGISTER_MODE_FULL -> {
                binding.agreementCheckbox.visibility = View.VISIBLE
                binding.clFastLoginRegisterContainer.visibility = View.GONE
                binding.modeToggle.text = getString(R.string.switch_to_quick_register)
                binding.tvNotCatchVerifyCode.visibility = View.GONE
                binding.tvNotice.text = getString(R.string.register_title)
                binding.cbAgree.visibility = View.VISIBLE
                binding.tvService.setVisibility(View.GONE)
            }
            REGISTER_MODE_FAST -> {
                binding.agreementCheckbox.visibility = View.GONE
                binding.clFastLoginRegisterContainer.visibility = View.VISIBLE
                binding.modeToggle.text = getString(R.string.switch_to_normal_register)
                binding.tvNotCatchVerifyCode.visibility = View.VISIBLE

                binding.tvNotice.text = getString(R.string.quick_register_title)
                binding.cbAgree.visibility = View.GONE
                binding.tvService.setVisibility(View.VISIBLE)
            }
        }
    }
    //endregion

    private fun setupServiceButton() {
        // The service button shows when either URL is non-empty, but bindViews hides it again when
        // features are hidden; the click calls openCustomerService.
        val registerServiceUrl = AppConfigManager.getAppConfig().registerServiceUrl
        val registerServiceUrl2 = AppConfigManager.getAppConfig().registerServiceUrl2
        binding.clRegisterServiceBtn.visibility =
            if (!registerServiceUrl.isNullOrEmpty() || !registerServiceUrl2.isNullOrEmpty()) View.VISIBLE else View.GONE
        binding.clRegisterServiceBtn.setOnClickListener {
            trackClick(it)
            openCustomerService()
        }
    }

    private fun bindViews() {
        // Loads the header images, then configures every field of both modes, each adding itself
        // to its list; applyFieldVisibility runs after all setups to attach Enter-to-submit to one
        // field.
        binding.ivTopBg.loadImage(OnlineResourceManager.customOnlineRes("login_top_bg"))
        binding.ivLogo.loadImage(ApiUrl.getLoginLogoUrl())
        setupServiceButton()
        setupBanner()
        setupInviteField()
        setupAccountField()
        setupPasswordField()
        setupConfirmPasswordField()
        setupFullNameField()
        setupBirthdayField()
        setupFundPwdFields()
        setupPhoneField()
        setupPhoneCodeField()
        setupEmailField()
        setupWechatField()
        setupQqField()
        setupZaloField()
        setupFacebookField()
        setupWhatsappField()
        setupTelegramField()
        setupVerifyCodeField()
        // The toggle appears only when quick register is enabled, matching the condition under
        // which initRegisterMode can pick quick mode.
        binding.modeToggle.visibility =
            if (AppConfigManager.getAppConfig().enableQuickRegister == "1") View.VISIBLE else View.GONE
        setupInviteCodeField()
        setupRealNameField()
        setupFastPhoneField()
        setupOtpField()
        applyFieldVisibility()
        if (AppConfigManager.isFeaturesHiding) {
            binding.clRegisterServiceBtn.hide()
        }
        // Each enabled channel shows the shared third-party row and its own icon; with none
        // enabled the row keeps its layout default.
        if (AppConfigManager.isEnableFacebookChannel) {
            binding.clThirdLoginLayout.show()
            binding.ivFb.show()
        }
        if (AppConfigManager.isEnableGoogleChannel) {
            binding.clThirdLoginLayout.show()
            binding.ivGoogle.show()
        }
        if (AppConfigManager.isEnableTelegramChannel) {
            binding.clThirdLoginLayout.show()
            binding.ivTg.show()
        }
    }
    // 第三方登录图标尺寸 52dp
    private fun applyIconTint(binding: ActivityRegisterNewBinding) {
        // 52 dp in pixels: density 3 gives 156. A product strictly between 0 and 1 becomes 1 px.
        // The method only sets the size of the three icons.
        val iconSize = (52 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        binding.ivGoogle.setSize(iconSize, iconSize)
        binding.ivFb.setSize(iconSize, iconSize)
        binding.ivTg.setSize(iconSize, iconSize)
    }
    private fun applyTheme() {
        // Colors from NavRoutes are parsed with Color.parseColor, which throws
        // IllegalArgumentException on an unrecognised string; when a getter returns null, the
        // named skin color is used instead.
        NavRoutes.getMainPageFragment()?.let {
            binding.root.setBackgroundColor(Color.parseColor(it))
        } ?: binding.root.setSkinBackgroundColor("background_gray")

        NavRoutes.getNoticeText()?.let {
            binding.tvNotice.setTextColor(Color.parseColor(it))
        } ?: binding.tvNotice.setSkinTextColor("skinTextDarkForWhite")

        // The scroll view background is set by skin resource name, defaulting to
        // register_login_bg.
        binding.scrollView.setSkinBackground(NavRoutes.getBaseUrlText() ?: "register_login_bg")
    }

    private fun createSelectorDrawable(): n.d_2 {
        val stateListDrawable = n.d_2()
        // Focused look: 6 dp corners, white fill and a 1 dp stroke in the skin primary color, or
        // 0, a fully transparent color, when the skin has none.
        val focusedDrawable = GradientDrawable().apply {
            cornerRadius = DensityUtils.dpToPx(6).toFloat()
            setColor(Color.WHITE)
            setStroke(DensityUtils.dpToPx(1), getSkinColor("skinPrimary".addSkinColorSuffix()) ?: 0)
        }
        // The four calls cover every combination of selected and focused: neither gets
        // bg_fund_pwd_normal, both focused cases get the focused drawable, and selected without
        // focus gets bg_fund_pwd_selected.
        stateListDrawable.i(intArrayOf(-android.R.attr.state_selected, -android.R.attr.state_focused), AppCompatResources.getDrawable(this, R.drawable.bg_fund_pwd_normal))
        stateListDrawable.i(intArrayOf(-android.R.attr.state_selected, android.R.attr.state_focused), focusedDrawable)
        stateListDrawable.i(intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused), focusedDrawable)
        stateListDrawable.i(intArrayOf(android.R.attr.state_selected, -android.R.attr.state_focused), AppCompatResources.getDrawable(this, R.drawable.bg_fund_pwd_selected))
        return stateListDrawable
    }

}
