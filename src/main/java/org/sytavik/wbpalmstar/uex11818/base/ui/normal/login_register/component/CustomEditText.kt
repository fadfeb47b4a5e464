/*
 * A labelled text field for login and registration forms that stacks a background, an optional
 * icon or country code, a title, the input, a password toggle, a countdown button for one-time
 * codes, and hint and error rows. Sizes are set once at construction, and listeners and colors are
 * applied each time the view is attached. Every edit made while the input has focus passes through
 * InputTextWatcher, which can strip spaces and then runs validate(). validate() reports the first
 * failing rule either through setState or through mListener, depending on the listener mode. The
 * countdown is driven by main-thread messages with code 357, one per second, until the button is
 * enabled again.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component

import android.content.Context
import android.graphics.Color as GraphicsColor
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout

import app.binding.CustomEditTextBinding
import app.chat.DensityUtils
import app.constants.IntConstants
import app.constants.StringRes
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.core.AppGlobals
import app.form.FormField
import androidx.core.graphics.drawable.DrawableCompat as DrawableTintUtils
import app.util.ClickTracker
import app.util.InputValidator

import kotlin.math.roundToInt

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager

/**
 * 自定义的输入框的View
 */
open class CustomEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), FormField {

    /**
     * 输入焦点变化的监听器
     */
    var internalOnFocusChange: ((v: View, hasFocus: Boolean) -> Unit)? = null

    /**
     * 验证码倒计时的剩下多少s
     */
    private var phoneOtpCountdown = -1

    /**
     * 验证码倒计时是否结束,初始默认true,可以发送短信
     */
    var isPhoneOtpFinished = true
        /**
         * The setter is private, so only updatePhoneOtpBtn (which clears the flag) and the
         * handler's last tick (which sets it) change this value; schedulePhoneOtpTick reads it to
         * decide whether to post another tick.
         */
        private set

    /**
     * 移除输入框空格，默认检查输入框的空格
     */
    var removeSpace = true

    /**
     * 输入框是否有值了
     */
    var hasInput = false

    /**
     * 为true时密码以密文显示,点击切换按钮后改为明文
     */
    private var isOpenPassword = false

    /**
     * 是否允许为空输入
     */
    private var allowNull = false

    /**
     * 跳过输入中空格的检查,默认为false
     */
    var noSpace = false

    /**
     * true 验证错误通过监听器回调,false 错误显示在输入框下方
     */
    private var isListenerHint = false

    /**
     * 错误信息使用提示模式显示,此时setState不再生效
     */
    private var errorToFocusHintId = false

    /**
     * 颜色样式
     */
    internal var color = Color()

    /**
     * 验证码倒计时的Handler
     */
    private val phoneOtpHandler = object : Handler(Looper.getMainLooper()) {
        // Each tick first shows the current count and then decrements it. So a count of 60 shows
        // "60s" down to "0s" over 61 ticks, and the 62nd tick, which finds -1, enables the button.
        override fun handleMessage(msg: Message) {
            if (msg.what == 357) {
                // The count drops below zero only after the "0s" tick has already decremented it,
                // so a starting value of 0 still shows "0s" for one second.
                val isTime = phoneOtpCountdown < 0
                if (isTime) {
                    isPhoneOtpFinished = true
                }
                setOtpButtonTime(isTime)
                // The finished flag is set before this call, so schedulePhoneOtpTick posts nothing
                // more after the tick that enables the button, and the loop stops.
                schedulePhoneOtpTick()
            }
        }
    }

    /**
     * 获取内容
     */
    val content get() = binding.motionContent.text.toString()

    /**
     * 监听器
     */
    var mListener: EditListener = object : EditListener {
        // The default listener ignores every event, so callers that never assign mListener get no
        // error or resend callbacks.
        override fun onError(errorMessage: String) {}
        override fun onFocus(edittext: EditText) {}
        override fun onFocusLost(editView: CustomEditText) {}
        override fun onErrorChanged(isError: Boolean) {}
        override fun onResend(editView: CustomEditText) {}
    }

    /**
     * 验证码按钮恢复可用时的回调
     */
    var onTimerFinish: () -> Unit = {}

    /**
     * 输入内容变化的回调
     */
    var textWatcherEvent: (text: String) -> Unit = {}

    /**
     * 输入框的文字监听器
     */
    private val inputTextWatcher = InputTextWatcher()

    /**
     * 输入框的回车事件
     */
    var enterKeyEvent: () -> Unit = {}

    /**
     * 验证规则
     */
    private val pattern: MutableList<Validator> = mutableListOf()

    /**
     * 监听器模式下验证时是否同时更新背景状态
     */
    private var forceValidationListener = false

    /**
     * 给输入框添加输入过滤器
     */
    fun addChineseFilter() {
        InputValidator.instance.addChineseFilter(binding.motionContent)
    }

    /**
     * 监听器模式下验证时同步更新背景状态
     */
    fun addListenerModel() {
        forceValidationListener = true
    }

    /**
     * 跳过输入中空格的检查
     */
    fun skipSpaceCheck() {
        noSpace = true
    }

    /**
     * 添加验证规则
     */
    override fun addValidation(condition: (text: String) -> Boolean, errorMessage: String) {
        // Rules are kept in the order they are added. A rule fails when its predicate returns
        // true, and validate() stops at the first failing rule, so earlier rules win.
        val patternClass = Validator()
        patternClass.pattern = condition
        patternClass.errorMessage = errorMessage
        pattern.add(patternClass)
    }

    /**
     * 初始化绑定
     */
    val binding: CustomEditTextBinding =
        CustomEditTextBinding.inflate(LayoutInflater.from(context), this, true).apply {
            // applyDimens runs inside the binding initializer, so it may only read properties
            // declared above binding, such as color, which is already set to the default Color at
            // this point.
            applyDimens(this)
        }

    /**
     * 像素值取整, 0到1之间的值按1像素处理
     */
    private fun dpInt(px: Float): Int = (if (px > 0f && px < 1f) 1f else px).roundToInt()

    /**
     * Values strictly between 0 and 1 become 1 so thin strokes stay visible. With density 2.0 a
     * 0.6 stroke gives 1.2, which rounds to 1; with density 3.0 it gives 1.8, which rounds to 2; a
     * value of 0 stays 0.
     */
    private fun dpInt(px: Double): Int = (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()

    /**
     * Every size is a fixed base value scaled by DensityUtils.density and rounded with dpInt. Text
     * sizes are set in raw pixels, so they follow the same scale and are not the system's sp
     * units.
     */
    private fun applyDimens(binding: CustomEditTextBinding) {
        val userRatio = DensityUtils.density
        ViewLayoutUtils.setLayoutSize(binding.vBg, height = dpInt(userRatio * 44f))
        ViewLayoutUtils.setSize(binding.ivIcon, dpInt(userRatio * 32f), dpInt(userRatio * 44f))
        binding.ivIcon.setPadding(
            dpInt(userRatio * 12f),
            dpInt(userRatio * 12f),
            0,
            dpInt(userRatio * 12f)
        )
        ViewLayoutUtils.setMargins(binding.tvCountryCode, left = dpInt(userRatio * 6f))
        binding.tvCountryCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f * userRatio)
        ViewLayoutUtils.setMargins(binding.motionLayout, left = dpInt(userRatio * 8f), right = dpInt(userRatio * 8f))
        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f * userRatio)
        binding.motionContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f * userRatio)
        // textCursorDrawable exists only from API 29, so older devices keep the default cursor,
        // and the tint in updateBackground is skipped there as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val cursorDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setSize(dpInt(userRatio * 0.6), dpInt(userRatio * 14f))
                setColor(GraphicsColor.parseColor("#D2D2D7"))
            }
            binding.motionContent.textCursorDrawable = cursorDrawable
        }
        binding.vDivider.setPadding(dpInt(userRatio * 8f), 0, 0, 0)
        ViewLayoutUtils.setSize(binding.ivPasswordToggle, dpInt(userRatio * 42f), dpInt(userRatio * 42f))
        binding.ivPasswordToggle.setPadding(dpInt(userRatio * 12f), dpInt(userRatio * 12f), dpInt(userRatio * 12f), dpInt(userRatio * 12f))
        binding.tvPhoneOtpBtn.height = dpInt(userRatio * 26f)
        binding.tvPhoneOtpBtn.setPadding(dpInt(userRatio * 18f), 0, dpInt(userRatio * 18f), 0)
        ViewLayoutUtils.setMargins(binding.tvPhoneOtpBtn, right = dpInt(userRatio * 8f))
        binding.tvPhoneOtpBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13f * userRatio)
        // The button starts with the enabled text color; setEndButtonEnable switches it once the
        // countdown runs.
        binding.tvPhoneOtpBtn.setTextColor(color.otpEnabledTextColor)
        ViewLayoutUtils.setMargins(binding.llFocusHint, top = dpInt(userRatio * 6f))
        ViewLayoutUtils.setSize(binding.ivDot1, dpInt(userRatio * 12f), dpInt(userRatio * 12f))
        binding.ivDot1.setPadding(dpInt(userRatio * 4f), dpInt(userRatio * 4f), dpInt(userRatio * 4f), dpInt(userRatio * 4f))
        ViewLayoutUtils.setMargins(binding.tvFocusHint, left = dpInt(userRatio * 2f))
        binding.tvFocusHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f * userRatio)
        ViewLayoutUtils.setMargins(binding.llError, top = dpInt(userRatio * 6f))
        ViewLayoutUtils.setSize(binding.ivDot2, dpInt(userRatio * 12f), dpInt(userRatio * 12f))
        binding.ivDot2.setPadding(dpInt(userRatio * 4f), dpInt(userRatio * 4f), dpInt(userRatio * 4f), dpInt(userRatio * 4f))
        ViewLayoutUtils.setMargins(binding.tvError, left = dpInt(userRatio * 2f))
        binding.tvError.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f * userRatio)
    }

    /**
     * 初始化颜色
     */
    private fun setColors(binding: CustomEditTextBinding) {
        // Runs only from applyEvent on attach, so a Color passed to setColor before attaching is
        // picked up here; later calls take effect only in methods that read color again, such as
        // updateBackground and setState.
        binding.tvCountryCode.setTextColor(color.contentColor)
        updateBackground()
        changeTitleColor()
        binding.motionContent.setTextColor(color.contentColor)
        binding.ivDot1.setImageDrawable(
            GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(this@CustomEditText.color.bgEnteringStrokeColor)
            }
        )
        binding.tvFocusHint.setTextColor(color.bgEnteringStrokeColor)
        binding.ivDot2.setImageDrawable(
            GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(this@CustomEditText.color.errorColor)
            }
        )
        binding.tvError.setTextColor(color.errorColor)
    }

    /**
     * 当Title 发生文字颜色变化时
     * @param enlarged 是否为开始颜色
     */
    fun changeTitleColor(enlarged: Boolean = binding.motionLayout.currentState == IntConstants.motionStart) {
        // With no argument, the current MotionLayout state decides: the start state gets
        // titleStartColor and any other state gets titleColor.
        binding.tvTitle.setTextColor(if (enlarged) color.titleStartColor else color.titleColor)
    }

    /**
     * 根据状态更新输入框背景和边框颜色
     */
    private fun updateBackground() {
        // vBg.isEnabled serves as the no-error flag and vBg.isSelected as the focus flag. An error
        // outranks focus, so a focused field that has an error still shows errorColor.
        val strokeColor = when {
            !binding.vBg.isEnabled -> color.errorColor
            binding.vBg.isSelected -> color.bgEnteringStrokeColor
            else -> color.bgDefaultStrokeColor
        }
        binding.vBg.background = GradientDrawable().apply {
            cornerRadius = 6f * DensityUtils.density
            setColor(this@CustomEditText.color.bgSolidColor)
            // A 0.8 stroke at density 1.0 gives 0.8, which dpInt raises to 1 pixel; at density 3.0
            // it gives 2.4, which rounds to 2.
            setStroke(dpInt(DensityUtils.density * 0.8), strokeColor)
        }
        // The cursor takes the same color as the border, so it turns to the error color together
        // with the outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.motionContent.textCursorDrawable?.let {
                DrawableTintUtils.setTint(it, strokeColor)
            }
        }
    }

    /**
     * View附加到窗口时添加监听、回调和颜色
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach. The click and focus listeners replace the earlier ones, and the
        // text watcher is removed before being added, so reattaching never stacks duplicate
        // callbacks.
        binding.applyEvent()
        // Resumes a countdown that was stopped on detach; it posts a tick only if the countdown
        // has not finished.
        schedulePhoneOtpTick()
    }

    /**
     * View从窗口移除时清除倒计时消息
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pending ticks are dropped only while the OTP button is visible; the countdown value
        // stays, so the next attach resumes from the same count.
        if (binding.tvPhoneOtpBtn.visibility == View.VISIBLE) {
            with(phoneOtpHandler) {
                removeMessages(357)
                removeCallbacksAndMessages(null)
            }
        }
    }

    /**
     * 绑定事件监听、各种回调
     */
    private fun CustomEditTextBinding.applyEvent() {

        // A tap anywhere on the component focuses the input, which also fires mListener.onFocus.
        root.setOnClickListener {
            focusInput()
        }

        // On focus, the border and cursor switch to the entering color and the title moves to its
        // end state. On blur, the title returns to its start state only when the input is empty.
        motionContent.setOnFocusChangeListener { v, hasFocus ->
            internalOnFocusChange?.invoke(v, hasFocus)
            vBg.isSelected = hasFocus
            updateBackground()
            if (!hasFocus) {
                val isEmpty = motionContent.text.isNullOrEmpty()
                if (isEmpty) {
                    motionLayout.transitionToStart()
                    changeTitleColor(true)
                } else {
                    motionLayout.transitionToEnd()
                    changeTitleColor(false)
                }
            } else {
                motionLayout.transitionToEnd()
                changeTitleColor(false)
            }
            // onFocusLost fires after the title and border have been updated, so the listener sees
            // the blurred state.
            if (!hasFocus) {
                mListener.onFocusLost(this@CustomEditText)
            }
        }

        // Only the key release of Enter triggers enterKeyEvent, so one press calls it once and not
        // twice.
        motionContent.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    enterKeyEvent()
                }
            }
            // Returning false leaves the key unconsumed, so the EditText still handles Enter
            // itself.
            false
        }

        // Removing first keeps a single instance of inputTextWatcher registered across repeated
        // attaches.
        motionContent.removeTextChangedListener(inputTextWatcher)
        motionContent.addTextChangedListener(inputTextWatcher)

        // Colors are applied last, after the listeners are in place.
        setColors(this)
    }

    /**
     * 让输入框获取焦点并把光标移到末尾
     */
    fun focusInput() {
        binding.motionContent.apply {
            // onFocus fires even when the input already had focus.
            requestFocus()
            mListener.onFocus(this)
            moveCursorToEnd()
        }
    }

    /**
     * 验证错误通过监听器回调
     */
    fun setInputListener() {
        isListenerHint = true
    }

    /**
     * 隐藏图标
     */
    fun hidePhoneOtpBtn() {
        // Hides only the leading icon; the OTP button's visibility is not changed here.
        binding.ivIcon.visibility = View.GONE
    }

    /**
     * 通过路径加载Icon 图标
     */
    fun setIconPath(path: String) {
        ImageLoader.loadIcon(binding.ivIcon, path)
    }

    /**
     * 通过ResId 加载 icon图标
     */
    fun setIconResId(resId: Int) {
        binding.ivIcon.setImageResource(resId)
    }

    /**
     * 设置输入类型
     */
    fun setInputType(inputType: Int) {
        binding.motionContent.inputType = inputType
    }

    /** Only digits can be typed (the login page's codes). */
    fun setupDigitFilter() {
        // Each call appends another filter and keeps the existing ones. Only the characters 0 to 9
        // from inserted text survive, so pasting "12a-3" inserts "123".
        binding.motionContent.filters = binding.motionContent.filters + InputFilter { source, start, end, _, _, _ ->
            source.subSequence(start, end).filter { it in '0'..'9' }
        }
    }

    /** The number pad as keyboard. */
    fun setupNumericKeyboard() {
        // Replaces the key listener with one that accepts only the ten digits.
        binding.motionContent.keyListener = android.text.method.DigitsKeyListener.getInstance("0123456789")
    }

    fun setInputMaxLength(length: Int) {
        // The filter is appended, so limits set by earlier calls stay in place next to the new
        // one.
        binding.motionContent.filters = binding.motionContent.filters + InputFilter.LengthFilter(length)
    }

    /**
     * 显示内容区域并设置点击事件
     */
    fun setContentClick(block: (View) -> Unit) {
        // vContentClick becomes visible and receives the taps; the given block is called with that
        // view.
        binding.vContentClick.apply {
            visibility = View.VISIBLE
            setOnClickListener { block(it) }
        }
    }

    /**
     * 设置输入内容并把光标移到末尾
     */
    fun setContent(content: String) {
        // The text watcher validates only while the input has focus, so setting content on an
        // unfocused field neither runs validate() nor calls textWatcherEvent.
        binding.motionContent.setText(content)
        moveCursorToEnd()
    }

    /**
     * 手机号类型的布局变更,显示国家区号
     */
    fun setPhoneType(countryCode: String) {
        // Only when the country theme differs from "cn" are the icon's padding and left margin
        // changed; the country code is shown in every case.
        val isNotCn = AppGlobals.instance.countryTheme != "cn"
        if (isNotCn) {
            val ratio = DensityUtils.density
            binding.ivIcon.setPadding(
                dpInt(ratio * 8f),
                dpInt(ratio * 10f),
                0,
                dpInt(ratio * 10f)
            )
            ViewLayoutUtils.setMargins(binding.ivIcon, left = dpInt(ratio * 6f))
        }
        binding.tvCountryCode.apply {
            visibility = View.VISIBLE
            text = countryCode
        }
        // The input's left margin shrinks from 8 to 6 scaled pixels to make room for the country
        // code.
        val ratio = DensityUtils.density
        ViewLayoutUtils.setMargins(
            binding.motionLayout,
            left = dpInt(ratio * 6f),
            right = dpInt(ratio * 8f)
        )
    }

    /**
     * 显示验证码按钮并设置点击事件
     */
    fun setupOtpButton() {
        // The countdown is not started here. The caller starts it with updatePhoneOtpBtn, which
        // does nothing until this method has made the button visible.
        binding.tvPhoneOtpBtn.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // The click is recorded before onResend is called; the listener decides whether a
                // code is sent and whether to start the countdown.
                ClickTracker.recordClick(it)
                mListener.onResend(this@CustomEditText)
            }
        }
    }

    /**
     * 显示密码明文/密文切换按钮, openName 和 closedName 为两种状态的图标资源名
     */
    fun setupToggle(openName: String, closedName: String) {
        // Both icon names are resolved to resource ids through OnlineResourceManager, and the
        // view's selected state picks which icon is shown.
        binding.ivPasswordToggle.run {
            visibility = View.VISIBLE
            val openPasswordResId = OnlineResourceManager.staticLoginRegister(openName)
            val closedPasswordResId = OnlineResourceManager.staticLoginRegister(closedName)
            ImageLoader.loadToggle(this, openPasswordResId, closedPasswordResId)
            setOnClickListener {
                // isOpenPassword is true while the text is masked, so a click on a masked field
                // reveals it and a click on a revealed field masks it again.
                if (isOpenPassword) {
                    showPassword()
                } else {
                    maskInput()
                }
                moveCursorToEnd()
            }
        }
        // The field always starts masked after setup, so the first click reveals the text.
        maskInput()
    }

    /**
     * 开始验证码倒计时
     */
    fun updatePhoneOtpBtn() {
        // Does nothing unless the OTP button is visible, so call setupOtpButton first.
        if (binding.tvPhoneOtpBtn.visibility == View.VISIBLE) {
            isPhoneOtpFinished = false
            // The configured lock time is used when it parses to an integer of 0 or more. A
            // missing value, non-numeric text or a negative number falls back to 60.
            phoneOtpCountdown = AppConfigManager.appConfig.smsResendButtonLockTime?.toIntOrNull()?.takeIf { it > -1 } ?: 60
            // The button stays enabled until the first tick one second later disables it.
            schedulePhoneOtpTick()
        }
    }

    /**
     * 设置状态
     */
    open fun setState(isError: Boolean, errorMessage: String) {
        // After setErrorUseHint this method does nothing, so neither validate() nor callers can
        // change the error row or the border.
        if (errorToFocusHintId) return
        binding.llError.visibility = if (isError) View.VISIBLE else View.GONE
        binding.tvError.text = errorMessage
        // Disabling vBg is how the error shows: updateBackground reads isEnabled to choose the
        // error stroke.
        binding.vBg.isEnabled = !isError
        updateBackground()
        binding.motionContent.setTextColor(if (isError) color.errorColor else color.contentColor)
        // onErrorChanged fires on every call, including repeated calls with the same state.
        mListener.onErrorChanged(isError)
    }

    /**
     * 切换标题的动画状态和颜色
     */
    fun setMotionLayoutTransition(isFocus: Boolean) {
        binding.apply {
            if (isFocus) {
                motionLayout.transitionToEnd()
                changeTitleColor(false)
            } else {
                motionLayout.transitionToStart()
                changeTitleColor(true)
            }
        }
    }

    /**
     * 更新验证码按钮的倒计时文字
     */
    private fun setOtpButtonTime(isTime: Boolean) {
        // Enabling the button also calls onTimerFinish through setEndButtonEnable.
        setEndButtonEnable(isTime)
        if (isTime) {
            val resendText = context.getString(StringRes.otpResend)
            setEndButtonText(resendText)
        } else {
            setEndButtonText("${phoneOtpCountdown}s")
        }
        // The count is decremented even on the tick that enables the button, so it ends at -2.
        phoneOtpCountdown--
    }

    /**
     * 设置结束按钮的文字
     */
    fun setEndButtonText(mText: String) {
        binding.tvPhoneOtpBtn.text = mText
    }

    /**
     * 调度倒计时的下一次更新
     */
    private fun schedulePhoneOtpTick() {
        // 清除之前的消息
        phoneOtpHandler.removeMessages(357)
        // 倒计时未结束时一秒后再次更新
        if (!isPhoneOtpFinished) {
            // Any pending tick was removed just before, so repeated calls never run two countdown
            // chains at once.
            phoneOtpHandler.sendEmptyMessageDelayed(357, 1000)
        }
    }

    /**
     * 明文显示密码
     */
    fun showPassword() {
        binding.motionContent.transformationMethod = HideReturnsTransformationMethod.getInstance()
        binding.ivPasswordToggle.isSelected = true
        // A false value here means the text is shown, so the next toggle click masks it.
        isOpenPassword = false
    }

    /**
     * 密文显示密码
     */
    fun maskInput() {
        binding.motionContent.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.ivPasswordToggle.isSelected = false
        // A true value here means the text is masked, so the next toggle click reveals it.
        isOpenPassword = true
    }

    /**
     * 设置提示FocusHint
     */
    fun setFocusHint(hint: String) {
        binding.tvFocusHint.text = hint
        // The hint is shown only if the text is not blank. This call also fires
        // onErrorChanged(false).
        updateFocusHintVisibility(true)
    }

    /**
     * 使用提示模式显示错误信息
     */
    fun setErrorUseHint(message: String) {
        // The flag is never cleared here, so from now on setState is ignored and clear() leaves
        // the error row as it is. An empty message leaves the row's text and visibility unchanged.
        errorToFocusHintId = true
        val binding = binding
        if (message.isNotEmpty()) {
            binding.tvError.text = message
            binding.llError.visibility = View.VISIBLE
        }
    }

    /**
     * 提供Title 文字变化
     */
    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    /**
     * 校验输入内容
     * @return true 表示有规则未通过
     */
    fun validate(): Boolean {
        val binding = binding
        val content = binding.motionContent.text.toString()
        // With allowNull set, empty input skips every rule and goes through setState to clear the
        // error, even in listener mode.
        if (allowNull && content.isEmpty()) {
            setState(false, "")
            updateFocusHintVisibility(true)
            return false
        }
        for (mPattern in pattern) {
            // A predicate that returns true marks a failure; the default Validator predicate
            // returns false and so never fails.
            if (mPattern.pattern.invoke(content)) {
                val errorMessage = mPattern.errorMessage
                if (isListenerHint) {
                    mListener.onError(errorMessage)
                    if (forceValidationListener) {
                        // In forced listener mode an empty message counts as no error, so a
                        // failing rule with a blank message leaves the border normal.
                        binding.vBg.isEnabled = errorMessage.isEmpty()
                        updateBackground()
                    }
                } else {
                    setState(true, errorMessage)
                }
                // The focus hint is hidden while a rule fails and is shown again on the next
                // passing run.
                updateFocusHintVisibility(false)
                return true
            }
        }
        // When all rules pass, listener mode reports an empty message to signal that the error is
        // cleared.
        if (isListenerHint) {
            mListener.onError("")
            if (forceValidationListener) {
                binding.vBg.isEnabled = true
                updateBackground()
            }
        } else {
            setState(false, "")
        }
        // Also fires onErrorChanged(false) through updateFocusHintVisibility.
        updateFocusHintVisibility(true)
        return false
    }

    /**
     * 允许为空输入
     */
    fun allowNull() {
        allowNull = true
    }

    /**
     * @return 无错误
     */
    open fun isNoError(): Boolean {
        val binding = binding
        // Returns false only when not in hint mode, the error row is visible and the component
        // itself is visible. A hidden component, or any component in hint mode, counts as
        // error-free.
        return !((!errorToFocusHintId && binding.llError.visibility == View.VISIBLE) && visibility == View.VISIBLE)
    }

    fun setColor(color: Color) {
        // Only stores the colors; they are painted by setColors on the next attach or by methods
        // that read color later.
        this.color = color
    }

    /**
     * 清理状态
     */
    open fun clear(default: String = "") {
        val binding = binding
        // Clearing focus first fires the focus listener, including onFocusLost, and keeps the text
        // watcher from validating the new text, because the watcher only works while the input has
        // focus.
        binding.motionContent.clearFocus()
        // An empty default returns the title to its start state; any other text keeps it in the
        // end state.
        binding.motionContent.setText(default)
        if (default.isEmpty()) {
            binding.motionLayout.transitionToStart()
            changeTitleColor(true)
        } else {
            binding.motionLayout.transitionToEnd()
            changeTitleColor(false)
        }
        // In hint mode the error row is kept; the border is reset to non-error in either mode.
        if (!errorToFocusHintId) binding.llError.visibility = View.GONE
        binding.vBg.isEnabled = true
        updateBackground()
    }

    /**
     * 光标移动到末尾
     */
    fun moveCursorToEnd() {
        val binding = binding
        // The selection is set to an index equal to the text length, which places the cursor after
        // the last character.
        binding.motionContent.setSelection(binding.motionContent.length())
    }

    /**
     * 设置验证码按钮是否可用及对应的颜色
     */
    fun setEndButtonEnable(isEnable: Boolean) {
        val binding = binding
        binding.tvPhoneOtpBtn.isEnabled = isEnable
        // When the country theme is "ph", the text color stays as it was and only the enabled
        // state and background change.
        if (AppGlobals.instance.countryTheme != "ph") {
            binding.tvPhoneOtpBtn.setTextColor(if (isEnable) color.otpEnabledTextColor else color.otpDisabledTextColor)
        }
        binding.tvPhoneOtpBtn.background =
            GradientDrawable().apply {
                cornerRadius = DensityUtils.density * 4f
                setColor(
                    if (isEnable) this@CustomEditText.color.mainColor
                    else this@CustomEditText.color.otpDisabledBgColor
                )
            }
        // onTimerFinish runs on every call that enables the button, not only when the countdown
        // ends.
        if (isEnable) {
            onTimerFinish()
        }
    }

    fun updateFocusHintVisibility(isShow: Boolean) {
        // The hint row is shown only when it is requested and the hint text is not blank; it is
        // hidden otherwise.
        binding.llFocusHint.visibility =
            if (binding.tvFocusHint.text.isNotBlank() && isShow) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // 通知错误状态已清除
        if (isShow) mListener.onErrorChanged(false)
    }

    /**
     * 监听输入事件
     */
    inner class InputTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        /**
         * 输入-删除监听函数,未设置noSpace时移除输入中的空格
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // hasInput is set once the text is non-empty and is never reset here, so later edits,
            // even ones that empty the field, still validate.
            if (binding.motionContent.text.isNotEmpty()) {
                hasInput = true
            }
            val binding = binding
            //输入删除空格
            if (binding.motionContent.hasFocus() && hasInput) {
                // Spaces are checked unless noSpace is set. The watcher is detached around setText
                // so that the rewrite does not trigger itself again.
                if (!noSpace && binding.motionContent.text.contains(" ")) {
                    //移除
                    binding.motionContent.removeTextChangedListener(this)
                    //输入删除空格
                    if (removeSpace) {
                        // Spaces are removed only when removeSpace is also true; typing "12 3"
                        // leaves "123". Otherwise the text stays as it is and only the cursor
                        // moves.
                        binding.motionContent.setText(s.toString().replace(" ", ""))
                    } //移动光标
                    // The cursor goes to the end even after an edit in the middle, because setText
                    // would otherwise leave the selection at the start.
                    moveCursorToEnd()
                    //添加
                    binding.motionContent.addTextChangedListener(this)
                }
                // Validation runs on every focused edit, so errors appear while the user types.
                validate()
                // The callback receives the text after any spaces were removed.
                textWatcherEvent(binding.motionContent.text.toString())
            }

        }

        override fun afterTextChanged(s: Editable?) {}
    }


    /**
     * Every default is computed each time a Color is created. mainColor is looked up by a resource
     * name built from the skin style and falls back to 0 when none is found; the entering border
     * uses mainColor unless the skin style is "Red".
     */
    data class Color(
        val titleStartColor: Int = GraphicsColor.parseColor("#993E4558"),
        val titleColor: Int = GraphicsColor.parseColor("#CCCCCC"),
        val contentColor: Int = GraphicsColor.parseColor("#333333"),
        val errorColor: Int = GraphicsColor.parseColor("#E44438"),
        val mainColor: Int = ResourceUtils.getColorByName(
            AppGlobals.instance.context,
            "skinPrimary${SystemSettingsManager.getSkinStyle()}"
        ) ?: 0,
        val bgEnteringStrokeColor: Int = if (SystemSettingsManager.getSkinStyle() == "Red") GraphicsColor.parseColor("#5F7CF1") else mainColor,
        val bgDefaultStrokeColor: Int = GraphicsColor.parseColor("#D2D2D7"),
        val bgSolidColor: Int = GraphicsColor.parseColor("#FAFAFA"),
        val otpEnabledTextColor: Int = GraphicsColor.WHITE,
        val otpDisabledTextColor: Int = GraphicsColor.parseColor("#B9B5B5"),
        val otpDisabledBgColor: Int = GraphicsColor.parseColor("#E9E8E8")
    )

    /**
     * 验证规则
     */
    class Validator {
        /**
         * By default the rule never fails and carries an empty message.
         */
        var pattern: (text: String) -> Boolean = { false }
        var errorMessage: String = ""
    }

    /**
     * 输入框事件
     */
    interface EditListener {
        /**
         * @param errorMessage 错误提示
         */
        fun onError(errorMessage: String)

        /**
         * 获取到焦点
         */
        fun onFocus(edittext: EditText)

        /**
         * 输入框失去焦点
         */
        fun onFocusLost(editView: CustomEditText)
        /**
         * This is the only callback with a default body, so implementers may skip it; the other
         * four must be implemented.
         */
        fun onErrorChanged(isError: Boolean) {}
        fun onResend(editView: CustomEditText)
    }

    companion object

}
