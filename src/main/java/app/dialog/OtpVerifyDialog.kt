/*
 * Runs a captcha check for a phone number. When the view is created it asks UserViewModel for a
 * captcha image and shows it together with the identity the server returns, then lets the user
 * submit a four-digit numeric code. Two flows drive the view: validCodeFlow switches between a
 * loading view and the decoded image, and otpSendFlow reports the result of a submission. A
 * submission sends the phone from getPhone(), the stored identity and the trimmed code, and a
 * failed submission clears the input and fetches a fresh captcha. The identity field ties these
 * steps together, since each captcha request passes the previous value and each successful load
 * replaces it.
 */
package app.dialog

import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.binding.DialogOtpVerifyBinding
import app.constants.DrawableRes
import app.constants.StringRes
import app.coroutine.getColorResource
import app.coroutine.launch
import app.core.AppGlobals
import app.util.BitmapDecoder
import app.util.ClickTracker
import app.util.ScreenUtil
import app.util.ToastUtil
import app.util.hide
import app.util.show
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import delegate.ViewBindingProperty
import dialog.PhoneDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.ValidCodeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ValidCodeOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.CustomRegisterEditText

class OtpVerifyDialog : PhoneDialogFragment() {

    /**
     * Computed once, on first use in initView, and then reused for the dialog width.
     */
    private val screenWidth by lazy { getDisplayWidth() }
    /**
     * The view model comes from ViewModelProvider with this fragment as owner, so it is scoped to
     * this dialog and not to its activity.
     */
    private val userViewModel: UserViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<Fragment, UserViewModel>> { factory ->
        ViewBindingProperty { _: Fragment -> ViewModelProvider(this, factory).get(UserViewModel::class.java) }
    }

    /**
     * Stays empty until the first successful captcha load, so the first request passes an empty
     * last identity.
     */
    private var identity = ""

    val binding: DialogOtpVerifyBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, DialogOtpVerifyBinding::class.java, null, false, BindingMode.INFLATE)
    }

    private val inputListener = object : CustomRegisterEditText.EditTextCallback {
        override fun onErrorMessage(errorMessage: String) {
            // The error row is shown only when the message is non-empty and errorPanel is on
            // screen. The text is set in every case, so an empty message also clears it.
            if (errorMessage.isNotEmpty() && binding.errorPanel.isShown) {
                binding.llVerifyCodeErrorMessageLayout.show()
            } else {
                binding.llVerifyCodeErrorMessageLayout.hide()
            }
            binding.errorMessageText.text = errorMessage
        }

        override fun onCountdownFinished() {}
        override fun onFocusRequested(edittext: EditText) {}
        override fun onResendRequested(editView: CustomRegisterEditText) {}
        override fun onFocusLost(editView: CustomRegisterEditText) {}
    }

    companion object

    private fun getDisplayWidth() = ScreenUtil.getScreenWidth(AppGlobals.context)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        applyDialogWindowStyle()
        // A dim amount of zero leaves the screen behind the full-screen window undimmed.
        dialog?.window?.setDimAmount(0f)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListeners()
        clearInputFocus()
        // By this point initView has already sent the first captcha request, before this collector
        // starts.
        loadCaptchaImage()
        observeVerifyResult()
    }

    private fun clearInputFocus() {
        binding.codeInput.clearFocus()
    }

    private fun initView() {
        binding.dialogContainer.apply {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                // For example, a 1080 px wide screen gives 892.836, which toInt truncates to 892.
                width = (screenWidth * 0.8267f).toInt()
            }
        }
        binding.errorPanel.isVisible = true
        // The colour name is built from "skinPrimary" plus the current skin style; 0 is used when
        // there is no context.
        binding.codeInput.setIconColorFilter(context?.getColorResource("skinPrimary${SystemSettingsManager.getSkinStyle()}") ?: 0)
        // This is the first captcha request, sent while identity is still empty.
        userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(identity))
        setupInputEditText()
    }

    private fun initListeners() {
        binding.backButton.setOnClickListener { listener.onClose() }
        binding.closeButton.setOnClickListener { listener.onClose() }
        binding.captchaImage.setOnClickListener { view ->
            ClickTracker.click(view)
            requestValidCode()
        }
        binding.retryButton.setOnClickListener { view ->
            ClickTracker.click(view)
            requestValidCode()
        }
        binding.submitButton.setOnClickListener { view ->
            ClickTracker.click(view)
            // Nothing is sent while the input reports an error. The text watcher in
            // setupInputEditText also keeps the button disabled in that state.
            if (!binding.codeInput.hasError) {
                userViewModel.sendOtp(getPhone().orEmpty(), identity, binding.codeInput.content.trim())
            }
        }
    }

    private fun setupInputEditText() {
        binding.codeInput.apply {
            setIcon(DrawableRes.verifyCodeIcon)
            setTitle(getString(StringRes.verifyCodeTitle))
            initInput()
            setMaxLength(4)
            setInputType(InputType.TYPE_CLASS_NUMBER)
            setTextWatcherEvent { content ->
                binding.submitButton.isEnabled = !hasError && content.length == 4
            }
            setMListener(inputListener)
        }
    }

    private fun loadCaptchaImage() {
        userViewModel.validCodeFlow.launch(this) { result ->
            when (result) {
                is RepoApiResult.Success<ValidCodeOutput> -> {
                    try {
                        val data = result.data
                        // A success result that carries no data is treated as a failed load.
                        if (data == null) {
                            reportFailure(ErrorOutput())
                            return@launch
                        }
                        data.apply {
                            if (success == true) {
                                Log.i("OtpVerifyDialog", "獲取 驗證碼圖示 成功'!!!")
                                // If t or its identity is missing, identity is overwritten with an
                                // empty string. The next sendOtp and the next captcha request both
                                // use this value.
                                identity = t?.identity.orEmpty()
                                binding.captchaImage.setImageBitmap(BitmapDecoder.decode(t?.img))
                                binding.captchaImage.visibility = View.VISIBLE
                                binding.loadingView.visibility = View.GONE
                            } else {
                                val msgOutput = ErrorOutput(msg)
                                reportFailure(msgOutput)
                            }
                        }
                    } catch (e: Exception) {
                        // This catches exceptions thrown while reading the data or decoding the
                        // image; the exception message is passed on as the failure output.
                        e.printStackTrace()
                        val msgOutput = ErrorOutput(e.message)
                        reportFailure(msgOutput)
                    }
                }
                is RepoApiResult.Error -> {
                    reportFailure(result.error)
                }
                // While a load is in progress, the loading view takes the place of the image.
                RepoApiResult.Loading -> {
                    binding.captchaImage.visibility = View.GONE
                    binding.loadingView.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun reportFailure(output: ErrorOutput) {
        Log.i("OtpVerifyDialog", "獲取 驗證碼圖示 失敗'!!! $output")
        // The view updates run through postToHandler. The image is cleared but kept visible so it
        // can still be tapped to request a new captcha.
        postToHandler {
            ToastUtil.showCenteredLongToast(context, getString(StringRes.captchaLoadFailed))
            binding.captchaImage.setImageBitmap(null)
            binding.captchaImage.visibility = View.VISIBLE
            binding.loadingView.visibility = View.GONE
        }
    }

    /**
     * Called from the captcha image, the retry button and failed submissions, each time passing
     * the current identity.
     */
    fun requestValidCode() {
        userViewModel.requestValidCode(ValidCodeInput().setLastIdentity(identity))
    }

    fun observeVerifyResult() {
        userViewModel.otpSendFlow.launch(this) {
            when (it) {
                is RepoApiResult.Success -> {
                    if (it.data?.isSuccess == true) {
                        // The listener is notified first; the input is reset afterwards.
                        listener.onSuccess()
                        binding.codeInput.setContent("")
                        binding.codeInput.setErrorMessage("")
                        binding.codeInput.clearFocus()
                    } else {
                        // When the request completes but reports no success, the typed code is
                        // kept and the server message is shown on the input.
                        binding.codeInput.setErrorMessage(it.data?.message.orEmpty())
                    }
                }
                is RepoApiResult.Error -> {
                    // A request error discards the typed code and asks for a new captcha, then
                    // shows the error's msg, or an empty message if msg is null.
                    binding.codeInput.setContent("")
                    requestValidCode()
                    binding.codeInput.setErrorMessage(it.error.msg.orEmpty())
                }
                // The loading state of a submission leaves the view unchanged.
                RepoApiResult.Loading -> {}
            }
        }
    }
}
