/*
 * Drives an abstract registration screen: it shows or hides form fields from the app config, reads
 * the inputs, requests verification and SMS codes, opens captcha, birthday and OTP dialogs, and
 * pauses the banner carousel while the page scrolls. The listener callbacks live in the companion
 * object as static helpers that take the fragment or binding as an argument and forward to its
 * instance methods. GameCateViewModel is scoped to the host activity and carries the shared
 * loading flag and messages, while AccountViewModel is scoped to this fragment and issues the code
 * requests. SMS results come back through the flow collected in requestSmsCode, which clears the
 * loading flag and sends every failure path to showSmsError.
 */
package app.login

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.R
import app.base.BaseCompatActivity
import app.base2.BaseActivity
import app.binding.RegisterBinding
import app.captcha.CaptchaDialog
import app.chat.DensityUtils
import app.coroutine.CoroutineLauncher
import app.coroutine.collectWithLoadingState
import app.core.NavRoutes
import delegate.ViewBindingProperty
import app.dialog.AgeDatePickerFragment
import app.launcher.ActivityLauncherOwner
import app.os.BundleUtils
import app.util.ClickTracker
import app.util.InputGroupValidator
import app.util.InputValidator
import app.util.JumpUtil
import app.util.ToastUtil
import app.util.handleBannerJump
import app.viewmodel.AccountViewModel
import app.viewmodel.GameCateViewModel
import com.stx.xhb.androidx.XBanner
import fragment.BaseBindingFragment
import java.util.Locale
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.AgentInfo
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.ValidCodeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.base.dialog.BaseOtpVerifyDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.captcha.CaptchaEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomEditText
import timber.log.Timber

abstract class RegisterFragment : BaseBindingFragment<RegisterBinding>(), ActivityLauncherOwner {

    private var mode = 0

    companion object {
        /**
         * Class simple name, used as the Timber tag for the SMS log lines.
         */
        private val TAG: String = RegisterFragment::class.java.simpleName

        private fun submitFromKeyboard(fragment: RegisterFragment) {
            fragment.checkCaptchaAndSubmit()
        }

        /**
         * Precondition: images holds ConfigOutput.ImageData and position indexes into it,
         * otherwise the cast or index throws. The banner's own context is used for the jump.
         */
        private fun onBannerItemClick(
            banner: XBanner,
            images: List<*>,
            clickedBanner: XBanner,
            model: Any,
            view: View,
            position: Int
        ) {
            handleBannerJump(banner.context, images[position] as ConfigOutput.ImageData)
        }

        private fun onPasswordKey(fragment: RegisterFragment, view: View?, keyCode: Int, event: KeyEvent): Boolean {
            // Only the key-up half of Enter submits, so one press triggers one submit. Returning
            // false leaves the event unconsumed for the field's default handling.
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                fragment.checkCaptchaAndSubmit()
            }
            return false
        }

        /**
         * 捲動超過 88dp 停止 banner 輪播，回到 88dp 以內再恢復
         */
        private fun onBannerScrollChange(
            autoPlaying: BooleanRef,
            binding: RegisterBinding,
            view: View?,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            // 介於 0 與 1 之間的值按 1 計
            val stopOffset = (DensityUtils.getDensity() * 88f)
                .let { if (it > 0f && it < 1f) 1f else it }
                .roundToInt()
            if (scrollY >= stopOffset && autoPlaying.element) {
                binding.banner.stopAutoPlay()
                autoPlaying.element = false
            } else {
                // Same 88dp value as stopOffset, so there is no gap between the two states: at
                // density 2.0, scrollY 175 restarts play and scrollY 176 stops it.
                val startOffset = (88f * DensityUtils.getDensity())
                    .let { if (it > 0f && it < 1f) 1f else it }
                    .roundToInt()
                if (scrollY < startOffset && !autoPlaying.element) {
                    binding.banner.startAutoPlay()
                    autoPlaying.element = true
                }
            }
        }

        private fun onBirthdayClick(fragment: RegisterFragment, it: View) {
            ClickTracker.track(it)
            fragment.showDatePicker()
        }

        private fun onValidCodeClick(fragment: RegisterFragment, view: View) {
            ClickTracker.track(view)
            // countryCode may still be null here and is passed through as it is.
            fragment.registerPresenter.getValidCode(ValidCodeInput().setLastIdentity(fragment.countryCode))
        }

        private fun onValidCodeRefreshClick(fragment: RegisterFragment, view: View) {
            ClickTracker.track(view)
            fragment.registerPresenter.getValidCode(ValidCodeInput().setLastIdentity(fragment.countryCode))
        }

        private fun onServiceClick(fragment: RegisterFragment, view: View) {
            ClickTracker.track(view)
            // If the host is not a BaseCompatActivity, the safe cast hands null to
            // openRegisterService.
            val activity = fragment.requireActivity()
            JumpUtil.openRegisterService(activity as? BaseCompatActivity)
        }

        private fun onFastPhoneChanged(binding: RegisterBinding, phone: CustomEditText, it: String) {
            // The send-code button on the fast phone-code field is enabled exactly when
            // phone.checkError() returns false, and only if the field has an end button at all.
            if (binding.editFastPhoneCode.hasEndButton()) {
                binding.editFastPhoneCode.setEndButtonEnable(!phone.checkError())
            }
        }

        private fun reloadConfig(fragment: RegisterFragment) {
            fragment.configPresenter.reload()
        }

        private fun registerMail(binding: RegisterBinding): String {
            // These three readers return raw content without trimming, unlike the phone number,
            // which is trimmed before use.
            return binding.editRegisterMail.getContent()
        }

        private fun passwordContent(fragment: RegisterFragment): String {
            return fragment.binding.editPassword.getContent()
        }

        private fun accountContent(fragment: RegisterFragment): String {
            return fragment.binding.editAccount.getContent()
        }

        private fun onRegisterPhoneChanged(binding: RegisterBinding, phone: CustomEditText, it: String) {
            if (binding.editRegisterPhoneCode.hasEndButton()) {
                binding.editRegisterPhoneCode.setEndButtonEnable(!phone.checkError())
            }
        }

        private fun onAgreeChanged(fragment: RegisterFragment, binding: RegisterBinding, checked: Boolean, source: Int) {
            // Unchecking does nothing. Checking waits 200 ms and then scrolls by the root view's
            // height, which takes the form to its bottom.
            if (checked) {
                fragment.lifecycleScope.launch(Dispatchers.Default) {
                    delay(200L)
                    binding.scrollView.smoothScrollTo(0, binding.root.height)
                }
            }
        }
    }

    var bindingSuccess = false

    private var firstText: String? = null

    private var countryCode: String? = null

    var enabled = false

    var bannerImages: MutableList<ConfigOutput.ImageData>? = null

    /**
     * A fresh AgentInfo per fragment instance.
     */
    private val agentInfo = AgentInfo()

    /**
     * Obtained from the activity's ViewModelProvider, so this instance is shared with anything
     * else in the same activity that asks for GameCateViewModel.
     */
    private val loginPresenter: GameCateViewModel by ViewBindingProperty {
        ViewModelProvider(requireActivity())[GameCateViewModel::class.java]
    }

    /**
     * Created on first use. clearAllInputs calls clearFocus on it.
     */
    private val loader by lazy { InputGroupValidator() }

    /**
     * Scoped to this fragment, so it is recreated along with the fragment, not shared with the
     * activity.
     */
    private val registerPresenter: AccountViewModel by ViewBindingProperty {
        ViewModelProvider(this)[AccountViewModel::class.java]
    }

    /**
     * 获取验证码
     */
    private fun requestSmsCode() {
        registerPresenter.sendSmsFlow.collectWithLoadingState(this) {
            // Loading turns the shared spinner on. Every Success path turns it off, either
            // directly or through showSmsError. States other than Loading, Success and Error are
            // ignored.
            when (it) {
                is RepoApiResult.Loading -> loginPresenter.setLoading(true)
                is RepoApiResult.Success -> {
                    try {
                        loginPresenter.setLoading(false)
                        val output = it.data
                        // A Success with null data is still treated as a failure and reported with
                        // an empty ErrorOutput.
                        if (output == null) {
                            showSmsError(ErrorOutput())
                            return@collectWithLoadingState
                        }
                        // Only an explicit true counts; a null success flag falls through to the
                        // error branch.
                        if (output.success == true) {
                            Timber.tag(TAG)
                                .d("==> 獲取手機驗證碼 成功!!!")
                            ToastUtil.showIconToastLayout(
                                requireContext(),
                                getString(R.string.sms_code_sent),
                                R.drawable.ic_toast_success,
                                R.layout.toast_icon
                            )
                        } else {
                            showSmsError(output.errorOutput)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any exception while handling the result is shown to the user through its
                        // message.
                        showSmsError(ErrorOutput(e.message))
                    }
                }

                is RepoApiResult.Error -> showSmsError(it.error)

                else -> {}
            }
        }
    }

    private fun showSmsError(error: ErrorOutput) {
        Timber.tag(TAG)
            .e("==> 獲取手機驗證碼 失敗!!! ")
        loginPresenter.setLoading(false)
        // A null msg becomes an empty string, so a message is always sent, even a blank one.
        loginPresenter.showMessage(error.msg ?: "")
    }

    private fun showCaptchaDialog() {
        // The captcha is shown in the current locale's language. Its result is turned into a
        // verify input and passed to verifyCaptcha.
        val sheet = CaptchaDialog(AppConfigManager.getCurrentLocaleType().langCode)
        sheet.setListener(object : CaptchaDialog.OnCaptchaListener {
            override fun onCaptchaResult(entity: CaptchaEntity) {
                verifyCaptcha(entity.buildVerifyInput())
            }
        })
        sheet.show(parentFragmentManager, "CaptchaDialog")
    }

    /**
     * Calls checkError on every registration and fast-registration field in a fixed order, and
     * clears the validator group's focus partway through the list.
     */
    private fun clearAllInputs() = with(binding) {
        editInviteCode.checkError()
        editAccount.checkError()
        editPassword.checkError()
        editPasswordConfirm.checkError()
        editRealName.checkError()
        editBirthday.checkError()
        loader.clearFocus()
        editValidCode.checkError()
        editRegisterPhoneCode.checkError()
        editRegisterPhone.checkError()
        editRegisterQq.checkError()
        editRegisterMail.checkError()
        editRegisterWechat.checkError()
        editRegisterZalo.checkError()
        editRegisterFacebook.checkError()
        editRegisterWhatsapp.checkError()
        editRegisterTelegram.checkError()
        editFastAccount.checkError()
        editFastRealName.checkError()
        editFastPhone.checkError()
        editFastPhoneCode.checkError()
    }

    /**
     * 驗證手機號
     */
    private fun verifyPhoneInput() {
        val phoneNumber = binding.editRegisterPhone.getContent().trim()
        // A non-null phoneInfo is the error text. If the host is not a BaseActivity, no dialog
        // appears and no SMS is sent either.
        val phoneInfo = InputValidator.getPhoneError(phoneNumber, R.string.phone_number)
        if (phoneInfo != null) {
            (activity as? BaseActivity)?.let {
                it.showErrorDialogWithButton(
                    getString(R.string.dialog_title), phoneInfo, null
                )
            }
        } else {
            // The trimmed number is sent, so surrounding spaces never reach the request.
            registerPresenter.sendSms(phoneNumber)
        }
    }

    private fun applyFieldConfig() {
        with(binding) {
            // Each field's visibility follows its own config flag. Only flags read here have an
            // effect; every other field keeps its layout visibility.
            setViewVisibleByFlag(editRealName, AppConfigManager.getAppConfig().enableFullName)
            setViewVisibleByFlag(editFastRealName, AppConfigManager.getAppConfig().enableFullName)
            setViewVisibleByFlag(editBirthday, AppConfigManager.getAppConfig().dateOfBirth)
            setViewVisibleByFlag(llBlockWithdrawalPwd, AppConfigManager.getAppConfig().enableFundPwd)
            setViewVisibleByFlag(blockVerification, AppConfigManager.getAppConfig().enableRegValidCode)
            setViewVisibleByFlag(editRegisterPhone, AppConfigManager.getAppConfig().enablePhone)
            setViewVisibleByFlag(editRegisterQq, AppConfigManager.getAppConfig().enableQQ)
            setViewVisibleByFlag(editRegisterMail, AppConfigManager.getAppConfig().enableEmail)
            setViewVisibleByFlag(editRegisterWechat, AppConfigManager.getAppConfig().enableWechat)
            setViewVisibleByFlag(editRegisterZalo, AppConfigManager.getAppConfig().enableZalo)
            setViewVisibleByFlag(editRegisterFacebook, AppConfigManager.getAppConfig().enableFacebook)
            setViewVisibleByFlag(editRegisterWhatsapp, AppConfigManager.getAppConfig().enableWhatsApp)
            setViewVisibleByFlag(editRegisterTelegram, AppConfigManager.getAppConfig().enableTelegram)
            setViewVisibleByFlag(editRegisterPhoneCode, AppConfigManager.getAppConfig().enableSmsValidCode)
        }
    }

    /**
     * 選生日
     */
    private fun showDatePicker() {
        val dialog = AgeDatePickerFragment()
        // The callback runs in the dialog's lifecycleScope on Main, so an exception there goes to
        // the shared handler. Month is zero-based, so year 1990, month 0, day 5 becomes
        // "01/05/1990" (MM/DD/YYYY).
        dialog.setOnDateSet { _, year, month, dayOfMonth ->
            dialog.lifecycleScope.launch(Dispatchers.Main + CoroutineLauncher.exceptionHandler()) {
                binding.editBirthday.apply {
                    setContent(
                        String.format(
                            Locale.getDefault(),
                            "%02d/%02d/%04d",
                            month + 1,
                            dayOfMonth,
                            year
                        )
                    )
                    setMotionLayoutTransition(true)
                }
            }
        }
        // Cancelling empties the birthday and reverses the field's motion transition, so the field
        // looks unfilled again.
        dialog.setOnCancel {
            binding.editBirthday.apply {
                setContent("")
                setMotionLayoutTransition(false)
            }
        }
        dialog.show(childFragmentManager, "DatePickerDialogFragment")
    }

    private fun showOtpDialog() {
        // The dialog class comes from NavRoutes and is built through its no-arg constructor. It
        // must be both a DialogFragment and a BaseOtpVerifyDialog, or one of the casts throws.
        val fragment: Fragment = NavRoutes.bindOtpVerifyDialog.getConstructor().newInstance() as DialogFragment
        val args = BundleUtils.newBundle()
        // The dialog gets the trimmed fast-registration phone under the "phone" argument key.
        args.putString("phone", binding.editFastPhone.getContent().trim())
        fragment.arguments = args
        val dialog = fragment as BaseOtpVerifyDialog
        // On a code, the dialog closes first and the code is then handed to dispatchInput.
        dialog.setListener { code ->
            dialog.dismiss()
            dispatchInput(code)
        }
        dialog.show(parentFragmentManager, null)
    }
}
