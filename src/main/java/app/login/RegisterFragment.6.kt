/*
 * Drives a registration and login screen. initContent registers an activity-result launcher,
 * configures each input field on the binding, and sets the customer-service view's visibility from
 * app config. It then starts the presenter's requests and observers in a fixed sequence. Most
 * field setup methods set a title, limits, a hint and the shared listener on a CustomEditText,
 * then append it to bannerImages. The mode field picks which step is shown and what submitValue
 * runs. Results from the launched activity return through onActivityResult, which may record
 * bindingSuccess.
 */
package app.login

import android.app.Activity
import android.text.InputType
import android.view.View
import androidx.core.view.isVisible
import app.binding.RegisterBinding
import app.constants.StringRes
import app.coroutine.collectWithNoPrevious
import app.util.ToastUtil
import delegate.ViewBindingProperty
import fragment.BaseBindingFragment
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomEditText
import ui.setInputHint

abstract class RegisterFragment : BaseBindingFragment<RegisterBinding>(),
    ActivityResultCallback {

    /**
     * The when blocks in refreshStepVisibility and submitValue handle only these two values, so
     * any other mode would do nothing there.
     */
    companion object {
        private const val MODE_REGISTER = 0
        private const val MODE_LOGIN = 1
    }

    /** 当前模式：注册 or 登录 */
    private var mode = MODE_REGISTER

    private val bannerDelegate = ViewBindingProperty { }

    private val loginPresenterDelegate = ViewBindingProperty { }
    /**
     * A single InputListener instance is passed to every field that calls setMListener, so all of
     * their input events reach the same object.
     */
    private val cacheHolder = InputListener()
    /**
     * Filled in the order the setup methods run in initContent. A field appears once per setup
     * call.
     */
    var bannerImages: MutableList<CustomEditText> = mutableListOf()
    lateinit var extraItems: MutableList<Any>
    lateinit var bannerHandler: ViewBindingProperty
    /**
     * Written only by onActivityResult, and only when the result is OK and carries an intent.
     */
    private var bindingSuccess = false
    private var firstText: String? = null

    /**
     * Each call appends the field to bannerImages again, so running a setup twice adds it twice.
     */
    fun setupTelegram(binding: RegisterBinding) {
        with(binding.u) {
            setTitle(getString(StringRes.telegram))
            setInputMaxLength(32)
            f0()
            setInputHint(context)
            setMListener(cacheHolder)
            bannerImages.add(this)
        }
    }

    fun setupVerificationCode(binding: RegisterBinding) {
        with(binding.y) {
            setTitle(getString(StringRes.verificationCode))
            // A numeric input type limited to 4 characters, so the code field accepts at most four
            // digits.
            setInputMaxLength(4)
            setInputType(InputType.TYPE_CLASS_NUMBER)
            L0()
            K0()
            setInputHint(context)
            setMListener(cacheHolder)
            bannerImages.add(this)
        }
    }

    override fun RegisterBinding.initContent() {
        // The fragment itself is passed as the callback, so results from this launcher arrive in
        // onActivityResult.
        val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this@RegisterFragment)
        setPresenter(launcher)
        val binding = getBinding()

        initPresenter()
        setupBanner(binding)
        setupInviteField(binding)
        setupAccountField(binding)
        setupPasswordField(binding)
        setupPwCheckField(binding)
        setupRealNameField(binding)
        setupBirthdayField(binding)
        setupPasswordFields(binding)
        setupRegisterPhoneField(binding)
        setupPhoneCodeField(binding)
        setupMailField(binding)
        setupWechat(binding)
        setupQqField(binding)
        setupZalo(binding)
        setupFacebookField(binding)
        setupWhatsapp(binding)
        setupTelegram(binding)
        setupVerificationCode(binding)
        setupFastInviteField(binding)
        setupFastRealNameField(binding)
        setupFastPhoneField(binding)
        setupFastOtpField(binding)
        // A missing entrance setting counts as enabled
        val customerServiceEntrance = AppConfigManager.getAppConfig().customerServiceEntrance
        // Example: entrance "0" hides the view whatever the URLs are. Entrance null with
        // registerServiceUrl empty and registerServiceUrl2 set shows it. Entrance "1" with both
        // URLs null or empty hides it.
        val hasService = (customerServiceEntrance == "1" || customerServiceEntrance == null) &&
                (!AppConfigManager.getAppConfig().registerServiceUrl.isNullOrEmpty()
                        || !AppConfigManager.getAppConfig().registerServiceUrl2.isNullOrEmpty())
        // Evaluated once here. refreshStepVisibility later hides S in register mode and leaves it
        // as is in login mode.
        binding.S.isVisible = hasService
        bindEnterKeyAction(binding)
        setupClickListeners(binding)
        applyLayoutDimensions(binding)
        applyFieldConfig()
        requestValidCode()
        collectBindingState()
        observeRegisterEvent()
        requestSmsCode()
        guestLogin()
        loadCaptcha()
        observeAccountCheck()
        register()
        observeRegisterResult()
        observeStartFlow()
        observeCaptchaVerify()
    }


    fun setupWechat(binding: RegisterBinding) {
        with(binding.v) {
            setTitle(getString(StringRes.wechat))
            setInputMaxLength(12)
            setInputHint(context)
            bannerImages.add(this)
        }
    }


    /** 切换注册/登录步骤的可见性 */
    fun refreshStepVisibility() {
        val binding = getBinding()
        when (mode) {
            MODE_REGISTER -> {
                binding.I.isVisible = true
                binding.K.isVisible = false
                // Register mode hides S even when hasService was true, and the login branch does
                // not turn it back on.
                binding.S.isVisible = false
                getRegisterPresenter().v(true)
            }
            MODE_LOGIN -> {
                binding.I.isVisible = false
                binding.K.isVisible = true
                getRegisterPresenter().v(false)
            }
        }
        // Measures the root at its current exact width with an unspecified height, so the height
        // is recomputed after the visibility changes above.
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(binding.root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }


    fun setupWhatsapp(binding: RegisterBinding) {
        with(binding.w) {
            setTitle(getString(StringRes.whatsapp))
            setInputMaxLength(10)
            f0()
            setInputHint(context)
            setMListener(cacheHolder)
            bannerImages.add(this)
        }
    }


    fun setupZalo(binding: RegisterBinding) {
        with(binding.x) {
            setTitle(getString(StringRes.zalo))
            f0()
            setInputHint(context)
            setMListener(cacheHolder)
            bannerImages.add(this)
        }
    }

    /**
     * Both branches end with y(). Only an OK result reads the extra, which defaults to false,
     * and a null intent leaves bindingSuccess unchanged.
     */
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                // A missing extra reads as false, so the toast shows only when the extra is
                // explicitly true.
                bindingSuccess = intent.getBooleanExtra("bindingSuccessReturn", false)
                if (bindingSuccess) ToastUtil.showCenteredLongToast(context, getString(StringRes.bindingSuccessTip))
            }
            getRegisterPresenter().y()
            return
        }
        // Non-OK results, such as a cancel, still reach y() but leave bindingSuccess untouched.
        getRegisterPresenter().y()
    }

    fun collectBindingState() {
        getRegisterPresenter().i().collectWithNoPrevious(this) { state ->
            setBirthYear(this@RegisterFragment, if (state) 0 else 1)
            onReloadRequested(this@RegisterFragment)
        }
    }

    /**
     * 清空所有输入框的文本。
     */
    fun clearAllFields() {
        val binding = getBinding()
        binding.l.l0()
        binding.f.l0()
        binding.m.l0()
        binding.n.l0()
        binding.o.l0()
        binding.g.l0()
        getLoader().e()

        binding.y.l0()
        binding.r.l0(); binding.s.l0()
        // The end button of s is recomputed from r right after both are cleared, so it matches r's
        // new contents. k and j follow the same pattern below.
        binding.s.setEndButtonEnable(!binding.r.j0())
        binding.t.l0()
        binding.q.l0()
        binding.v.l0()
        binding.x.l0()
        binding.p.l0()
        binding.w.l0()
        binding.u.l0()

        // 快捷注册
        binding.h.l0()
        binding.i.l0()
        binding.j.l0()
        binding.k.l0(); binding.k.setEndButtonEnable(!binding.j.j0())
    }

    abstract fun initPresenter()

    /**
     * 统一提交入口：根据 [mode] 分流到注册或登录。
     */
    fun submitValue(validCode: String) {
        // Only the register path uses validCode. The login path ignores it.
        when (mode) {
            MODE_REGISTER -> submitRegister(validCode)
            MODE_LOGIN -> loginWithCredentials()
        }
    }
}
