/*
 * Lets the user bind a verified phone number by entering it with a one-time code and confirming it
 * through UserViewModel. onCreate reads the caller type from the intent, builds a theme-specific
 * phone field into layoutPhone, wires the OTP field whose end button requests a code and starts a
 * resend countdown, and begins collecting two flows. Confirm validates the input and then calls
 * changeVerifiedPhone. A successful result stores the number, refetches user info (whose success
 * broadcasts UpdateProfileEvent) and leaves through navigateBack, which depends on the caller
 * type.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_profile

import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import app.core.AppGlobals
import databinding.ActivityMinePhoneVerifyBinding
import delegate.ActivityBindingDelegate
import input.setupDefaultInput
import input.setupInput
import input.setupOtpCodeInput
import input.setupPhInput
import app.coroutine.collectFlow
import fragment.defaultCommit
import app.coroutine.ResourceUtils.setBackgroundDrawableRes
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addParentheses
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.LogoutEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.UpdateProfileEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.CustomRegisterEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomEditText
import res.R
import app.util.DimensionUtils
import app.util.InputValidator
import util.hideSoftKeyboard
import app.util.navigateToMain
import util.requestOtp
import util.ToastHelper.showToast
import fragment.BindingMode
import fragment.ViewBindingHelper.createActivityBinding
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import java.util.Locale

/**
 * 手机号码验证Activity
 *
 **/
class MinePhoneVerifyActivity : RedEnvelopeRainActivity() {
    private val appViewModelFactory = AppViewModelFactory.getInstance()
    /**
     * Obtained from a ViewModelProvider scoped to this activity, so a recreated activity gets the
     * same UserViewModel and its flows instead of a fresh one.
     */
    private val userViewModel: UserViewModel by ActivityBindingDelegate {
        ViewModelProvider(this, appViewModelFactory).get(UserViewModel::class.java)
    }
    private val binding: ActivityMinePhoneVerifyBinding by ActivityBindingDelegate {
        createActivityBinding(this, ActivityMinePhoneVerifyBinding::class.java, BindingMode.INFLATE)
    }
    /**
     * Holds either a CustomEditText or a CustomRegisterEditText depending on
     * AppGlobals.countryTheme; every reader casts it back with the same theme check, and a
     * mismatched cast quietly yields null.
     */
    private lateinit var editVerifyPhone: View

    /**
     * Stays 1467 when the intent carries no phoneVerifyFromType extra; only the value 1468 changes
     * where navigateBack goes.
     */
    private var verifyFromType: Int = 1467
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated here on first access, and the views must be attached before the
        // setup calls below touch them.
        setContentView(binding.root)

        verifyFromType =
            intent.getIntExtra("phoneVerifyFromType", 1467)

        setupClickListeners()
        // Must run before clearInputFocus and before any click can reach getPhoneNumber, because
        // it is what assigns the lateinit editVerifyPhone; reading it earlier would throw.
        setupInputs()
        setupTallaNix()
        bindConfirmButton()
        clearInputFocus()

        observeVerifiedPhone()
        observeUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the OTP resend countdown so it does not keep ticking against views of a destroyed
        // activity.
        binding.editPhoneOtp.cancelResendTimer()
    }

    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener { onBackPressed() }
        binding.btnMenu.setOnClickListener {
            hideKeyboard(this)
            when {
                // Toggles the panel: a shown panel is hidden, otherwise the refresh event is
                // posted before the panel opens.
                binding.panelLayout.isPanelShown(binding.layoutPanelContent) -> binding.panelLayout.hidePanel()
                else -> {
                    // 刷新GameMenu
                    EventBus.getDefault().post(GameMenuRefreshEvent())
                    binding.panelLayout.showPanel(binding.layoutPanelContent)
                }
            }
        }
    }

    private fun setupInputs() {
        setupPhoneInput()
        setupOtpInput()
    }

    private fun setupTallaNix() {
        try {
            val container = R.id.bet_bar_container
            val tag = TallaNixFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager

            // Reuses a TallaNixFragment with this tag if one exists, for example one restored by the
            // FragmentManager after recreation. This avoids adding a second copy to the container.
            val existingFragment = fragmentManager.findFragmentByTag(tag) as? TallaNixFragment

            // 檢查 Fragment 是否已經被添加
            val tallaNixFragment =
                if (existingFragment != null) {
                    // 現有的 Fragment，確保它是可見的
                    fragmentManager.defaultCommit(existingFragment, tag, false, null) { show(existingFragment) }
                    existingFragment
                } else {
                    // 新創建的 Fragment，需要添加到容器
                    val newFragment = TallaNixFragment.newInstance()
                    // The fragment is added with its tag so the lookup above can find this same
                    // instance on a later call.
                    fragmentManager.defaultCommit(newFragment, tag, false, null) { add(container, newFragment, tag) }
                    newFragment
                }

            // Lets the fragment's left button close the side panel that this activity owns.
            tallaNixFragment.setLeftClickListener { binding.panelLayout.hidePanel() }
            binding.layoutPanelContent.layoutParams.apply {
                width = DimensionUtils.getDesignHeight()
            }
        } catch (e: Exception) {
            // Any failure while attaching the fragment is only printed, so the rest of onCreate
            // still runs without the bar.
            e.printStackTrace()
        }
    }

    private fun bindConfirmButton() {
        binding.btnConfirm.setOnClickListener {
            if (isInputValid()) {
                // The OTP text is trimmed here, and getPhoneNumber trims the phone, so surrounding
                // spaces never reach the request.
                userViewModel.changeVerifiedPhone(getPhoneNumber(), binding.editPhoneOtp.getContent().trim())
            }
        }
    }

    private fun observeVerifiedPhone() {
        userViewModel.verifiedPhoneFlow.collectFlow(this) { result ->
            when (result) {
                is RepoApiResult.Loading -> {
                    mainViewModel.showLoading(true)
                }

                is RepoApiResult.Success -> {
                    mainViewModel.showLoading(false)
                    // A Success wrapper can still carry a business failure, so only isSuccess()
                    // true counts as verified; a null body falls to the failure branch.
                    if (result.data?.isSuccess() == true) {
                        // 成功 : 手機驗證
                        val customPhone = getPhoneNumber()
                        bindingPhoneNumber = customPhone

                        // 重新拿userinfo
                        userViewModel.fetchUserInfo()
                        showToast(this@MinePhoneVerifyActivity, getString(R.string.phone_verify_success))
                        navigateBack()
                    } else {
                        // A missing errorOutput is replaced by a default ErrorOutput so showError
                        // always gets a value.
                        val errorOutput = result.data?.errorOutput ?: ErrorOutput()
                        showError(errorOutput)
                        // 根據錯誤碼處理
                        when (result.data?.code) {
                            // For response codes 1333 and 1334 the entered code is wiped so the
                            // user types a new one; other codes leave it in place.
                            1333 -> binding.editPhoneOtp.setContent("")
                            1334 -> binding.editPhoneOtp.setContent("")
                        }
                    }
                }

                is RepoApiResult.Error -> {
                    mainViewModel.showLoading(false)
                    showError(result.error)
                    // 根據錯誤碼處理
                    when (result.error.code) {
                        // The transport-level Error path applies the same 1333 and 1334 rule,
                        // using the code carried by result.error.
                        1333 -> binding.editPhoneOtp.setContent("")
                        1334 -> binding.editPhoneOtp.setContent("")
                    }
                }
            }
        }
    }

    private fun observeUserInfo() {
        userViewModel.userInfoFlow.collectFlow(this) { result ->
            when (result) {
                is RepoApiResult.Loading -> {
                    mainViewModel.showLoading(true)
                }

                is RepoApiResult.Success -> {
                    mainViewModel.showLoading(false)
                    // Only a body with success true triggers the broadcast; a failed or null body
                    // is just logged.
                    if (result.data?.success == true) {
                        Log.i(TAG, "獲取 用户信息 成功!!!")
                        EventBus.getDefault().post(UpdateProfileEvent(UpdateProfileEvent.Type.ALL))
                    } else Log.i(TAG, "獲取 用户信息 失敗!!!" + result.data?.msg)
                }

                is RepoApiResult.Error -> {
                    Log.i(TAG, "獲取 用户信息 失敗!!!" + result.error.msg)
                    mainViewModel.showLoading(false)
                }
            }
        }
    }

    // ############################################################################
    // #region UI & UX
    // ############################################################################
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // Drawable names are built from the skin name; for example "Dark" becomes skin_bar_dark.
        // Locale.ROOT keeps the lowercasing independent of the device language.
        setBackgroundDrawableRes(
            binding.toolBar,
            "skin_bar_${skinStyle.lowercase(Locale.ROOT)}"
        )

        setBackgroundDrawableRes(
            binding.btnConfirm,
            "skin_button_capsule_shape_${skinStyle.lowercase(Locale.ROOT)}"
        )
    }

    fun clearInputFocus() {
        // Both field types are tried by theme, so a view of the other type is skipped silently.
        if (AppGlobals.countryTheme == "vi") {
            (editVerifyPhone as? CustomEditText)?.clearFocus()
        } else {
            (editVerifyPhone as? CustomRegisterEditText)?.clearFocus()
        }
        binding.editPhoneOtp.clearFocus()
    }

    // ############################################################################
    // #region Inputs
    // ############################################################################
    fun getPhoneNumber(): String {
        val phoneNumber =
            if (AppGlobals.countryTheme == "vi") {
                (editVerifyPhone as? CustomEditText)?.content
            } else {
                (editVerifyPhone as? CustomRegisterEditText)?.getContent()
            }
        // Returns an empty string when the view is missing or of the wrong type; "  0912 " becomes
        // "0912".
        return phoneNumber?.trim() ?: ""
    }

    private fun setupPhoneInput() {
        val editView =
            when (AppGlobals.countryTheme) {
                "vi" -> {
                    // The "vi" theme uses CustomEditText, which has a country-flag icon, a phone
                    // type and an extra focus hint; every other theme uses CustomRegisterEditText.
                    CustomEditText(this).apply {
                        setTitle(getString(R.string.phone_number))
                        setInputMaxLength(InputValidator.getPhoneInputMaxLength())
                        setInputType(InputType.TYPE_CLASS_NUMBER)
                        setPhoneType(InputValidator.getPhoneType())
                        setIconPath(
                            OnlineResourceManager.staticLoginRegister("icon_flag_${AppGlobals.countryTheme}"))
                        setFocusHint(context.getString(R.string.during_verify_hint))

                        // 輸入規則設定
                        setupInput(this, context)

                        // While resending is allowed, each edit enables the OTP button only when
                        // the phone passes validation; the code treats a true result from
                        // validate() as invalid, hence the negation.
                        textWatcherEvent = {
                            if (this@MinePhoneVerifyActivity.binding.editPhoneOtp.isResendReady) {
                                setEndButtonState(!validate())
                            }
                        }

                        mListener =
                            object : CustomEditText.EditListener {
                                override fun onError(errorMessage: String) {}

                                override fun onErrorChanged(isError: Boolean) {}

                                override fun onFocus(edittext: EditText) {
                                    hideSoftKeyboard(this@MinePhoneVerifyActivity, edittext)
                                }

                                override fun onFocusLost(editView: CustomEditText) {}

                                override fun onResend(editView: CustomEditText) {
                                    // A code is requested only when the view raising the callback
                                    // has the same id as the OTP field.
                                    if (editView.id == this@MinePhoneVerifyActivity.binding.editPhoneOtp.id) {
                                        Log.d(TAG, "onEndButtonClick: edit_phone_otp click")
                                        sendOtp()
                                    }
                                }
                            }
                    }
                }

                else -> {
                    CustomRegisterEditText(this).apply {
                        // UI 設定
                        setIcon(R.drawable.ic_phone)
                        setTitle(getString(R.string.mobile_number))
                        setHint(addParentheses(getString(R.string.phone_number_hint)))
                        setMaxLength(InputValidator.getPhoneMaxLength())
                        setInputType(InputType.TYPE_CLASS_NUMBER)

                        // 輸入規則設定
                        if (AppGlobals.countryTheme == "ph") {
                            setupPhInput(this, context)
                        } else {
                            setupDefaultInput(this, context)
                        }

                        setTextWatcherEvent {
                            if (binding.editPhoneOtp.isResendReady) {
                                setEndButtonState(!validate())
                            }
                        }
                    }
                }
            }
        // Index 0 places the phone field first in layoutPhone, ahead of any children already
        // declared there.
        binding.layoutPhone.addView(editView, 0)
        editVerifyPhone = editView
    }

    private fun setupOtpInput() {
        binding.editPhoneOtp.apply {
            // UI 設定
            setIcon(R.drawable.ic_verification_code)
            setTitle(getString(R.string.verification_code))
            setHint(getString(R.string.during_enter_verify_code))
            // Codes are capped at four digits, and the end button starts disabled until a valid
            // phone number re-enables it through the text watcher.
            setMaxLength(4)
            setEndButtonText(getString(R.string.cap_verify_otp))
            setEndButtonEnableColor(false)
            setEndButtonEnable(false)

            // 輸入規則設定
            setupOtpCodeInput(this, context)
            setInputType(InputType.TYPE_CLASS_NUMBER)
        }

        // otpInputCallback is declared further down, but property initializers run during
        // construction, before onCreate, so it is already set here.
        binding.editPhoneOtp.mListener = otpInputCallback
    }

    /**
     * Handles events from the OTP field; the only one acted on is the resend request, which sends
     * a code for the current phone number.
     */
    private val otpInputCallback =
        object : CustomRegisterEditText.EditTextCallback {
            override fun onFocusLost(editView: CustomRegisterEditText) {}

            override fun onCountdownFinished() {}

            override fun onResendRequested(editView: CustomRegisterEditText) {
                if (editView.id == binding.editPhoneOtp.id) {
                    Log.d(TAG, "onEndButtonClick: edit_phone_otp click")
                    sendOtp()
                }
            }

            override fun onErrorMessage(errorMessage: String) {}

            override fun onFocusRequested(edittext: EditText) {
                hideSoftKeyboard(this@MinePhoneVerifyActivity, edittext)
            }
        }

    // 發送驗證碼，成功後開始倒數
    private fun sendOtp() {
        // The lambda runs only after the request succeeds, so a failed request leaves the
        // countdown stopped.
        requestOtp(this, getPhoneNumber()) {
            Log.d(TAG, "otpSend: ")
            binding.editPhoneOtp.startResendCountdown()
        }
    }

    private fun isInputValid(): Boolean {
        // 先觸發所有欄位的驗證
        validateInputs()
        val isPhoneValid =
            if (AppGlobals.countryTheme == "vi") {
                (editVerifyPhone as? CustomEditText)?.validate()?.not()
            } else {
                (editVerifyPhone as? CustomRegisterEditText)?.validate()?.not()
            }

        // Null, meaning the phone view was not of the expected type, counts as invalid.
        return isPhoneValid ?: false
    }

    private fun validateInputs() {
        if (AppGlobals.countryTheme == "vi") {
            (editVerifyPhone as? CustomEditText)?.let { it.validate() }
        } else {
            (editVerifyPhone as? CustomRegisterEditText)?.let { it.validate() }
        }
        binding.editPhoneOtp.validate()
    }

    private fun setEndButtonState(enable: Boolean) {
        binding.editPhoneOtp.apply {
            // Color and enabled state are set together so the button never looks active while it
            // cannot be pressed.
            setEndButtonEnableColor(enable)
            setEndButtonEnable(enable)
        }
    }
    // #endregion

    private fun navigateBack() {
        when (verifyFromType) {
            // Callers that pass 1468 are sent to the main Home page with is_login_extra set to
            // true instead of simply closing this screen.
            1468 -> {
                val bundle = Bundle(bundleOf("is_login_extra" to true))
                navigateToMain(this, NavPage.Main.Home(), bundle)
            }

            else -> {
                // super is used because this class's own onBackPressed calls navigateBack, and
                // calling it here would recurse without end.
                super.onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        navigateBack()
    }

    /**
     * Delivered on the main thread, so navigateBack can touch UI directly; a logout leaves this
     * screen by the same route as the back button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogoutEvent) {
        Log.i("BaseActivity", "LogoutEvent")
        navigateBack()
    }

    companion object {
        private const val TAG = "MinePhoneVerifyAct"
    }
}
