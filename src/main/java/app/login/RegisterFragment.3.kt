/*
 * Drives an account sign-up screen with a full form and a quick phone form, chosen by mode. A
 * click enters onRegisterClick, which validates the current form's fields and then either opens a
 * captcha dialog or calls submitRegister. submitRegister copies only the visible fields into a
 * RegisterInput and passes it to registerViewModel. Results come back as RepoApiResult flows that
 * the observe methods collect: a captcha ticket calls submitRegister again with that ticket, an
 * account check stores the accepted user name, and a quick-registration success opens a follow-up
 * activity through activityLauncher. Loading state and messages go through the activity-scoped
 * gameCateViewModel, and reset and step events arrive from the activity-scoped registerPresenter.
 */
package app.login

import android.content.Intent
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.binding.RegisterBinding
import app.coroutine.launchAndCollect
import app.coroutine.md5
import app.core.AppGlobals
import app.core.NavRoutes
import delegate.ViewBindingProperty
import app.launcher.ActivityLauncher
import app.launcher.ActivityLauncherOwner
import logging.Logger
import app.presenter.RegisterPresenter
import app.util.InputValidator
import app.viewmodel.CaptchaViewModel
import app.viewmodel.GameCateViewModel
import cn.jpush.android.api.JPushInterface
import fragment.BaseBindingFragment
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.AgentInfo
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CaptchaVerifyInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.RegisterInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.ValidCodeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.setInviteCodeParameter
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CaptchaVerifyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckExistAccountOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomEditText
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

abstract class RegisterFragment : BaseBindingFragment<RegisterBinding>(), ActivityLauncherOwner {

    private var isFromQuickRegister = false
    private var hasRegistered = false

    // 0 = normal registration form, 1 = quick registration form
    var mode = 0

    /**
     * Must be assigned before a quick-registration success arrives, because
     * observeQuickRegisterResult launches the follow-up activity through it.
     */
    lateinit var activityLauncher: ActivityLauncher

    /**
     * Scoped to the activity, so every fragment of that activity shares this instance and its
     * reset and step events.
     */
    val registerPresenter: RegisterPresenter by ViewBindingProperty {
        ViewModelProvider(requireActivity())[RegisterPresenter::class.java]
    }

    /**
     * Scoped to this fragment, so a pending captcha verification does not outlive the fragment.
     */
    private val captchaViewModel: CaptchaViewModel by ViewBindingProperty {
        ViewModelProvider(this)[CaptchaViewModel::class.java]
    }

    /**
     * Activity-scoped holder of the shared loading flag and message display that every path here
     * reports to.
     */
    private val gameCateViewModel: GameCateViewModel by ViewBindingProperty {
        ViewModelProvider(requireActivity())[GameCateViewModel::class.java]
    }

    private val registerViewModel: RegisterViewModel by ViewBindingProperty {
        ViewModelProvider(this)[RegisterViewModel::class.java]
    }

    override val binding: RegisterBinding by ViewBindingProperty {
        RegisterBinding.bind(requireView())
    }

    private val agentInfo = AgentInfo()

    // User name of the last successful account check
    private var checkedUserName = ""

    /**
     * Sent as validCodeIdentity when the verification block is shown, and passed as the last
     * identity when a new code is requested, so both requests refer to the same code.
     */
    private var validCodeIdentity = ""

    /**
     * Checked in validateForm only when mode is 0; while the list is empty the full form passes
     * field validation.
     */
    private var registerFields: List<CustomEditText> = emptyList()

    /**
     * Checked in validateForm only when mode is 1, stopping at the first field that fails.
     */
    private var quickRegisterFields: List<CustomEditText> = emptyList()

    /**
     * Fragment-scoped holder of the withdrawal password; its value is only sent when its own
     * validation reports no error.
     */
    private val passwordLoader: PasswordLoader by viewModels()

    companion object {
        private val TAG = RegisterFragment::class.java.simpleName
    }

    /**
     * An empty ticket means no captcha was solved, and the ticket field is then left unset. Hidden
     * fields are skipped, so their stale text is never sent.
     */
    private fun submitRegister(ticket: String = "") {
        gameCateViewModel.setLoading(true)
        val views = binding
        val input = RegisterInput()
        input.userName = views.editUserName.content.trim()
        // The password is trimmed before hashing, so " abc " and "abc" produce the same hash.
        input.password = md5(views.editPassword.content.trim())
        input.loginSrc = 2
        input.deviceSn = JPushInterface.getRegistrationID(requireActivity().applicationContext)
        if (ticket.length > 0) {
            input.ticket = ticket
        }
        if (views.editRealName.visibility == View.VISIBLE) {
            input.fullName = InputValidator.formatFullName(views.editRealName.content.trim())
        }
        if (views.editBirthday.visibility == View.VISIBLE) {
            // The birthday text is formatted according to the app region, so the same field
            // content can reach the server in two formats.
            input.birthDay = if (AppGlobals.region == "ph") {
                TimeUtil.formatPhBirthday(views.editBirthday.content.trim())
            } else {
                TimeUtil.formatBirthday(views.editBirthday.content.trim())
            }
        }
        if (views.llBlockWithdrawalPwd.visibility == View.VISIBLE && !passwordLoader.hasError()) {
            input.fundPwd = md5(passwordLoader.password)
        }
        // Optional contact fields are sent only when visible and non-empty, whereas email and
        // phone are sent whenever visible, even if blank.
        if (views.editRegisterQq.visibility == View.VISIBLE && views.editRegisterQq.content.length > 0) {
            input.QQ = views.editRegisterQq.content.trim()
        }
        if (views.editRegisterMail.visibility == View.VISIBLE) {
            input.email = views.editRegisterMail.content.trim()
        }
        if (views.editRegisterPhone.visibility == View.VISIBLE) {
            input.phone = views.editRegisterPhone.content.trim()
        }
        if (views.editRegisterWechat.visibility == View.VISIBLE && views.editRegisterWechat.content.length > 0) {
            input.wechat = views.editRegisterWechat.content.trim()
        }
        if (views.editRegisterZalo.visibility == View.VISIBLE && views.editRegisterZalo.content.length > 0) {
            input.zalo = views.editRegisterZalo.content.trim()
        }
        if (views.editRegisterFacebook.visibility == View.VISIBLE && views.editRegisterFacebook.content.length > 0) {
            input.facebook = views.editRegisterFacebook.content.trim()
        }
        if (views.editRegisterWhatsapp.visibility == View.VISIBLE && views.editRegisterWhatsapp.content.length > 0) {
            input.whatsapp = views.editRegisterWhatsapp.content.trim()
        }
        if (views.editRegisterTelegram.visibility == View.VISIBLE && views.editRegisterTelegram.content.length > 0) {
            input.telegram = views.editRegisterTelegram.content.trim()
        }
        // The invite code is always passed, even if the field is empty; setInviteCodeParameter
        // decides how it lands on the input.
        input.setInviteCodeParameter(binding.editInviteCode.content.trim())
        // The identity and the typed code go together only while the verification block is
        // visible.
        if (views.blockVerification.visibility == View.VISIBLE) {
            input.validCodeIdentity = validCodeIdentity
            input.validCode = views.editVerifyCode.content.trim()
        }
        if (views.editRegisterPhoneCode.visibility == View.VISIBLE) {
            input.securityCode = views.editRegisterPhoneCode.content.trim()
        }
        registerViewModel.register(input, "A0014")
    }

    private fun verifyCaptcha(input: CaptchaVerifyInput) {
        captchaViewModel.verify(input)
    }

    private fun View.setViewVisibleByFlag(flag: String) {
        // Only the exact string "1" shows the view; any other flag, including an empty one, hides
        // it with GONE, so it takes no layout space.
        visibility = if (flag == "1") View.VISIBLE else View.GONE
    }

    private fun requestQuickRegister() {
        val views = binding
        val phone = views.editQuickPhone.content.trim()
        val phoneCode = views.editQuickPhoneCode.content.trim()
        registerViewModel.quickRegister(phone, phoneCode)
    }

    private fun validateForm(): Boolean {
        // In both modes a failed field is one whose validate() returns true.
        hideKeyboard()
        val views = binding
        val currentMode = mode
        if (currentMode != 0) {
            if (currentMode == 1) {
                for (editText in quickRegisterFields) {
                    if (editText.validate()) {
                        return false
                    }
                }
            }
        } else {
            // Every field is validated so that all errors are shown at once
            var isValid = true
            // A visible verify-code error marks the form invalid even when every field passes its
            // own check.
            for (editText in registerFields) {
                if (editText.validate() || views.llVerifyCodeError.visibility == View.VISIBLE) {
                    isValid = false
                }
            }
            if (views.llBlockWithdrawalPwd.visibility == View.VISIBLE) {
                // The withdrawal password is validated only while its block is visible, so a
                // hidden block never blocks submission.
                passwordLoader.validate()
                if (passwordLoader.hasError()) {
                    isValid = false
                }
            }
            if (!isValid) {
                return false
            }
        }
        return true
    }

    private fun proceedAfterRegister() {
        // After a full registration, the quick form is shown when the config flag is "1", unless
        // the user came from it; otherwise the presenter navigates back.
        if (AppConfigManager.appConfig.enableQuickRegister == "1" && !isFromQuickRegister) {
            showQuickRegister()
        } else {
            registerPresenter.navigateBack()
        }
    }

    private fun refreshValidCode() {
        // A new verification code is requested only when the config flag is exactly "1".
        if (AppConfigManager.appConfig.enableRegValidCode == "1") {
            registerViewModel.loadValidCode(ValidCodeInput().setLastIdentity(validCodeIdentity))
        }
    }

    private fun observeCaptchaVerify() {
        captchaViewModel.verifyResult.launchAndCollect(this) { result ->
            if (result != RepoApiResult.Loading && result is RepoApiResult.Success<*>) {
                try {
                    // A success with null data is dropped silently. A missing or empty ticket
                    // shows the server message, and a present ticket resubmits the form with it.
                    val data = result.data as CaptchaVerifyOutput? ?: return@launchAndCollect
                    val ticket = data.t
                    if (ticket.isNullOrEmpty()) gameCateViewModel.showMessage(data.msg ?: "") else submitRegister(ticket)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun observeAccountCheck() {
        registerViewModel.accountCheckResult.launchAndCollect(this) { result ->
            if (result is RepoApiResult.Success<*>) {
                Logger.tag(TAG).debug("==> \u8a3b\u518a\u5e33\u865f\u6aa2\u67e5 \u6210\u529f!!!")
                try {
                    // The data is a pair of the checked user name and the server output; the name
                    // is stored only when the output reports success.
                    val data = result.data as Pair<*, *>?
                    val output: BaseOutput? = if (data != null) {
                        data.second as CheckExistAccountOutput?
                    } else {
                        null
                    }
                    if (output != null && output.success == true) {
                        checkedUserName = (result.data as Pair<*, *>).first as String
                        // Revalidates the user name field so it can use the newly stored name.
                        binding.editUserName.refreshValidation()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (result is RepoApiResult.Error) {
                Logger.tag(TAG).error("==> \u8a3b\u518a\u5e33\u865f\u6aa2\u67e5 \u5931\u6557!!!")
                // Clearing the stored name after a failed check keeps a stale name from counting
                // as verified. Loading results are ignored.
                checkedUserName = ""
            }
        }
    }

    private fun observeQuickRegisterResult() {
        registerViewModel.quickRegisterResult.launchAndCollect(this) { result ->
            if (result is RepoApiResult.Loading) {
                gameCateViewModel.setLoading(true)
            } else if (result is RepoApiResult.Success<*>) {
                gameCateViewModel.setLoading(false)
                val data = result.data as BaseResponseData<*>?
                if (data != null && data.isSuccess()) {
                    val views = binding
                    val inviteCode: String
                    var superId = ""
                    // Agent data takes priority over the typed invite code. With both agent values
                    // empty, the typed code is sent with no super ID. With both set, the invite
                    // code is blank and the super ID is sent. With only one set, that one value is
                    // sent and the other stays empty.
                    if (agentInfo.superUserID.length == 0 && agentInfo.inviteCode.length == 0) {
                        inviteCode = views.editQuickInviteCode.content.trim()
                    } else {
                        inviteCode = if (agentInfo.inviteCode.length > 0 && agentInfo.superUserID.length > 0) {
                            ""
                        } else {
                            agentInfo.inviteCode
                        }
                        superId = agentInfo.superUserID
                    }
                    val intent = Intent(requireContext(), NavRoutes.quickRegisterActivity())
                    intent.putExtra("full_name", views.editQuickFullName.content.trim())
                    intent.putExtra("phone", views.editQuickPhone.content.trim())
                    intent.putExtra("invite_code", inviteCode)
                    intent.putExtra("super_id", superId)
                    activityLauncher.launch(intent)
                } else {
                    // A non-success body shows its error message, or an empty message when there
                    // is none.
                    val errorData = result.data as BaseResponseData<*>?
                    gameCateViewModel.showMessage(errorData?.errorOutput?.msg ?: "")
                }
            } else if (result is RepoApiResult.Error) {
                // Loading is turned off before the error is handled, so the form becomes usable
                // again.
                gameCateViewModel.setLoading(false)
                // Codes 1333 and 1334 reject the entered verification code
                if (result.error.code != 1333) {
                    if (result.error.code == 1334) {
                        // Clearing the code field makes the user enter a new code before retrying.
                        binding.editQuickPhoneCode.content = ""
                    }
                } else {
                    binding.editQuickPhoneCode.content = ""
                }
                gameCateViewModel.showMessage(result.error.msg ?: "")
            }
        }
    }

    fun observeResetEvent() {
        registerPresenter.resetEvent.launchAndCollect(this) {
            resetForm()
        }
    }

    /**
     * The captcha step applies only to the full form and only when both captcha flags are enabled;
     * the ticket comes back through observeCaptchaVerify, which then submits.
     */
    fun onRegisterClick() {
        val manager = AppConfigManager
        if (manager.isEnableSystemCaptcha() && manager.isEnableRegCaptcha() && mode == 0) {
            if (validateForm()) {
                showCaptchaDialog()
            } else {
                // A failed validation turns loading off in both branches, so a spinner started
                // elsewhere does not stay up.
                gameCateViewModel.setLoading(false)
            }
        } else if (validateForm()) {
            submitRegister()
        } else {
            gameCateViewModel.setLoading(false)
        }
    }

    fun observeStepEvent() {
        registerPresenter.stepEvent.launchAndCollect(this) {
            goToNextStep()
        }
    }
}
