/*
 * Builds and styles a dialog that collects a four-digit withdraw password and an authenticator
 * code, then hands both to a caller-supplied callback. setupViews sizes, spaces and colours every
 * view from the binding, using the dp helper for pixel sizes and taking a separate colour or
 * resource branch when the country theme is "ph". onViewCreated wires close, cancel, confirm and
 * paste. A text watcher on the password field, together with isPasswordValid, enforces the length
 * rule; the same length test drives the error label, the selected state of the password border and
 * whether confirm goes ahead. onHiddenChanged clears both fields each time the dialog is shown
 * again.
 */
package app.googleauth

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.fragment.app.Fragment
import app.binding.DialogGoogleAuthIdAndWithdrawPasswordBinding
import app.chat.DensityUtils
import app.constants.FontResources
import app.core.AppGlobals
import app.coroutine.getColorResource
import ext.loadUrl as loadIcon
import ext.setSelectorImage as loadSelector
import app.coroutine.setLayoutSize
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setTextColorRes
import app.util.ClickTracker
import delegate.ViewBindingProperty
import font.FontLoader
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

/**
 * The binding type parameter ties this dialog to its generated layout binding, which every method
 * below reads its views from.
 */
class GoogleAuthDialog : BaseBindingDialogFragment<DialogGoogleAuthIdAndWithdrawPasswordBinding>() {
    /**
     * Holds the password field's current display mode; only setPasswordVisible writes it, so it
     * always matches the field's transformation method.
     */
    private var passwordVisible = false
    /**
     * The binding is built by ViewBindingHelper from the binding class in INFLATE mode, with no
     * parent and no attach.
     */
    override val binding: DialogGoogleAuthIdAndWithdrawPasswordBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(
            this,
            DialogGoogleAuthIdAndWithdrawPasswordBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }
    /**
     * Receives the authenticator code first and the withdraw password second. The default does
     * nothing, so a caller must assign it before confirm is tapped.
     */
    var onConfirm: (String, String) -> Unit = { _, _ -> }

    // Scales a dp value by the screen density; whole-number results below one pixel become one pixel.
    private inline fun <reified T : Number> Number.dp(): T {
        // For example, at density 2.0, 0.3 dp gives 0.6 px: Int and Long callers get the clamped
        // 1.0, while Float and Double return 0.6 unclamped. A zero input stays zero because of the
        // px > 0 test.
        val px = toFloat() * DensityUtils.getDensity()
        val clamped = if (px > 0.0f && px < 1.0f) 1.0f else px
        // Because T is reified, the conversion is picked at each call site; any type other than
        // the four listed, such as Short, throws.
        return when (T::class) {
            Float::class -> px as T
            Double::class -> px.toDouble() as T
            Int::class -> MathUtils.roundToInt(clamped) as T
            Long::class -> MathUtils.roundToLong(clamped) as T
            else -> throw IllegalStateException("Type not supported")
        }
    }

    override fun DialogGoogleAuthIdAndWithdrawPasswordBinding.setupViews() {
        val mineGlobal = AppGlobals
        val container = layoutContent
        container.setSize(310.dp<Int>(), 299.dp<Int>())
        // In the "ph" theme the fill comes from a colour resource named through both suffix
        // helpers; if that lookup yields null, the panel becomes transparent.
        container.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 10.dp<Float>()
            val isPh = mineGlobal.getCountryTheme() == "ph"
            if (isPh) {
                val bgColor = getColorResource(
                    mineGlobal.getContext(),
                    addSkinColorSuffix(addAppearanceSuffix("ph_blue_tab_bg"))
                )
                setColor(bgColor ?: Color.TRANSPARENT)
            } else {
                setColor(Color.WHITE)
            }

        }
        val title = tvDialogTitle
        title.setMargins(top = 14.dp<Int>())
        if (mineGlobal.getCountryTheme() == "ph") {
            title.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
        } else
            title.setTextColor(Color.parseColor("#0D2245"))
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size already converted by dp is used as raw
        // pixels and not scaled again; every setTextSize(0, …) call here relies on this.
        title.setTextSize(0, 16.dp<Float>())
        val subTitle = tvWithdrawPasswordLabel
        subTitle.setMargins(left = 18.dp<Int>(), top = 24.dp<Int>())
        subTitle.setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
        subTitle.setTextSize(0, 12.dp<Float>())
        val edCode = ivWithdrawPasswordBg
        edCode.setLayoutSize(height = 40.dp<Int>())
        edCode.setMargins(left = 12.dp<Int>(), top = 8.dp<Int>(), right = 12.dp<Int>())
        // The unselected state draws the theme divider stroke and the selected state draws the
        // fixed error stroke; the text watcher switches between them through setSelected.
        val stateList = StateListDrawable().apply {
            addState(
                intArrayOf(-android.R.attr.state_selected),
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 6.dp<Float>()
                    val isPh = mineGlobal.getCountryTheme() == "ph"
                    val strokeColor = if (isPh) {
                        getColorResource(root.context, addAppearanceSuffix("ph_all_item_divider"))
                            ?: Color.TRANSPARENT
                    } else {
                        Color.parseColor("#E5EAEC")
                    }
                    setStroke(1.dp<Int>(), strokeColor)

                }
            )
            addState(
                intArrayOf(android.R.attr.state_selected),
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 6.dp<Float>()
                    setStroke(1.dp<Int>(), Color.parseColor("#F05050"))
                }
            )
        }
        edCode.background = stateList
        // Starts unselected so the normal border shows until the first text change sets an error.
        edCode.setSelected(false)

        val edPwd = etWithdrawPassword
        edPwd.setMargins(left = 8.dp<Int>(), right = 8.dp<Int>())
        if (mineGlobal.getCountryTheme() == "ph" && mineGlobal.getAppearanceStyle() == AppearanceStyle.NIGHT) {
            edPwd.setTextColor(Color.WHITE)
        } else
            edPwd.setTextColor(Color.BLACK)
        edPwd.setTextSize(0, 16.dp<Float>())
        edPwd.setHintTextColor(
            edPwd.context?.let { getColorResource(it, addAppearanceSuffix("ph_home_edit_hint")) } ?: 0
        )
        // Returning null accepts the inserted text, and returning "" drops the whole inserted
        // chunk. Pasting "12a4" therefore inserts nothing, while deletions arrive with an empty
        // source and are always accepted.
        val digitsOnlyFilter =
            InputFilter { source, start, end, dest, dstart, dend ->
                if (source.isEmpty()) null
                else if (source.matches("^[0-9]*\$".toRegex())) null else ""
            }
        // The filter is appended to the existing filters rather than replacing them, so any
        // filters already on the field stay in force.
        edPwd.filters = edPwd.filters + digitsOnlyFilter

        edPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every edit, including programmatic setText. For example, typing "12" shows
            // the error label and selects the error border, while "1234" hides the label and
            // restores the normal border.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The withdraw password must be exactly four digits
                val text: CharSequence = binding.etWithdrawPassword.text
                val hasError = text.length == 0 || binding.etWithdrawPassword.text.length != 4
                tvWithdrawPasswordError.visibility = if (hasError) View.VISIBLE else View.GONE
                edCode.setSelected(hasError)
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        val toggle = ivPasswordToggle
        toggle.setSize(42.dp<Int>(), 42.dp<Int>())
        toggle.setPadding(12.dp<Int>(), 12.dp<Int>(), 12.dp<Int>(), 12.dp<Int>())
        // The "ph" theme gets appearance-suffixed icon names for both selector images.
        val isPh = mineGlobal.getCountryTheme() == "ph"
        val selOpen = if (isPh) addAppearanceSuffix("icon_eyes_open") else "icon_eyes_open"
        val selClose = if (isPh) addAppearanceSuffix("icon_eyes_closed") else "icon_eyes_closed"
        toggle.loadSelector(
            OnlineResourceManager.staticLoginRegister(selOpen),
            OnlineResourceManager.staticLoginRegister(selClose)
        )
        toggle.setOnClickListener {
            ClickTracker.trackClick(it)
            // Each tap flips the current mode through setPasswordVisible, so the stored flag and
            // the field stay in step.
            setPasswordVisible(!passwordVisible)
        }
        // The password starts masked, which leaves the toggle in its selected state.
        setPasswordVisible(false)

        val tvError = tvWithdrawPasswordError
        tvError.setMargins(left = 18.dp<Int>(), top = 8.dp<Int>())
        tvError.setTextColor(Color.parseColor("#F05050"))
        tvError.setTextSize(0, 12.dp<Float>())

        val tvTitle = tvGoogleAuthLabel
        tvTitle.setMargins(left = 18.dp<Int>(), top = 20.dp<Int>())
        tvTitle.setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
        tvTitle.setTextSize(0, 12.dp<Float>())

        val tvCode = layoutGoogleAuthCode
        tvCode.setLayoutSize(height = 40.dp<Int>())
        tvCode.setMargins(left = 12.dp<Int>(), top = 8.dp<Int>(), right = 12.dp<Int>())
        // This border is a single drawable with no state list, so the code field never shows the
        // error stroke.
        tvCode.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 6.dp<Float>()
            val isPh = mineGlobal.getCountryTheme() == "ph"
            val strokeColor = if (isPh) {
                getColorResource(root.context, addAppearanceSuffix("ph_all_item_divider"))
                    ?: Color.TRANSPARENT
            } else {
                Color.parseColor("#E5EAEC")
            }
            setStroke(1.dp<Int>(), strokeColor)

        }

        val edValue = etGoogleAuthCode
        edValue.setMargins(left = 8.dp<Int>(), right = 8.dp<Int>())
        if (mineGlobal.getCountryTheme() == "ph" && mineGlobal.getAppearanceStyle() == AppearanceStyle.NIGHT) {
            edValue.setTextColor(Color.WHITE)
        } else
            edValue.setTextColor(Color.BLACK)
        edValue.setTextSize(0, 16.dp<Float>())
        edValue.setHintTextColor(
            edValue.context?.let { getColorResource(it, addAppearanceSuffix("ph_home_edit_hint")) } ?: 0
        )
        // This is the same digits-only rule as the password field, so pasted or typed non-digit
        // chunks are dropped here too.
        val digitsOnlyFilterSecond =
            InputFilter { source, start, end, dest, dstart, dend ->
                if (source.isEmpty()) null
                else if (source.matches("^[0-9]*\$".toRegex())) null else ""
            }
        edValue.filters = edValue.filters + digitsOnlyFilterSecond

        val cancel = btnCancel
        cancel.setLayoutSize(height = 40.dp<Int>())
        cancel.setMargins(top = 20.dp<Int>())
        cancel.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 4.dp<Float>()
            if (mineGlobal.getCountryTheme() == "ph")
                setColor(
                    cancel.context?.let {
                        getColorResource(it, addAppearanceSuffix("ph_all_service_selected_bg"))
                    }
                        ?: Color.TRANSPARENT
                )
            else
                setColor(Color.parseColor("#EDF3FF"))

        }

        val submit = btnConfirm
        submit.setLayoutSize(height = 40.dp<Int>())
        submit.setMargins(left = 8.dp<Int>())
        submit.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 4.dp<Float>()
            if (mineGlobal.getCountryTheme() == "ph")
                setColor(
                    submit.context?.let {
                        getColorResource(it, addAppearanceSuffix("ph_theme_skin_design_3"))
                    }
                        ?: Color.TRANSPARENT
                )
            else setColor(Color.parseColor("#5C94EE"))

        }

        val stylingFont = tvCancelText
        if (mineGlobal.getCountryTheme() == "ph")
            stylingFont.setTextColorRes(addAppearanceSuffix("ph_tertiary_text"))
        else
            stylingFont.setTextColor(Color.parseColor("#3E4558"))
        stylingFont.setTextSize(0, 16.dp<Float>())
        val tvConfirm = tvConfirmText
        tvConfirm.setTextColor(Color.WHITE)
        tvConfirm.setTextSize(0, 16.dp<Float>())

        val ivClose = ivClose
        ivClose.loadIcon(OnlineResourceManager.staticGoogleAuth("ic_close"))
        ivClose.setSize(32.dp<Int>(), 32.dp<Int>())
        ivClose.setMargins(top = 24.dp<Int>())

        val ivLogo = ivGoogleAuth
        ivLogo.loadIcon(OnlineResourceManager.staticGoogleAuth("ic_google_auth"))
        ivLogo.setSize(28.dp<Int>(), 28.dp<Int>())
        ivLogo.setMargins(left = 6.dp<Int>())

        val paste = tvPaste
        paste.setMargins(right = 12.dp<Int>())

        paste.setTextColorRes(addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3")))
        // The "ph" theme loads the theme font. On API 28 and above it is created with weight 510
        // and no italic; older versions fall back to the bold style.
        if(mineGlobal.getCountryTheme() == "ph") {
            val ff =
                FontLoader.getFont(paste.context, FontResources.themeFont)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                paste.setTypeface(
                    Typeface.create(
                        ff,
                        510,
                        false
                    )
                )
            } else
                paste.setTypeface(ff, Typeface.BOLD)
        }else
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            paste.setTypeface(
                Typeface.create(
                    paste.typeface,
                    500,
                    false
                )
            )
        } else
            paste.setTypeface(paste.typeface, Typeface.BOLD)
        paste.setTextSize(0, 14.dp<Float>())
    }

    /**
     * Click handlers are attached here, after the base class has created the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivClose.setOnClickListener { dismiss() }
        binding.btnCancel.setOnClickListener { dismiss() }
        // With an invalid password, the tap does nothing and the dialog stays open. On success it
        // dismisses first and then calls onConfirm with the code before the password.
        binding.btnConfirm.setOnClickListener { if (isPasswordValid()) {
            dismiss();
            onConfirm(binding.etGoogleAuthCode.text.toString(), binding.etWithdrawPassword.text.toString())
        } }
        // Only the first clip item is used, coerced to text, and it replaces the code field.
        // setText passes through the field's input filters, so a clip containing any non-digit
        // leaves the field empty.
        binding.tvPaste.setOnClickListener {
            val clipboard =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            if (clipboard.hasPrimaryClip()) {
                val clip = clipboard.primaryClip
                if (clip != null) {
                    binding.etGoogleAuthCode.setText(clip.getItemAt(0).coerceToText(requireContext()).toString())
                }
            }
        }
    }

    /**
     * Switches between plain and masked display. The toggle is selected while the password is
     * hidden, and the passwordVisible flag is updated last.
     */
    fun setPasswordVisible(visible: Boolean) {
        binding.etWithdrawPassword.transformationMethod =
            if (visible) HideReturnsTransformationMethod.getInstance()
            else PasswordTransformationMethod.getInstance()
        binding.ivPasswordToggle.setSelected(!visible)
        passwordVisible = visible
    }

    /**
     * True only when the password holds exactly four characters; with the digits filter that means
     * four digits. For example, "0123" is valid and "123" is not.
     */
    fun isPasswordValid(): Boolean {
        val s: CharSequence = binding.etWithdrawPassword.text
        return s.length > 0 && binding.etWithdrawPassword.text.length == 4
    }

    /**
     * Runs when the fragment is shown again after being hidden, so a reopened dialog starts with
     * empty fields.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            binding.etWithdrawPassword.setText("")
            binding.etGoogleAuthCode.setText("")
            // Clearing the password just fired the text watcher, which selected the error border;
            // this resets it to the normal border.
            binding.ivWithdrawPasswordBg.setSelected(false)
        }
    }
}
