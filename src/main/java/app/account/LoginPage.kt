/*
 * Styles the login form inherited from LoginFragment. setupFormLayout walks the binding's inputs
 * and helper views, setting colors, icons and drawables. Every CustomEditText first goes through
 * styleEditText, which builds a color scheme from the current skin style, and then gets its own
 * icon. The password and phone fields add a visibility toggle or phone rules on top of that. Skin
 * colors come from resources named after SystemSettingsManager.getSkinStyle(), and the other
 * colors are fixed literals.
 */
package app.account

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import app.constants.ColorRes
import app.config.NavResIds
import app.core.AppGlobals
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.input.PhoneInputHelper
import app.login.LoginFragment
import app.util.InputValidator
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomEditText

class LoginPage : LoginFragment() {

    /**
     * Gives an edit text the shared color scheme. The main color is the resource named skinPrimary
     * plus the skin style, e.g. skinPrimaryRed, or 0 when the lookup returns null.
     */
    private fun styleEditText(editText: CustomEditText) {
        val context = editText.context
        val skinColor = SystemSettingsManager.getSkinStyle()
        val color = ResourceUtils.getColorResource(context, "skinPrimary$skinColor") ?: 0

        // For the Red skin, the stroke shown while typing uses a fixed color. Every other skin
        // uses the skin color for both mainColor and that stroke.
        val colorScheme = CustomEditText.Color(
            titleStartColor = Color.parseColor("#993E4558"),
            titleColor = Color.parseColor("#CCCCCC"),
            contentColor = Color.parseColor("#333333"),
            errorColor = Color.parseColor("#E44438"),
            mainColor = color,

            bgEnteringStrokeColor = if (SystemSettingsManager.getSkinStyle() != "Red") color else Color.parseColor("#5F7CF1"),
            bgDefaultStrokeColor = Color.parseColor("#D2D2D7"),
            bgSolidColor = Color.parseColor("#FAFAFA"),
            otpEnabledTextColor = -1,
            otpDisabledTextColor = Color.parseColor("#B9B5B5"),
            otpDisabledBgColor = Color.parseColor("#E9E8E8"),
        )

        editText.setColor(colorScheme)
    }

    /**
     * 在这里操作控件
     */
    override fun setupFormLayout() {
        // layout and binding are the same object and are used interchangeably below.
        val layout = binding

        binding.editId.let { editText ->
            styleEditText(editText)
            editText.setIconPath(OnlineResourceManager.staticLoginRegister("icon_account"))
        }

        binding.editPw.let { editText ->
            styleEditText(editText)
            editText.setIconPath(OnlineResourceManager.staticLoginRegister("icon_password"))
            // The two names are the icons for the password's shown and hidden states.
            editText.setupToggle("icon_eyes_open", "icon_eyes_closed")
        }

        layout.vVerificationCodeBg.setBackgroundResource(NavResIds.formBackground)

        // 更新 ProgressBar 颜色
        context?.getColorStateList( if(context != null) ResourceUtils.getResourceId(requireContext(), "color", "skinPrimary${SystemSettingsManager.getSkinStyle()}") else 0)?.let{
            // This runs only when the fragment has a context. The tint is a color state list
            // looked up by type color and name skinPrimary plus the skin style, the same resource
            // styleEditText reads as a single color.
            layout.pbVerificationCode.progressTintList = it
        }

        // 更新验证码刷新按钮
        ImageLoader.loadImage(layout.ivRefreshVerificationCode, OnlineResourceManager.staticLoginRegister("icon_verify_refresh"))

        binding.editVerificationCode.let { editText ->
            styleEditText(editText)
            editText.setIconPath(OnlineResourceManager.staticLoginRegister("icon_verify"))
        }

        // A small oval filled with the same fixed color used for errorColor and the verify-code
        // error text.
        layout.ivDot.setImageDrawable(GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor("#E44438"))
        })

        layout.tvVerifyCodeError.setTextColor(Color.parseColor("#E44438"))

        binding.cbRememberPw.let { view ->
            val color = view.context.getColor(ColorRes.checkBoxText)
            view.setTextColor(color)
            view.setButtonDrawable(NavResIds.checkBoxButton)
        }

        binding.tvNotice.setTextColor(Color.parseColor("#D55236"))

        // The phone field is styled first, then given the country code and maximum length from
        // InputValidator and a flag icon chosen by the country theme. PhoneInputHelper is attached
        // last, after these settings are in place.
        binding.editVerifyPhone.let {
            styleEditText(it)
            val instance = InputValidator.instance
            it.setPhoneType(instance.getCountryCode())
            it.setInputMaxLength(instance.getPhoneMaxLength())
            it.setIconPath(OnlineResourceManager.staticLoginRegister("icon_flag_${AppGlobals.instance.getCountryTheme()}"))
            PhoneInputHelper.setupPhoneInput(it, it.context)
        }

        binding.editVerifyPhoneOtp.let { editText ->
            styleEditText(editText)
            editText.setIconPath(OnlineResourceManager.staticLoginRegister("icon_verify"))
        }
    }
}
