/*
 * Styles a registration form built on RegisterFragment and handles its phone-verification prompt.
 * initPresenter paints the fixed widgets: the containers, the four money-password boxes, the
 * verification-code area and the progress bar. It then hands the binding to setupFormFields, which
 * gives each CustomEditText the shared color scheme from applyEditTextStyle plus an icon keyed
 * through OnlineResourceManager. Most colors are fixed hex values, but focus colors come from the
 * skin's primary color resource, so the skin style must be set before these views are styled.
 * updateUi asks the user to verify a phone number, then either launches MinePhoneVerifyActivity
 * through the inherited activityLauncher or tells the presenter to skip.
 */
package app.account

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.EditText
import androidx.core.graphics.toColorInt
import app.login.RegisterFragment
import app.binding.RegisterBinding
import app.constants.StringRes
import app.core.AppGlobals
import app.country.CountryThemeManager
import app.coroutine.ImageLoaderCircle2
import app.coroutine.ResourceUtils
import app.dialog.ConfirmDialog
import app.chat.DensityUtils
import app.drawable.StateListBuilder
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomWeightedPasswordEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_profile.MinePhoneVerifyActivity
import app.input.PhoneInputHelper
import math.MathUtils

class AccountSecurityFragment: RegisterFragment() {

    override fun initPresenter() {
        // registerBinding is inherited, and every view styled below is reached through it, so it
        // must already be available when this runs.
        val binding = registerBinding
        binding.clMoneyPw.apply {
            applyRoundedBackground(this)
        }
        // Icons are fetched by key from OnlineResourceManager and loaded with the
        // ImageLoaderCircle2 extension rather than taken from local drawables.
        binding.ivMoneyPw.ImageLoaderCircle2(OnlineResourceManager.staticLoginRegister(key = "icon_withdraw_number"))
        binding.tvMoneyPwTitle.apply {
            setTextColor("#993E4558".toColorInt())
        }
        // All four money-password boxes get the same state-list background, so focus and selection
        // look identical on each box.
        binding.etMoneyPw1.apply {
            applyPasswordBoxBackground(this)
        }
        binding.etMoneyPw2.apply {
            applyPasswordBoxBackground(this)
        }
        binding.etMoneyPw3.apply {
            applyPasswordBoxBackground(this)
        }
        binding.etMoneyPw4.apply {
            applyPasswordBoxBackground(this)
        }
        binding.vVerificationCodeBg.apply {
            applyRoundedBackground(this)
        }
        context?.let {
            // Looks up the color resource named skinPrimary plus the current skin style by name
            // and uses it as the progress tint. With no context nothing is tinted, and if no id is
            // resolved the inner fallback passes 0.
            it.getColorStateList(context?.let { ctx -> ResourceUtils.getResourceId(ctx, "color", "skinPrimary${SystemSettingsManager.getSkinStyle()}") } ?: 0)?.let { it1 ->
                binding.progressBar.setProgressTintList(
                    it1
                )
            }
        }
        binding.ivRefreshVerificationCode.ImageLoaderCircle2(OnlineResourceManager.staticLoginRegister(key = "icon_verify_refresh"))
        // A filled red oval is built in code and shown in the verification-code image slot.
        binding.ivVerificationCode.setImageDrawable(GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor("#E44438".toColorInt())
        })
        // This red matches the invalid color in applyEditTextStyle and the selected-but-unfocused
        // border in applyPasswordBoxBackground, so errors look alike across the form.
        binding.tvErrorHint.setTextColor("#E44438".toColorInt())


        // Form fields are styled last, after the fixed widgets above.
        setupFormFields(binding)
    }

    /**
     * Builds and shows a new ConfirmDialog each time it is called. Both the positive and negative
     * handlers dismiss the dialog themselves after doing their work.
     */
    override fun updateUi() {
        context?.let {
            val dialog = ConfirmDialog(it)
            dialog.setTitle("")
            dialog.setMessage(getString(StringRes.phone_verify_dialog_message))
            dialog.setPositiveListener {
                // 跳转至手机号验证页面
                navigateToPhoneVerify()
                dialog.dismiss()
            }
            dialog.setNegativeListener {
                // Declining leaves the decision to the presenter instead of opening the
                // verification screen.
                registerPresenter.skipPhoneVerify()
                dialog.dismiss()
            }
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
    }

    private fun navigateToPhoneVerify() {
        // Launching through the inherited activityLauncher sends any result back to the callback
        // it was registered with. The intent carries the fixed int 1468 under the key
        // phoneVerifyFromType.
        activityLauncher.launch(
            Intent(requireContext(), MinePhoneVerifyActivity::class.java).apply {
                putExtra("phoneVerifyFromType", 1468)
            }
        )
    }

    /**
     * 设置输入框的配色
     */
    fun applyEditTextStyle(editText: CustomEditText) {
        val ctx = editText.context
        // A missing primary color resource falls back to 0, which as an ARGB int is fully
        // transparent, so the focus colors disappear rather than fail.
        val primary = ResourceUtils.getColorResource(ctx, key = "skinPrimary${SystemSettingsManager.getSkinStyle()}").let {
            it ?: 0
        }
        // Only the skin named Red gets its own focus border. For example, skin Red gives a #5F7CF1
        // border with primary focus text, while every other skin uses primary for both.
        val sk = SystemSettingsManager.getSkinStyle()
        editText.setColorScheme(
            CustomEditText.ColorScheme(
                invalidTitle = "#993E4558".toColorInt(),
                hintColor = "#CCCCCC".toColorInt(),
                firstColor = "#333333".toColorInt(),
                invalid = "#E44438".toColorInt(),
                focus = primary,
                focusBorder = if (sk == "Red") "#5F7CF1".toColorInt() else primary,
                unFocusBg = "#D2D2D7".toColorInt(),
                clickBtn = "#FAFAFA".toColorInt(),
                btnFirstColor = Color.WHITE,
                countrySeparator = "#B9B5B5".toColorInt(),
                countrySeparatorBg = "#E9E8E8".toColorInt()
            )
        )
    }

    /**
     * Each field gets the shared scheme before its icon. The phone fields also get a title,
     * country code, max length, flag icon, focus hint and input helper. Fields ending in 2 or 3
     * repeat the setup of their counterparts, so a change to one usually needs the same change to
     * the other.
     */
    fun setupFormFields(binding: RegisterBinding) {
        // 推荐人
        binding.run {
            recommendEdit.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_recommend"))
            }

            // 账号
            accountEdit.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_account"))
            }

            // 密码
            passwordEdit.apply {
                applyEditTextStyle(this)
                // Only the main password field gets these strength colors: orange for middle,
                // green for high, white below middle and gray when uncolored. The confirm field
                // below gets the eye icons but no strength colors.
                setPasswordColor(
                    CustomWeightedPasswordEditText.PasswordColor(
                        passwordMiddleColor = "#FFAF48".toColorInt(),
                        passwordHighColor = "#1BC870".toColorInt(),
                        passwordBelowMiddleColor = Color.WHITE,
                        passwordUncoloredColor = "#D8DEE4".toColorInt()
                    )
                )
                setEyeIcons("icon_eyes_open", "icon_eyes_closed")
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_password"))
            }

            // 确认密码
            passwordConfirmEdit.apply {
                applyEditTextStyle(this)
                setEyeIcons("icon_eyes_open", "icon_eyes_closed")
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_password"))
            }

            // 姓名
            nameEdit.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_name"))
            }

            // 生日
            birthdateEdit.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_birthdate"))
            }

            // 验证码
            verifyEdit.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_verify"))
            }

            // 电话
            phoneEdit.apply {
                setTitle(getString(StringRes.phone_title))
                applyEditTextStyle(this)
                val app = AppGlobals
                // The country code and max length are read from AppGlobals once, at setup time, so
                // later changes there do not reach this field.
                setPhoneType(app.countryCode)
                setInputMaxLength(app.phoneLength)
                // The flag icon key is built from the current country theme, so each theme needs a
                // matching icon_flag_ entry online.
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_flag_${CountryThemeManager.getCountryTheme()}"))
                setFocusHint(context.getString(StringRes.phone_focus_hint))
                // PhoneInputHelper is applied last, after the type, length and hint are already
                // set.
                PhoneInputHelper.setupPhoneInput(this, context)
            }

            // 验证码
            verifyEdit2.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_verify"))
            }

            // qq
            qqEdit.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_qq_register"))
            }

            // mail
            mailEdit.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_mail_register"))
            }

            // wechat
            wechatEdit.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_wechat"))
            }

            // zalo
            zaloEdit.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_zalo"))
            }

            // facebook
            facebookEdit.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_facebook"))
            }

            // whatsapp
            whatsappEdit.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_whatsapp"))
            }

            // telegram
            telegramEdit.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_telegram"))
            }

            recommendEdit2.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_recommend"))
            }

            nameEdit2.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_name"))
            }

            // Mirrors phoneEdit exactly, including its reads from AppGlobals and the flag key.
            phoneEdit2.apply {
                setTitle(getString(StringRes.phone_title))
                applyEditTextStyle(this)
                val app = AppGlobals
                setPhoneType(app.countryCode)
                setInputMaxLength(app.phoneLength)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_flag_${CountryThemeManager.getCountryTheme()}"))
                setFocusHint(context.getString(StringRes.phone_focus_hint))
                PhoneInputHelper.setupPhoneInput(this, context)
            }

            verifyEdit3.apply {
                applyEditTextStyle(this)
                setIconPath(OnlineResourceManager.staticLoginRegister(key = "icon_verify"))
            }
        }
    }

    /**
     * 设置圆角背景和边框
     */
    fun applyRoundedBackground(view: View) {
        // Corner radius scales with density, so 6 dp at density 2.0 becomes 12 px.
        val drawable = GradientDrawable().apply {
            // 设置圆角 6dp
            cornerRadius = 6 * DensityUtils.getDensity()

            // 设置背景色 #FAFAFA
            setColor("#FAFAFA".toColorInt())

            // 设置外边框 0.8dp（不足 1px 时取 1px），颜色 #D2D2D7
            val strokeWidth = DensityUtils.getDensity() * 0.8
            // Keeps a thin stroke visible on low-density screens. At density 1.0, 0.8 is raised to
            // 1.0; at density 3.0, 2.4 is passed on unchanged to roundToInt. A density of 0 gives
            // 0 and is not raised, because the check requires a value above 0.
            val adjustedWidth = if (strokeWidth > 0 && strokeWidth < 1) 1.0 else strokeWidth
            setStroke(
                MathUtils.roundToInt(adjustedWidth),
                "#D2D2D7".toColorInt()
            )
        }
        view.background = drawable
    }

    /**
     * 为密码箱设置背景色和边框
     */
    fun applyPasswordBoxBackground(editText: EditText) {
        // 设置文字颜色为 #333333
        editText.setTextColor("#333333".toColorInt())

        // Four drawables are added, one for each combination of selected and focused. A leading
        // minus on an attribute means the state must be absent, so each combination matches
        // exactly one entry.
        val selector = StateListBuilder()
        // 未选中 + 未聚焦 (默认状态)
        selector.addStateDrawable(intArrayOf(-android.R.attr.state_selected, -android.R.attr.state_focused),
            GradientDrawable().apply {
                cornerRadius = 6 * DensityUtils.getDensity()
                setColor("#FAFAFA".toColorInt())
                val strokeWidth = DensityUtils.getDensity() * 0.8
                val adjustedWidth = if (strokeWidth > 0 && strokeWidth < 1) 1.0 else strokeWidth
                setStroke(
                    MathUtils.roundToInt(adjustedWidth),
                    "#D2D2D7".toColorInt()
                )
            })

        // 获取主色作为focus颜色
        val primaryColor = ResourceUtils.getColorResource(requireContext(), key = addSkinColorSuffix("skinPrimary")).let {
            it ?: 0
        }

        // 未选中 + 聚焦
        selector.addStateDrawable(intArrayOf(-android.R.attr.state_selected, android.R.attr.state_focused),
            GradientDrawable().apply {
                cornerRadius = 6 * DensityUtils.getDensity()
                setColor("#FAFAFA".toColorInt())
                val strokeWidth = DensityUtils.getDensity() * 0.8
                val adjustedWidth = if (strokeWidth > 0 && strokeWidth < 1) 1.0 else strokeWidth
                setStroke(
                    MathUtils.roundToInt(adjustedWidth),
                    primaryColor  // primary主题色
                )
            })

        // 已选中 + 聚焦
        selector.addStateDrawable(intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused),
            GradientDrawable().apply {
                cornerRadius = 6 * DensityUtils.getDensity()
                setColor("#FAFAFA".toColorInt())
                val strokeWidth = DensityUtils.getDensity() * 0.8
                val adjustedWidth = if (strokeWidth > 0 && strokeWidth < 1) 1.0 else strokeWidth
                setStroke(
                    MathUtils.roundToInt(adjustedWidth),
                    primaryColor  // primary主题色
                )
            })

        // 已选中 + 未聚焦
        selector.addStateDrawable(intArrayOf(android.R.attr.state_selected, -android.R.attr.state_focused),
            GradientDrawable().apply {
                cornerRadius = 6 * DensityUtils.getDensity()
                setColor("#FAFAFA".toColorInt())
                val strokeWidth = DensityUtils.getDensity() * 0.8
                val adjustedWidth = if (strokeWidth > 0 && strokeWidth < 1) 1.0 else strokeWidth
                setStroke(
                    MathUtils.roundToInt(adjustedWidth),
                    "#E44438".toColorInt()
                )
            })

        // The selector replaces any background the layout gave this box.
        editText.background = selector
    }
}
