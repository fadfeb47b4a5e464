/*
 * A password field built on CustomEditText that adds a panel below the input with a three-level
 * strength bar and two rule rows, one for length and one for composition. Each rule row is an icon
 * and a label whose look switches with the selected state. setPasswordColor stores the colours and
 * then builds the panel. The panel's views and bar drawables are created lazily by companion
 * factories, which add each view to strengthContainer and read passwordColor when first used.
 * After setup, each text change scores the password, marks the rule rows and sets
 * isPasswordInvalid, and isValidForSubmit combines those flags.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat as ContextColors
import display.screenDensity
import display.typeface
import extensions.exceptionHandler
import extensions.getDrawableByName
import extensions.lifecycleScope
import extensions.updateMargin
import graphics.StateListBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import res.R
import validation.EmailValidator
import kotlin.math.roundToInt

/**
 * 带权重的密码输入框。
 */
class CustomWeightedPasswordEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CustomEditText(context, attrs, defStyle) {

    /** 默认提示文本 */
    private val defaultErrorMessage = context.getString(R.string.password_rule_hint)

    /** 低强度进度样式 */
    private val passwordWeakStrengthDrawable by lazy { createWeakStrengthDrawable(this) }

    /** 中等强度进度样式 */
    private val passwordMiddleStrengthDrawable by lazy { createMiddleStrengthDrawable(this) }

    /** 高强度进度样式 */
    private val passwordStrongStrengthDrawable by lazy { createStrongStrengthDrawable(this) }

    /** 强度校验容器 */
    private val strengthContainer = ConstraintLayout(context).apply {
        // A generated id is needed so the ConstraintSets in setupLayout can refer to the
        // container. It starts hidden and only the focus handler shows it.
        id = View.generateViewId()
        visibility = View.GONE
        setPadding(
            0, 8.dp, 0, 2.dp
        )
    }

    /** 密码强度进度条 */
    private val passwordStrengthProgress by lazy { createStrengthProgress(context, this) }

    /** 密码长度校验图标 */
    private val passwordLengthCheckIcon by lazy { createLengthIcon(context, this) }

    /** 密码长度校验文本 */
    private val passwordLengthCheckText by lazy { createLengthText(context, this) }

    /** 密码组成校验图标 */
    private val passwordCompositionCheckIcon by lazy { createCompositionIcon(context, this) }

    /** 密码组成校验文本 */
    private val passwordCompositionCheckText by lazy { createCompositionText(context, this) }

    /** 输入为空或未通过字符校验 */
    var isPasswordInvalid = false

    /** 校验颜色 */
    private var passwordColor = PasswordColor()

    /**
     * 密码颜色配置。
     */
    data class PasswordColor(
        /** 中等强度颜色 */
        val middleStrengthColor: Int = Color.parseColor("#FFAF48"),
        /** 高强度颜色 */
        val strongStrengthColor: Int = Color.parseColor("#1BC870"),
        /** 校验图标背景色 */
        val checkIconBgColor: Int = Color.WHITE,
        /** 默认进度条颜色 */
        val progressBarDefaultColor: Int = Color.parseColor("#D8DEE4")
    )

    /**
     * 构建强度校验视图层级。
     */
    private fun setupLayout() {
        // addView throws if the child already has a parent, so this guard lets setupLayout run
        // again on later setPasswordColor calls.
        if (strengthContainer.parent == null) binding.root.addView(strengthContainer)
        ConstraintSet().apply {
            // Cloning keeps the constraints already set on binding.root's other children, so only
            // the container and llError's top edge change.
            clone(binding.root)
            constrainWidth(strengthContainer.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(strengthContainer.id, ConstraintSet.WRAP_CONTENT)
            connect(strengthContainer.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(strengthContainer.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(strengthContainer.id, ConstraintSet.TOP, binding.inputLayout.id, ConstraintSet.BOTTOM)
            connect(strengthContainer.id, ConstraintSet.BOTTOM, binding.llError.id, ConstraintSet.TOP)
            // Together with the line above, this links the container and llError to each other, so
            // the container sits between inputLayout and the error row.
            connect(binding.llError.id, ConstraintSet.TOP, strengthContainer.id, ConstraintSet.BOTTOM)
            applyTo(binding.root)
        }
        // The set is not cloned because every child of the container is created here. Reading each
        // lazy view's id creates that view and adds it to strengthContainer before applyTo, and
        // the order of first access decides the child order.
        ConstraintSet().apply {
            constrainWidth(passwordStrengthProgress.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(passwordStrengthProgress.id, 4f.dp)
            connect(passwordStrengthProgress.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(passwordStrengthProgress.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 4f.dp)
            connect(passwordStrengthProgress.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 4f.dp)
            constrainWidth(passwordLengthCheckIcon.id, 12f.dp)
            constrainHeight(passwordLengthCheckIcon.id, 12f.dp)
            // The length row sits 10dp under the bar. Its label is vertically centred on the 12dp
            // icon by tying the label's top and bottom to the icon's.
            connect(passwordLengthCheckIcon.id, ConstraintSet.TOP, passwordStrengthProgress.id, ConstraintSet.BOTTOM, 10.dp)
            connect(passwordLengthCheckIcon.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8.dp)
            constrainWidth(passwordLengthCheckText.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(passwordLengthCheckText.id, ConstraintSet.WRAP_CONTENT)
            connect(passwordLengthCheckText.id, ConstraintSet.TOP, passwordLengthCheckIcon.id, ConstraintSet.TOP)
            connect(passwordLengthCheckText.id, ConstraintSet.BOTTOM, passwordLengthCheckIcon.id, ConstraintSet.BOTTOM)
            connect(passwordLengthCheckText.id, ConstraintSet.START, passwordLengthCheckIcon.id, ConstraintSet.END, 6.dp)
            constrainWidth(passwordCompositionCheckIcon.id, 12f.dp)
            constrainHeight(passwordCompositionCheckIcon.id, 12f.dp)
            // The composition row repeats the length row's layout 8dp further down.
            connect(passwordCompositionCheckIcon.id, ConstraintSet.TOP, passwordLengthCheckIcon.id, ConstraintSet.BOTTOM, 8.dp)
            connect(passwordCompositionCheckIcon.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8.dp)
            constrainWidth(passwordCompositionCheckText.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(passwordCompositionCheckText.id, ConstraintSet.WRAP_CONTENT)
            connect(passwordCompositionCheckText.id, ConstraintSet.TOP, passwordCompositionCheckIcon.id, ConstraintSet.TOP)
            connect(passwordCompositionCheckText.id, ConstraintSet.BOTTOM, passwordCompositionCheckIcon.id, ConstraintSet.BOTTOM)
            connect(passwordCompositionCheckText.id, ConstraintSet.START, passwordCompositionCheckIcon.id, ConstraintSet.END, 6.dp)
            applyTo(strengthContainer)
        }
        binding.tvTip.apply {
            typeface(400)
            updateMargin(8.dp)
            text = context.getString(R.string.password_rule_hint)
            setTextColor(color.textColor)
        }
        // The error icon stays hidden, so tvTip alone carries both the rule hint and any error
        // text.
        binding.ivError.visibility = View.GONE
        // The strength panel and the tip row are visible only while the field has focus. The focus
        // change is then forwarded to mListener.
        setInternalOnFocusChange { _, hasFocus ->
            strengthContainer.visibility = if (hasFocus) View.VISIBLE else View.GONE
            binding.llError.visibility = if (hasFocus) View.VISIBLE else View.GONE
            mListener.onFocusChanged(hasFocus)
        }
        setTextWatcherEvent {
            // Nothing runs when lifecycleScope is null. The work runs on Dispatchers.Main with
            // exceptionHandler, so a throw inside does not propagate out of the watcher.
            lifecycleScope?.launch(Dispatchers.Main + exceptionHandler()) {
                updateStrength(it)
                val lengthValidator = EmailValidator.lengthRule()
                val isLengthValid = lengthValidator.matches(it)
                // Icon and label share the selected flag. The selected flag picks the check
                // drawable and the highlight colour set up by the companion factories.
                passwordLengthCheckIcon.isSelected = isLengthValid
                passwordLengthCheckText.isSelected = isLengthValid
                val compositionValidator = EmailValidator.compositionRule()
                val isCompositionValid = compositionValidator.matches(it)
                passwordCompositionCheckIcon.isSelected = isCompositionValid
                passwordCompositionCheckText.isSelected = isCompositionValid
                val compositionInvalidValidator = EmailValidator.charsetRule()
                // An empty password counts as invalid even though it trivially has no bad
                // characters. The result feeds isValidForSubmit.
                val isCompositionInvalid = it.isEmpty() || !compositionInvalidValidator.matches(it)
                isPasswordInvalid = isCompositionInvalid
            }
        }
        // This starts the bar at the weak drawable with zero progress before any text is typed.
        setPasswordStrength(0)
    }

    /**
     * 设置密码颜色。
     */
    fun setPasswordColor(passwordColor: PasswordColor) {
        this.passwordColor = passwordColor
        // The colours must be stored before setupLayout runs. The lazy drawables read
        // passwordColor on first use, which happens inside setupLayout, so later calls will not
        // recolour drawables that already exist. Each call reapplies the constraints, and
        // strengthContainer is added to binding.root only when it has no parent yet.
        setupLayout()
    }

    /**
     * 设置错误状态。
     */
    override fun setErrorState(hasError: Boolean, errorMessage: String) {
        // The input text turns errorColor, and inputLayout is disabled, while hasError is true.
        binding.etInput.setTextColor(
            if (hasError) {
                color.errorColor
            } else {
                color.textColor
            }
        )
        binding.inputLayout.isEnabled = !hasError
        resetState()
        val errorTextView = binding.tvTip
        // The tip uses errorColor only when there is an error and a non-blank message. An error
        // with a blank message shows defaultErrorMessage in the normal text colour.
        errorTextView.setTextColor(
            if (hasError && errorMessage.isNotBlank()) {
                color.errorColor
            } else {
                color.textColor
            }
        )
        errorTextView.text = errorMessage.ifBlank { defaultErrorMessage }
    }

    /**
     * 重置状态。
     */
    override fun resetState(default: String) {
        binding.etInput.apply {
            clearFocus()
            setText(default)
        }
        // The label view and the empty state follow whether the restored text is empty.
        if (default.isEmpty()) {
            binding.labelView.onTextCleared()
            updateEmptyState(true)
        } else {
            binding.labelView.onTextEntered()
            updateEmptyState(false)
        }
        binding.inputLayout.isEnabled = true
        resetState()
        binding.tvTip.apply {
            setTextColor(color.textColor)
            text = defaultErrorMessage
        }
        // The bar and both rule rows are reset directly here rather than waiting for the text
        // watcher.
        setPasswordStrength(0)
        passwordLengthCheckIcon.isSelected = false
        passwordLengthCheckText.isSelected = false
        passwordCompositionCheckIcon.isSelected = false
        passwordCompositionCheckText.isSelected = false
    }

    /**
     * 更新密码强度。
     */
    fun updateStrength(password: String) {
        // This gate requires at least 6 characters with at least one letter and one digit,
        // otherwise the bar shows level 0. For example, "abcdef" has no digit and gets level 0.
        if (password.length < 6 || !hasLetterAndDigit(password)) {
            setPasswordStrength(0)
            return
        }
        // Each helper returns 0 or 1, so strength ranges over 0..3. For "abc123" the sum is
        // 0+0+0=0, giving level 1. For "Abc12345" it is 0+1+1=2, giving level 2. For "Abc123!@" it
        // is 1+1+1=3, giving level 3.
        val strength = hasSymbol(password) + isLengthValid(password) + hasMixedCase(password)
        // A password that passes the gate gets at least level 1, so level 0 only ever means it
        // failed the gate.
        val level = when {
            strength in 1..2 -> 2
            strength > 2 -> 3
            else -> 1
        }
        setPasswordStrength(level)
    }

    /**
     * 判断是否含有特殊字符。
     */
    fun hasSymbol(password: String): Int {
        // A symbol is any character that is neither a letter nor a digit by Char.isLetter and
        // isDigit. Spaces count as symbols, and non-Latin letters count as letters. For "ab 12", 5
        // - 2 - 2 = 1, so the result is 1.
        var hasLetter = 0
        for (char in password) {
            if (char.isLetter()) hasLetter++
        }
        var hasDigit = 0
        for (char in password) {
            if (char.isDigit()) hasDigit++
        }
        val hasSymbol = password.length - hasLetter - hasDigit
        return if (hasSymbol > 0) 1 else 0
    }

    /**
     * 判断是否包含大小写字母。
     */
    fun hasMixedCase(password: String): Int {
        // Uses Char.isLowerCase and isUpperCase, so letters without case count as neither. At
        // least one of each case is needed to return 1.
        var hasLower = 0
        for (char in password) {
            if (char.isLowerCase()) hasLower++
        }
        var hasUpper = 0
        for (char in password) {
            if (char.isUpperCase()) hasUpper++
        }
        return if (hasLower > 0 && hasUpper > 0) 1 else 0
    }

    /**
     * 判断是否包含字母和数字。
     */
    fun hasLetterAndDigit(password: String): Boolean {
        // Returns a Boolean rather than 0 or 1 because updateStrength uses it as the gate, not as
        // part of the score.
        var hasLetter = 0
        for (char in password) {
            if (char.isLetter()) hasLetter++
        }
        var hasDigit = 0
        for (char in password) {
            if (char.isDigit()) hasDigit++
        }
        return hasLetter > 0 && hasDigit > 0
    }

    /**
     * 判断长度是否有效。
     */
    fun isLengthValid(password: String): Int {
        // The range 8..20 is inclusive and counts String.length units. The result is an Int so it
        // can be added into the strength sum.
        return if (password.length in 8..20) 1 else 0
    }

    /**
     * 创建进度条样式。
     */
    fun createStrengthDrawable(progressColor: Int): LayerDrawable {
        // The track layer always uses progressBarDefaultColor. A 2dp radius on the 4dp-high bar
        // gives rounded ends.
        val background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 2.dpF
            setColor(passwordColor.progressBarDefaultColor)
        }
        val progress = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 2.dpF
            setColor(progressColor)
        }
        // ProgressBar finds the layers by the background and progress ids set below. It scales the
        // ScaleDrawable by the progress fraction from the start edge. A scaleWidth of 1 lets the
        // fill shrink to nothing at 0. A scaleHeight of -1 leaves the height unscaled.
        return LayerDrawable(
            arrayOf(
                background,
                ScaleDrawable(progress, Gravity.START, 1f, -1f)
            )
        ).apply {
            setId(0, android.R.id.background)
            setId(1, android.R.id.progress)
        }
    }

    private fun setPasswordStrength(level: Int) {
        // Levels 3 and 2 pick the strong and middle drawables. Level 1 and any other value use the
        // weak drawable.
        passwordStrengthProgress.progressDrawable = when (level) {
            3 -> passwordStrongStrengthDrawable
            2 -> passwordMiddleStrengthDrawable
            else -> passwordWeakStrengthDrawable
        }
        // The fill shows thirds of the 0..100 range: 33, 66 or 100. Level 0 leaves only the track
        // visible.
        passwordStrengthProgress.progress = when (level) {
            3 -> 100
            2 -> 66
            1 -> 33
            else -> 0
        }
    }

    override val isValidForSubmit: Boolean
        get() {
            // Returns true when both rule labels are selected and the charset check passed.
            // Otherwise it returns true only when the view is not VISIBLE, so a hidden or gone
            // field never blocks submission.
            return if (this.passwordLengthCheckText.isSelected && this.passwordCompositionCheckText.isSelected && !isPasswordInvalid)  true else this.visibility != VISIBLE
        }

    /**
     * The factories take the owning instance as text because the companion has no this. They read
     * passwordColor and color at the moment a lazy property first runs.
     */
    companion object {

        /**
         * 创建中等强度进度条。
         */
        private fun createMiddleStrengthDrawable(text: CustomWeightedPasswordEditText): LayerDrawable {
            return text.createStrengthDrawable(text.passwordColor.middleStrengthColor)
        }

        /**
         * 创建强度进度条。
         */
        private fun createStrengthProgress(context: Context, text: CustomWeightedPasswordEditText): ProgressBar {
            // This is a horizontal ProgressBar fixed to 0..100, matching the values in
            // setPasswordStrength. It adds itself to strengthContainer. Setting the weak drawable
            // here also creates that lazy drawable.
            return ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
                id = View.generateViewId()
                progressDrawable = text.passwordWeakStrengthDrawable
                min = 0
                max = 100
                text.strengthContainer.addView(this)
            }
        }

        /**
         * 创建高强度进度条。
         */
        private fun createStrongStrengthDrawable(text: CustomWeightedPasswordEditText): LayerDrawable {
            return text.createStrengthDrawable(text.passwordColor.strongStrengthColor)
        }

        /**
         * 创建弱强度进度条。
         */
        private fun createWeakStrengthDrawable(text: CustomWeightedPasswordEditText): LayerDrawable {
            // The weak bar reuses the inherited errorColor instead of a PasswordColor field.
            return text.createStrengthDrawable(text.color.errorColor)
        }

        /**
         * 创建长度校验图标。
         */
        private fun createLengthIcon(context: Context, text: CustomWeightedPasswordEditText): ImageView {
            // This is a state list: a white-filled oval outlined in borderColor when unselected,
            // and a check drawable when selected.
            return ImageView(context).apply {
                id = View.generateViewId()
                val stateListBuilder = StateListBuilder()
                val unselectedDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(text.passwordColor.checkIconBgColor)
                    setStroke(0.8.dp, text.color.borderColor)
                }
                stateListBuilder.addState(intArrayOf(-android.R.attr.state_selected), unselectedDrawable)
                // The check drawable is looked up by a name built from the base name plus the
                // appearance and skin suffixes. It falls back to R.mipmap.icon_check_1 when the
                // lookup returns null.
                val selectedDrawable = getDrawableByName(
                    context,
                    addSkinColorSuffix(addAppearanceSuffix("ic_register_password_check"))
                ) ?: ContextColors.getDrawable(context, R.mipmap.icon_check_1)
                stateListBuilder.addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
                setImageDrawable(stateListBuilder)
                text.strengthContainer.addView(this)
            }
        }

        /**
         * 创建长度校验文本。
         */
        private fun createLengthText(context: Context, text: CustomWeightedPasswordEditText): TextView {
            // Font padding is removed so the label's top and bottom match its 12dp icon more
            // closely.
            return TextView(context).apply {
                id = View.generateViewId()
                includeFontPadding = false
                setText(context.getString(R.string.password_length_rule))
                typeface(400)
                // 10.dpF is unrounded pixels, passed with COMPLEX_UNIT_PX so no further scaling is
                // applied.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpF)
                // The label shows hintColor until the text watcher marks it selected, then
                // highlightColor.
                setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(-android.R.attr.state_selected),
                            intArrayOf(android.R.attr.state_selected)
                        ),
                        intArrayOf(
                            text.color.hintColor,
                            text.color.highlightColor
                        )
                    )
                )
                text.strengthContainer.addView(this)
            }
        }

        /**
         * 创建组成校验图标。
         */
        private fun createCompositionIcon(context: Context, text: CustomWeightedPasswordEditText): ImageView {
            // This builds the same state-list icon as createLengthIcon for the composition row.
            return ImageView(context).apply {
                id = View.generateViewId()
                val stateListBuilder = StateListBuilder()
                val unselectedDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(text.passwordColor.checkIconBgColor)
                    setStroke(0.8.dp, text.color.borderColor)
                }
                stateListBuilder.addState(intArrayOf(-android.R.attr.state_selected), unselectedDrawable)
                val selectedDrawable = getDrawableByName(
                    context,
                    addSkinColorSuffix(addAppearanceSuffix("ic_register_password_check"))
                ) ?: ContextColors.getDrawable(context, R.mipmap.icon_check_1)
                stateListBuilder.addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
                setImageDrawable(stateListBuilder)
                text.strengthContainer.addView(this)
            }
        }

        /**
         * 创建组成校验文本。
         */
        private fun createCompositionText(context: Context, text: CustomWeightedPasswordEditText): TextView {
            // This builds the same selectable label as createLengthText, but with the composition
            // rule text.
            return TextView(context).apply {
                id = View.generateViewId()
                includeFontPadding = false
                setText(context.getString(R.string.password_composition_rule))
                typeface(400)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpF)
                setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(-android.R.attr.state_selected),
                            intArrayOf(android.R.attr.state_selected)
                        ),
                        intArrayOf(
                            text.color.hintColor,
                            text.color.highlightColor
                        )
                    )
                )
                text.strengthContainer.addView(this)
            }
        }
    }
}

/** dp 转像素并取整，大于 0 且小于 1 的结果按 1 计算。 */
private val Int.dp: Int
    get() = toFloat().dp

/**
 * A result between 0 and 1 pixel is raised to 1 so thin sizes never vanish; zero and negative
 * values are not raised. For example, 0.8 dp at density 1 gives 0.8 px, which becomes 1 px. At
 * density 3 it gives 2.4 px, which rounds to 2 px.
 */
private val Float.dp: Int
    get() {
        val px = this * screenDensity()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

/**
 * The Double overload exists for the 0.8.dp stroke width and uses the same 1-pixel floor as
 * Float.dp.
 */
private val Double.dp: Int
    get() {
        val px = screenDensity() * this
        return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
    }

/** dp 转像素，不取整。 */
private val Int.dpF: Float
    get() = this * screenDensity()
