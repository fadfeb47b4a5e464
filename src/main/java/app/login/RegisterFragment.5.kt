/*
 * Holds the state and view-model delegates of an abstract registration screen, and sizes its bound
 * views at runtime by turning dp values into pixels. applyLayoutDimensions first registers a
 * keyboard observer on the activity's decor view that forwards visibility and height to
 * onAgreementToggled. It then sets margins, sizes, paddings and pixel text sizes on the binding's
 * views, each through the dp helper. The helper picks its numeric result type from what each call
 * site expects.
 */
package app.login

import android.util.TypedValue
import androidx.core.view.setPadding
import app.binding.RegisterBinding
import app.coroutine.WindowInsetsUtils
import app.coroutine.setHeight
import app.coroutine.setSize
import app.coroutine.updateMargins
import app.coroutine.updateSize
import app.util.DensityUtil
import delegate.ViewModelDelegate
import fragment.BaseBindingFragment
import launcher.ActivityLauncher
import launcher.ActivityLauncherOwner
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.AgentInfo

/**
 * 注册
 */
abstract class RegisterFragment :
    BaseBindingFragment<RegisterBinding>(),
    ActivityLauncherOwner {

    companion object {
        /**
         * Built from RegisterFragment itself, so every subclass shares the same "RegisterFragment"
         * tag rather than its own class name.
         */
        val TAG: String = RegisterFragment::class.java.simpleName
    }

    /**
     * Starts at 0 and is protected so subclasses can read and change it.
     */
    protected var mode = 0

    /**
     * Each delegate receives a factory lambda that constructs its presenter or view model.
     */
    private val bannerDelegate = ViewModelDelegate {
        BannerViewModel()
    }
    private val loginPresenterDelegate = ViewModelDelegate {
        LoginPresenter()
    }
    private val captchaDelegate = ViewModelDelegate {
        CaptchaPresenter()
    }
    private val bannerLazy = ViewModelDelegate {
        BannerExtraVM()
    }
    private val agentDelegate = ViewModelDelegate {
        AgentPresenter()
    }
    private lateinit var activityLauncher: ActivityLauncher
    private val agentInfo = AgentInfo()
    private val cacheHolder = InputListener()
    private var firstText: String? = null
    private var bindingSuccess = false
    private var countryCode: String? = null
    private var bannerImages: List<String>? = null
    private var extraItems: List<ExtraItemBean>? = null
    /**
     * The helper is constructed on the first access to value and reused after that.
     */
    private val helper: Lazy<RegisterFormActivityHelper> = lazy { RegisterFormActivityHelper() }

    /**
     * Converts a dp value to pixels of the requested number type.
     * Whole-number results that would fall between 0 and 1 are kept at one pixel.
     */
    private inline fun <reified T : Number> Number.dp(): T {
        // Scales by screen density: at density 2.75, 12 dp becomes 33.0 before any rounding.
        val value = toFloat() * DensityUtil.density()
        // T is reified, so the branch is chosen from the type expected at the call; other Number
        // types such as Short reach the throwing branch.
        return when (T::class) {
            Float::class -> value as T
            Double::class -> value.toDouble() as T
            // Only values strictly between 0 and 1 are raised, so at density 2, 0.3 dp gives 0.6
            // and rounds to 1, while 0 stays 0 and negative values are not clamped.
            Int::class -> (if (value > 0f && value < 1f) 1f else value).roundToInt() as T
            Long::class -> (if (value > 0f && value < 1f) 1f else value).roundToLong() as T
            else -> throw IllegalStateException("Type not supported")
        }
    }

    /**
     * Must run while the fragment is attached for the keyboard observer to be registered; the
     * dimension changes apply to the receiver binding either way.
     */
    fun RegisterBinding.applyLayoutDimensions() {
        // If activity or window is null, the observer is silently skipped and only the sizing
        // below takes effect.
        activity?.window?.decorView?.let { root ->
            WindowInsetsUtils.observeKeyboard(root) { visible, h ->
                onAgreementToggled(visible, h)
            }
        }
        cl.updateMargins(topMargin = 2.dp(), bottomMargin = 4.dp())
        cvBanner.setHeight(height = 88.dp())
        space.setHeight(height = 12.dp())
        editAccount.updateMargins(topMargin = 8.dp())
        editPw.updateMargins(topMargin = 8.dp())
        editPwCheck.updateMargins(topMargin = 8.dp())
        editRealName.updateMargins(topMargin = 8.dp())
        editBirthday.updateMargins(topMargin = 8.dp())
        clOption.apply {
            updateSize(height = 44.dp())
            updateMargins(topMargin = 8.dp())
        }
        ivOption.apply {
            setSize(
                width = 20.dp(),
                height = 20.dp()
            )
            updateMargins(startMargin = 12.dp())
        }
        tvOption.apply {
            updateMargins(
                startMargin = 8.dp(),
                endMargin = 8.dp(),
            )
            // COMPLEX_UNIT_PX needs a Float, so this takes the unrounded Float branch, e.g. 33.0
            // px at density 2.75.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp())
        }
        // The four digit views get identical settings: 36 dp wide, 6 dp start margin and 14 dp
        // text.
        tvDigit1.apply {
            updateSize(width = 36.dp())
            updateMargins(startMargin = 6.dp())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp())
        }
        tvDigit2.apply {
            updateSize(width = 36.dp())
            updateMargins(startMargin = 6.dp())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp())
        }
        tvDigit3.apply {
            updateSize(width = 36.dp())
            updateMargins(startMargin = 6.dp())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp())
        }
        tvDigit4.apply {
            updateSize(width = 36.dp())
            updateMargins(startMargin = 6.dp())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp())
        }
        llWithdrawalPwdError.updateMargins(topMargin = 6.dp())
        vWithdrawalPwdErrorIcon.apply {
            setSize(
                width = 12.dp(),
                height = 12.dp(),
            )
            // The single-argument setPadding applies the same Int pixel padding to all four sides.
            setPadding(4.dp())
        }
        tvWithdrawalPwdError.apply {
            updateMargins(startMargin = 2.dp())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dp())
        }
        editRegisterPhone.updateMargins(topMargin = 8.dp())
        editRegisterPhoneCode.updateMargins(topMargin = 8.dp())
        editRegisterMail.updateMargins(topMargin = 8.dp())
        editRegisterWechat.updateMargins(topMargin = 8.dp())
        editRegisterQq.updateMargins(topMargin = 8.dp())
        editRegisterZalo.updateMargins(topMargin = 8.dp())
        editRegisterFacebook.updateMargins(topMargin = 8.dp())
        editRegisterWhatsapp.updateMargins(topMargin = 8.dp())
        editRegisterTelegram.updateMargins(topMargin = 8.dp())
        blockVerification.updateMargins(topMargin = 8.dp())
        editVerificationCode.updateMargins(endMargin = 16.dp())
        vVerificationCodeBg.updateMargins(startMargin = 8.dp())
        ivVerificationCode.setSize(
            width = 68.dp(),
            height = 28.dp(),
        )
        pbVerificationCode.setPadding(4.dp())
        vVerificationCodeButton.apply {
            setSize(
                width = 40.dp(),
                height = 44.dp(),
            )
            // Arguments go left, top, right, bottom, so horizontal padding is uneven (11 and 9 dp)
            // while vertical padding is 12 dp on both sides.
            setPadding(
                11.dp(), 12.dp(),
                9.dp(), 12.dp()
            )
        }
        llVerifyCodeError.updateMargins(topMargin = 6.dp())
        vVerifyCodeErrorIcon.apply {
            setSize(
                width = 12.dp(),
                height = 12.dp(),
            )
            setPadding(4.dp())
        }
        tvVerifyCodeError.apply {
            updateMargins(startMargin = 2.dp())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dp())
        }
        // The fast-registration fields follow the same 8 dp top spacing as the other form fields.
        editFastRealName.updateMargins(topMargin = 8.dp())
        editFastRegisterPhone.updateMargins(topMargin = 8.dp())
        editFastRegisterPhoneOtp.updateMargins(topMargin = 8.dp())
        tvFastRegisterHint.apply {
            updateMargins(topMargin = 8.dp())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp())
        }
    }
}
