/*
 * Sets the look of a dialog built on BaseForgotPasswordDialog: setupContent colours and rounds the
 * views of the binding, loads images by key from OnlineResourceManager and picks colours by the
 * skin style from SystemSettingsManager. Four input fields share one colour scheme through
 * applyEditTextStyle. When a colour lookup needs a context and none is attached, 0 (transparent)
 * is used.
 */
package app.notice

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import app.chat.DensityUtils
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import app.coroutine.loadImage
import app.input.PhoneInputHelper
import app.resources.R
import app.util.InputValidator
import dialog.BaseForgotPasswordDialog
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomWeightedPasswordEditText

class LoginFragment : BaseForgotPasswordDialog() {

    /**
     * Skin-dependent colours and image keys are read once, when this runs, so a later skin change
     * does not reach views already styled.
     */
    override fun setupContent() {
        val binding = binding

        // 设置背景
        binding.viewBg.background = GradientDrawable().apply {
            // The radius is given in dp and converted to pixels, e.g. 12 × density 3.0 = 36 px.
            cornerRadius = 12f * DensityUtils.density()
            // A two-stop gradient, top to bottom by default, from white to a skin-specific end
            // colour; the skin name is lowercased first, so skin "Red" looks up
            // login_bg_gradient_end_red.
            colors = intArrayOf(
                context?.let { ResourceUtils.getColorResource(it, "white") } ?: 0,
                context?.let { ResourceUtils.getColorResource(it, "login_bg_gradient_end_${SystemSettingsManager.getSkinStyle().lowercase()}") } ?: 0,
            )
        }

        binding.ivBg.apply {
            // Uses the same 12 dp value as the gradient background above.
            shapeAppearanceModel = ShapeAppearanceModel
                .builder()
                .C(0, 12f * DensityUtils.density())
                .H(0, 12f * DensityUtils.density())
                .build()
            loadImage(OnlineResourceManager.staticLoginRegister("bg_login_${SystemSettingsManager.getSkinStyle().lowercase()}"))
        }


        // 设置返回按钮
        binding.ivBack.apply {
            loadImage(OnlineResourceManager.staticLoginRegister("icon_back_day"))
        }

        // 设置标题文本
        ResourceUtils.setTextColorRes(binding.tvTitle, "skinTextLightForWhite")

        // 设置分隔线
        binding.viewLine.setBackgroundColor(Color.parseColor("#80D2D2D7"))

        // 设置手机号输入框
        binding.etPhone.apply {
            applyEditTextStyle(this)
            // Phone type and maximum length both come from InputValidator, so they change together
            // with the country code it reports.
            setPhoneType(InputValidator.getCountryCode())
            setInputMaxLength(InputValidator.getPhoneMaxLength())
            // The "cn" country theme uses a bundled phone drawable; any other theme loads a flag
            // icon keyed by the theme, e.g. theme "ab" gives icon_flag_ab.
            if (AppGlobals.getCountryTheme() == "cn") setIconResId(R.drawable.svg_login_phone)
            else setIconPath(OnlineResourceManager.staticLoginRegister("icon_flag_${AppGlobals.getCountryTheme()}"))
            PhoneInputHelper.setup(this@apply, context)
        }


        binding.viewSplitter.setBackgroundResource(R.drawable.login_splitter)

        // 设置进度条颜色
        context?.let { ctx ->
            val progressDrawable = ctx.getColorStateList(context?.let {
                    // The colour is named skinPrimary plus the skin style as returned, not
                    // lowercased as above, e.g. skinPrimaryRed.
                    ResourceUtils.getResourceId(it, "color",
                        "skinPrimary${SystemSettingsManager.getSkinStyle()}")
                } ?: 0)
            progressDrawable?.let {
                binding.progressBar.progressTintList = it
            }
        }

        // 设置图片验证码刷新按钮
        binding.ivRefreshVerificationCode.apply {
            loadImage(OnlineResourceManager.staticLoginRegister("icon_verify_refresh"))
        }

        // 设置验证码输入框
        binding.etVerificationCode.apply {
            applyEditTextStyle(this)
            setIconPath(OnlineResourceManager.staticLoginRegister("icon_verify"))
        }

        binding.ivDot.apply {
            setImageDrawable(GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // A filled oval in the same red as the tip text and the error underline.
                setColor(Color.parseColor("#E44438"))
            })
        }

        binding.tvTip.setTextColor(Color.parseColor("#E44438"))

        // 设置图片验证码输入框
        binding.etImageVerificationCode.apply {
            applyEditTextStyle(this)
            setIconPath(OnlineResourceManager.staticLoginRegister("icon_verify"))
        }

        // 设置密码输入框
        binding.etPassword.apply {
            applyEditTextStyle(this)
            // The weighted password field gets one colour for each strength level, weak, medium
            // and strong, plus a separate border colour.
            setPasswordColor(
                CustomWeightedPasswordEditText.PasswordColor(
                    weak = Color.parseColor("#FFAF48"),
                    medium = Color.parseColor("#1BC870"),
                    strong = Color.WHITE,
                    border = Color.parseColor("#D8DEE4")
                )
            )
            setEyeIcons("icon_eyes_open", "icon_eyes_closed")
            setIconPath(OnlineResourceManager.staticLoginRegister("icon_password"))
        }

        // 设置确认密码输入框
        binding.etConfirmPassword.apply {
            applyEditTextStyle(this)
            setEyeIcons("icon_eyes_open", "icon_eyes_closed")
            setIconPath(OnlineResourceManager.staticLoginRegister("icon_password"))
        }

        binding.viewSubmit.background = GradientDrawable().apply {
            // A 34 dp radius, e.g. 102 px at density 3.0.
            cornerRadius = 34f * DensityUtils.density()
            setColor(
                context?.let {
                    // The submit fill and the login text below both use the skin primary colour
                    // and fall back to 0 without a context.
                    ResourceUtils.getColorResource(it, "skinPrimary${SystemSettingsManager.getSkinStyle()}")
                } ?: 0
            )
        }

        binding.tvBackLogin.setTextColor(Color.parseColor("#676D96"))

        binding.tvLogin.setTextColor(
            context?.let {
                ResourceUtils.getColorResource(it, "skinPrimary${SystemSettingsManager.getSkinStyle()}")
            } ?: 0
        )
    }

    /**
     * Applies one colour scheme to a CustomEditText, using the field's own context, so no null
     * check on the fragment context is needed here.
     */
    private fun applyEditTextStyle(text: CustomEditText) {
        val ctx = text.context
        // If the lookup gives null, the skin-coloured underlines fall back to 0, which is
        // transparent.
        val color = ResourceUtils.getColorResource(ctx, "skinPrimary${SystemSettingsManager.getSkinStyle()}") ?: 0
        // Under skin "Red" the focused underline switches to the fixed #5F7CF1; other skins use
        // the skin primary colour for both normal and focused.
        text.setColorScheme(
            colors = CustomEditText.ColorScheme(
                labelNormal = Color.parseColor("#993E4558"),
                labelFloating = Color.parseColor("#CCCCCC"),
                inputText = Color.parseColor("#333333"),
                underlineError = Color.parseColor("#E44438"),
                underlineNormal = color,
                underlineFocused = if (SystemSettingsManager.getSkinStyle() != "Red") color else Color.parseColor("#5F7CF1"),
                underlineDisabled = Color.parseColor("#D2D2D7"),
                background = Color.parseColor("#FAFAFA"),
                rightDrawable = Color.WHITE,
                shadowColor = Color.parseColor("#B9B5B5"),
                strokeColor = Color.parseColor("#E9E8E8")
            )
        )
    }

}
