package app.login

import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.R
import app.binding.RegisterBinding
import app.coroutine.collectWithLifecycle
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import app.util.BitmapDecoder
import app.util.hideSoftInput
import app.util.showCenteredLongToast
import app.viewmodel.AppViewModelFactory
import app.viewmodel.CaptchaViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import delegate.ViewBindingProperty
import fragment.BaseBindingFragment
import launcher.ActivityLauncher
import launcher.ActivityLauncherOwner
import logging.Logger
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.ValidCodeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomEditText

abstract class RegisterFragment: BaseBindingFragment<RegisterBinding>(),
    ActivityLauncherOwner {
    
    private var bindingSuccess = false
    private var isProcessing = false
    private var minHeight = 0
    private lateinit var activityLauncher: ActivityLauncher
    
    /**
     * Scoped to this fragment, so its state is dropped with the fragment.
     */
    private val loginViewModel: LoginViewModel by ViewBindingProperty {
        ViewModelProvider(this)[LoginViewModel::class.java]
    }
    /**
     * Scoped to the activity, so loading and message state are shared with other screens of the
     * same activity.
     */
    private val mainViewModel: MainViewModel by ViewBindingProperty {
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }
    /**
     * Activity-scoped and built through the shared factory, so every fragment of the activity gets
     * the same instance.
     */
    val userViewModel: UserViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty {
            ViewModelProvider(requireActivity(), factory)[UserViewModel::class.java]
        }
    }
    /**
     * Fragment-scoped, unlike userViewModel, even though it uses the same factory.
     */
    private val captchaViewModel: CaptchaViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty {
            ViewModelProvider(this, factory)[CaptchaViewModel::class.java]
        }
    }
    override val binding: RegisterBinding by ViewBindingProperty {
        // Inflated with no parent and not attached here; the base fragment decides where the root
        // view goes.
        RegisterBinding.inflate(layoutInflater, null, false)
    }
    
    private val agentInfo = AppConfigManager.agentInfo
    
    private var account = ""
    
    // identity of the last captcha image, sent back when a new one is requested
    private var identity = ""
    
    private var primaryItems: List<Any> = ArrayList()
    private var secondaryItems: List<Any> = ArrayList()
    
    /**
     * createLoader runs only on first access to helper.value, not when the fragment is built.
     */
    private val helper =
        lazy {
            createLoader()
        }
    
    
    private val edittextManager =
        object: CustomEditText.EditListener {
            
            override fun onFocusLost(editView: CustomEditText) {
                // Only the account field triggers a server check on focus loss, and only when it
                // holds non-blank text.
                if (editView.id == binding.editAccount.id && !binding.editAccount.content.isBlank()) {
                    loginViewModel.checkAccount(binding.editAccount.content)
                }
            }
            
            override fun onInputStateChanged(changed: Boolean) {
                userViewModel.notifyInputChanged()
            }
            
            override fun onEndButtonClick(editView: CustomEditText) {
                when (editView.id) {
                    binding.editPhone.id -> {
                        onPhoneNext()
                    }
                    
                    binding.editFastRegisterPhoneOtp.id -> {
                        Logger.tag(TAG)
                            .debug("onEndButtonClick: binding.editFastRegisterPhoneOtp click")
                        onShowOtpDialog()
                    }
                }
            }
            
            override fun onShowError(errorMessage: String) {
                with(binding) {
                    // only shown while the verification block is visible
                    llVerifyCodeError.visibility =
                        if (errorMessage.isNotEmpty() && blockVerification.visibility == View.VISIBLE) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    // The text is updated even when the error row stays hidden.
                    tvVerifyCodeError.text = errorMessage
                }
            }
            
            override fun hideKeyboard(edittext: EditText) {
                requireActivity().hideSoftInput(edittext)
            }
        }
    
    
    // Observes the captcha image results.
    private fun loadCaptcha() {
        // Results arrive through collectWithLifecycle tied to this fragment; each call of this
        // method starts another collection.
        loginViewModel
            .captchaFlow().collectWithLifecycle(this) { result ->
                when (result) {
                    is RepoApiResult.Success -> {
                        try {
                            val resp = result.data
                            
                            // A success result without a body is treated like a failure, with an
                            // empty ErrorOutput.
                            if (resp == null) {
                                showCaptchaError(ErrorOutput())
                                return@collectWithLifecycle
                            }
                            // Anything other than true, including null, takes the error branch and
                            // shows the response message.
                            if (resp.success == true) {
                                Logger.tag(TAG)
                                    .info(
                                        "獲取 驗證碼圖示 成功'!!!"
                                    )
                                val input = resp.t
                                val lastIdentity = input?.identity ?: ""
                                
                                // Kept so that a later captcha request after a failed registration
                                // can send it back through setLastIdentity; a missing identity is
                                // stored as an empty string.
                                identity = lastIdentity
                                
                                // decode image data
                                val imgData = resp.t?.img
                                val bp = BitmapDecoder.decode(imgData)
                                
                                // update UI
                                with(binding) {
                                    imgCaptcha.setImageBitmap(bp)
                                    imgCaptcha.visibility = View.VISIBLE
                                }
                            } else {
                                showCaptchaError(ErrorOutput(resp.msg))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showCaptchaError(ErrorOutput(e.message))
                        }
                    }
                    
                    is RepoApiResult.Error -> {
                        showCaptchaError(result.error)
                    }
                    
                    // INVISIBLE rather than GONE keeps the image's space in the layout while a new
                    // captcha loads, so the form does not shift.
                    RepoApiResult.Loading -> {
                        binding.imgCaptcha.visibility = View.INVISIBLE
                    }
                    
                    else -> {}
                }
            }
    }
    
    private fun guestLogin() {
        loginViewModel
            .loginFlow().collectWithLifecycle(this) { result ->
                when (result) {
                    is RepoApiResult.Success -> {
                        try {
                            // Loading is cleared before anything else, so a null body, a failed
                            // response or a thrown exception all leave the spinner off.
                            mainViewModel.setLoading(false)
                            
                            val resp = result.data
                            
                            if (resp == null) {
                                showGuestLoginError(ErrorOutput())
                                return@collectWithLifecycle
                            }
                            if (resp.isSuccess) {
                                Logger.tag(TAG)
                                    .info(
                                        "遊客登入成功!!!"
                                    )
                                // Login data and token are stored before completeLogin is called.
                                UserDataManager.setLoginData(resp.t)
                                // A missing token is saved as an empty string.
                                LoginManager.saveToken(
                                    resp.t?.token
                                        ?: ""
                                )
                                userViewModel.completeLogin()
                            } else {
                                showGuestLoginError(ErrorOutput(resp.message))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // An empty message is replaced with the generic failure text in
                            // showGuestLoginError.
                            showGuestLoginError(ErrorOutput(""))
                        }
                    }
                    
                    is RepoApiResult.Error -> {
                        showGuestLoginError(result.error)
                    }
                    
                    is RepoApiResult.Loading -> {
                        mainViewModel.setLoading(true)
                    }
                    
                    else -> {}
                }
            }
    }
    
    
    private fun register() {
        loginViewModel
            .registerFlow().collectWithLifecycle(this) { result ->
                when (result) {
                    is RepoApiResult.Success -> {
                        try {
                            // Loading is cleared first for the same reason as in guestLogin: every
                            // success-path outcome, including exceptions, ends with the spinner
                            // off.
                            mainViewModel.setLoading(false)
                            
                            val resp = result.data
                            if (resp == null) {
                                showRegisterError(ErrorOutput())
                                return@collectWithLifecycle
                            }
                            if (resp.isSuccess) {
                                Logger.tag(TAG)
                                    .debug(
                                        "==> 註冊帳號 成功!!! 直接登入"
                                    )
                                UserDataManager.setLoginData(resp.t)
                                LoginManager.saveToken(resp.t?.token)
                                // 進入 下一步
                                onVerifyStep()
                                requireContext().showCenteredLongToast(
                                    getString(
                                        R.string.text_register_to_verify
                                    )
                                )
                            } else {
                                showRegisterError(resp.errorOutput)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            val output = ErrorOutput()
                            output.msg = e.message
                            showRegisterError(output)
                        }
                    }
                    
                    is RepoApiResult.Error -> {
                        showRegisterError(result.error)
                    }
                    
                    else -> {}
                }
            }
    }
    
    
    private fun showCaptchaError(it: ErrorOutput) {
        Logger.tag(TAG)
            .info(
                "獲取 驗證碼圖示 失敗'!!! $it"
            )
        requireContext().showCenteredLongToast(getString(R.string.text_captcha_error))
        with(binding) {
            // The old image is cleared but the view stays visible, so the captcha area remains
            // after a failed load.
            imgCaptcha.setImageBitmap(null)
            imgCaptcha.visibility = View.VISIBLE
        }
    }
    
    private fun showGuestLoginError(output: ErrorOutput) {
        Logger.tag(TAG)
            .error("遊客登入失敗!!!")
        // A null or empty server message becomes the generic failure text, so the user never sees
        // a blank message.
        if (output.msg.isNullOrEmpty()) {
            output.msg = getString(R.string.text_op_fail)
        }
        // Needed for the Error branch, which reaches here without passing through the
        // setLoading(false) in the success branch.
        mainViewModel.setLoading(false)
        mainViewModel.showMessage(
            output.msg
                ?: ""
        )
    }
    
    private fun showRegisterError(it: ErrorOutput) {
        Logger.tag(TAG)
            .error("==> 註冊帳號 失敗!!! ")
        mainViewModel.setLoading(false)
        mainViewModel.showMessage(it.msg ?: "")
        
        // When registration needs a verification code, a failed attempt asks for a new captcha,
        // passing the identity of the current one, and empties the typed code so it has to be
        // re-entered for the new image.
        if (AppConfigManager.appConfig.enableRegValidCode == "1") {
            loginViewModel
                .requestValidCode(
                    ValidCodeInput().setLastIdentity(identity)
                )
            
            with(binding) {
                // 清空 可能的錯誤
                editValidCode.content = ""
            }
        }
    }
    
    companion object {
        private val TAG = javaClass.simpleName

    }
    
}
