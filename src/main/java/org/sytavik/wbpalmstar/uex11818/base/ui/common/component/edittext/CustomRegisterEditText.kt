/*
 * A floating-label registration input built on a RelativeLayout that wraps an inflated layout
 * binding. It can also show a password toggle, an error line, a focus hint and an end button that
 * runs a resend countdown. onAttachedToWindow calls initView, which wires the focus, text and key
 * listeners. Those listeners drive updateTransition, trimContent and validate. The countdown ticks
 * once per second through a main-looper Handler. The fields canResend, countdownSeconds and
 * resendLockTime are shared between the Handler and the end-button click. Callers add rules and
 * flags with the setters, and they receive events through mListener.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.binding.EditTextLayoutBinding
import res.R
import app.coroutine.CoroutineLauncher as CoroutineUtils
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils as LifecycleUtils
import app.coroutine.ResourceUtils
import app.util.ClickTracker
import app.util.InputValidator
import util.ToastHelper

import androidx.core.content.ContextCompat

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager

import kotlinx.coroutines.Dispatchers

import form.FormField

/**
 * Implements FormField, so validation rules are added through the overridden addValidationRule and
 * checked by validate.
 */
class CustomRegisterEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), FormField {

    /**
     * Passing this with attach true means the inflated views become children of this layout right
     * away, and every binding access below reaches them.
     */
    private val binding: EditTextLayoutBinding = EditTextLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private var textWatcherEvent: (String) -> Unit = {}
    private var enterKeyAction: () -> Unit = {}
    /**
     * Shown as a centered toast when the end button is tapped while resendLockTime is positive.
     */
    private var frequentRequestText = "您的請求過於頻繁，請等10分鐘後再試！"
    /**
     * The value -1 means not locked. The end-button click only checks whether the value is greater
     * than zero, and the CLOSE_TIME_UN_LOCK message resets it to -1.
     */
    private var resendLockTime: Long = -1

    private var canResend = true
    /**
     * Holds the seconds left. setOtpButtonTime lowers it by one on every tick, and a negative
     * value means the countdown has run out.
     */
    private var countdownSeconds = -1
    private var passwordHidden = false
    private var focused = false
    private var emptyCheckEnabled = false
    private var boldOnStart = false
    private var visibilityToggled = false
    private var phoneMode = false
    private var errorUsesHint = false
    private var strictMode = false
    private var showErrorToListener = false
    /**
     * initView runs on every attach, so this flag makes sure the text watcher is added to
     * motionContent only once.
     */
    private var contentWatcherAdded = false

    /**
     * Runs on the main looper, so it can update the end button directly. LOCK_TIME_MSG is one
     * countdown tick, and CLOSE_TIME_UN_LOCK clears the lock.
     */
    private val frequentRequestMessage = @SuppressLint("HandlerLeak") object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                Configurator.LOCK_TIME_MSG -> {
                    // Example with countdownSeconds at 1: the tick shows "1s" and leaves 0, the
                    // next shows "0s" and leaves -1, and the next sets canResend, shows the resend
                    // text and stops rescheduling.
                    if (countdownSeconds < 0) {
                        canResend = true
                    }
                    setOtpButtonTime(countdownSeconds < 0)
                    scheduleCountdown()
                }
                // Makes the button sendable again and shows the send-code text, not the resend
                // text.
                Configurator.CLOSE_TIME_UN_LOCK -> {
                    Log.d(Configurator.TAG, "handleMessage: CLOSE_TIME_UN_LOCK")
                    canResend = true
                    resendLockTime = -1
                    setEndButtonEnableColor(true)
                    setEndButtonText(context.getString(R.string.send_code))
                }
            }
        }
    }

    /**
     * Checked in the order they were added. The first rule whose condition is true decides the
     * error.
     */
    private var validationRules: ArrayList<ValidationRule> = ArrayList()
    private var tipText: String? = ""
    private var animateOnAttach = false
    private var skinColorOpen = false
    private var countdownEnabled = false

    /**
     * Reads the XML attributes once. errorUsesHint is still false here, so the error layout always
     * starts hidden.
     */
    init {
        val attributeSet = context.obtainStyledAttributes(attrs, R.styleable.CustomRegisterEditText, 0, 0)
        animateOnAttach = attributeSet.getBoolean(R.styleable.CustomRegisterEditText_animateOnAttach, false)
        skinColorOpen = attributeSet.getBoolean(R.styleable.CustomRegisterEditText_skinColorOpen, false)
        countdownEnabled = attributeSet.getBoolean(R.styleable.CustomRegisterEditText_showEndButton, false)
        tipText = attributeSet.getString(R.styleable.CustomRegisterEditText_endButtonText)
        hideToggleIcon()
        if (!errorUsesHint) binding.llErrorMessageLayout.visibility = GONE
    }


    /**
     * Sets passwordHidden so the toggle's next click shows the text again. It keeps the cursor at
     * the end, because changing the transformation method can move it.
     */
    fun maskPassword(binding: EditTextLayoutBinding) {
        binding.motionContent.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.ivTogglePassword.setImageResource(R.drawable.ic_password_hidden)
        passwordHidden = true
        moveCursorToEnd(binding)
    }

    val isResendReady: Boolean get() = canResend

    val hasContent: Boolean get() = binding.motionContent.text.toString().isNotEmpty()

    /**
     * True when errors are shown as a hint, when the error line is not on screen, or when this
     * view is not visible.
     */
    val isValidationSkipped: Boolean get() = errorUsesHint || !binding.llErrorMessageLayout.isShown() || visibility != VISIBLE

    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    fun setTitle(resId: Int) {
        binding.tvTitle.setText(resId)
    }

    /**
     * Always lowers countdownSeconds after it updates the button, so the "Ns" label shows the
     * value before the decrement. Only the enabled branch tells the listener that the countdown
     * finished.
     */
    private fun setOtpButtonTime(isEnable: Boolean) {
        setEndButtonEnableColor(isEnable)
        setEndButtonEnable(isEnable)
        if (isEnable) {
            val hint = context.getString(R.string.resend_code)
            setEndButtonText(hint)
            mListener.onCountdownFinished()
        } else {
            setEndButtonText("${countdownSeconds}s")
        }
        countdownSeconds--
    }

    private fun setTransitionToEndSuccess(binding: EditTextLayoutBinding) {
        binding.tvTitle.setTypeface(null, Typeface.NORMAL)
        binding.tvHint.setTypeface(null, Typeface.NORMAL)
    }

    private fun setTransitionToStartSuccess(binding: EditTextLayoutBinding) {
        binding.tvTitle.setTypeface(null, Typeface.BOLD)
        if (boldOnStart) binding.tvHint.setTypeface(null, Typeface.BOLD)
    }

    /**
     * Removing any queued tick first keeps at most one LOCK_TIME_MSG pending, so repeated calls
     * never speed up the countdown.
     */
    private fun scheduleCountdown() {
        frequentRequestMessage.removeMessages(Configurator.LOCK_TIME_MSG)
        if (!canResend) {
            frequentRequestMessage.sendEmptyMessageDelayed(Configurator.LOCK_TIME_MSG, 1000L)
        }
    }

    /**
     * Starts as a no-op implementation, so the calls through mListener need no null checks.
     */
    var mListener: EditTextCallback = EmptyEditTextCallback()

    interface EditTextCallback{
        fun onCountdownFinished()
        fun onFocusRequested(edittext: EditText)
        fun onResendRequested(editView:CustomRegisterEditText)
        fun onFocusLost(editView:CustomRegisterEditText)
        fun onErrorMessage(errorMessage:String)
    }

    private class EmptyEditTextCallback : EditTextCallback {
        override fun onErrorMessage(errorMessage: String) {}

        override fun onFocusRequested(edittext: EditText) {}

        override fun onCountdownFinished() {}

        override fun onFocusLost(editView: CustomRegisterEditText) {}

        override fun onResendRequested(editView: CustomRegisterEditText) {}
    }

    /**
     * Called on each attach, so each listener set here replaces the one from the previous attach
     * instead of stacking.
     */
    fun initView(binding: EditTextLayoutBinding) {
        binding.tvEndButton.apply {
            visibility = if (countdownEnabled) VISIBLE else GONE
            text = tipText
            setOnClickListener { v ->
                ClickTracker.track(v)
                // A positive lock time blocks the request and shows the toast. Otherwise the
                // listener decides whether to send and start the countdown.
                if (resendLockTime > 0L) {
                    ToastHelper.showCenteredLongToast(context, frequentRequestText)
                } else {
                    mListener.onResendRequested(this@CustomRegisterEditText)
                }
            }
        }
        binding.bgLayout.setOnClickListener {
            focusContent()
        }
        Log.d(Configurator.TAG, "initView: mIsSkinColorOpen: $skinColorOpen")
        binding.bgLayout.setBackgroundResource(if (skinColorOpen) R.drawable.bg_edit_text_skin else R.drawable.bg_edit_text)
        binding.motionContent.apply {
            // On focus loss, the content is trimmed before validate runs, so the rules see trimmed
            // text. trimContent's setText calls also fire the watcher, and with focused and
            // visibilityToggled both false it updates the transition and calls textWatcherEvent.
            setOnFocusChangeListener { v, hasFocus ->
                focused = hasFocus
                visibilityToggled = false
                updateTransition(binding)

                if (!hasFocus) {
                    trimContent(binding)
                    mListener.onFocusLost(this@CustomRegisterEditText)
                }

                if (!hasFocus) validate()
            }

            val watcherNeeded = !contentWatcherAdded
            contentWatcherAdded = true
            if (watcherNeeded) addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Skips text changes that come while the field is unfocused after the password
                    // visibility was toggled.
                    if (!focused && visibilityToggled) return

                    if (!phoneMode && s.toString().contains(" ")) {
                        // Detaching the watcher around setText stops the rewrite from calling back
                        // into this method recursively. The cursor stays after the typed text.
                        val end = selectionEnd.coerceIn(0, s.toString().length)
                        // Example: for "ab c" with the cursor at 4, the one space before the
                        // cursor gives 3, so the cursor lands after "abc".
                        val cursor = end - s.toString().take(end).count { it == ' ' }
                        removeTextChangedListener(this)
                        setText(s.toString().replace(" ", ""))
                        setSelection(cursor.coerceIn(0, length()))
                        addTextChangedListener(this)
                    }

                    // After a toggle, the field is refocused instead of animated, because
                    // focusContent also moves the cursor to the end.
                    if (!visibilityToggled){
                        updateTransition(binding)
                    }else{
                        focusContent()
                    }
                    textWatcherEvent(binding.motionContent.text.toString())
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

            // Returning false lets the EditText keep its default Enter handling after
            // enterKeyAction runs.
            setOnKeyListener { v, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    enterKeyAction()
                }
                false
            }
        }


        //Get Skin Color
        val key = "skinPrimary${SystemSettingsManager.getSkinStyle()}"

        // When the resource lookup returns null, the color falls back to 0, which is fully
        // transparent in ARGB.
        val color = ResourceUtils.getColorResource(context, key) ?: 0

        // An oval filled with the skin color is used for the skin indicator, and the same color is
        // used for the focus hint text.
        val shapeDrawable = GradientDrawable()
        shapeDrawable.shape = GradientDrawable.OVAL
        shapeDrawable.setColor(color)
        binding.ivSkin.setImageDrawable(shapeDrawable)
        binding.tvFocusHint.setTextColor(color)

    }

    /**
     * removeCallbacksAndMessages(null) also drops any pending CLOSE_TIME_UN_LOCK. The button is
     * then re-enabled at once with the resend text.
     */
    fun cancelResendTimer() {
        if (!countdownEnabled) return
        frequentRequestMessage.removeMessages(Configurator.LOCK_TIME_MSG)
        frequentRequestMessage.removeCallbacksAndMessages(null)
        canResend = true
        setEndButtonEnableColor(true)
        setEndButtonEnable(true)
        setEndButtonText(context.getString(R.string.resend_code))
    }

    /**
     * Example: a config of "30" counts from 30. Null, "abc" or "-5" falls back to 60. "0" shows
     * "0s" for one tick and then the resend text. The first tick arrives one second after this
     * call.
     */
    fun startResendCountdown() {
        if (!countdownEnabled) return
        canResend = false
        val time = AppConfigManager.appConfig.smsResendButtonLockTime?.toIntOrNull()
        countdownSeconds = if (time != null && time > -1) time else 60
        scheduleCountdown()
    }

    @SuppressLint("UseKtx")
    fun focusContent() {
        binding.motionContent.requestFocus()
        moveCursorToEnd(binding)
        mListener.onFocusRequested(binding.motionContent)
    }

    /**
     * The hint appears only when its text is not blank and show is true, so an empty hint stays
     * hidden.
     */
    fun updateFocusHint(show: Boolean) {
        binding.llFocusHint.visibility =
            if (binding.tvFocusHint.text.isNotBlank() && show) VISIBLE else GONE

    }

    fun showPlainText(binding: EditTextLayoutBinding) {
        binding.motionContent.transformationMethod = HideReturnsTransformationMethod.getInstance()
        binding.ivTogglePassword.setImageResource(R.drawable.ic_password_visible)
        passwordHidden = false
        moveCursorToEnd(binding)
    }

    fun moveCursorToEnd(binding: EditTextLayoutBinding) {
        binding.motionContent.setSelection(binding.motionContent.length())
    }

    fun hideToggleIcon() {
        binding.ivTogglePassword.visibility = GONE
    }

    /**
     * There are four cases in priority order: a visible toggle that was just used, focus,
     * non-empty text, and empty. The first three float the label. The background changes only when
     * no error line is shown, so an error background is kept. The empty case always resets the
     * background.
     */
    fun updateTransition(binding: EditTextLayoutBinding) {
        if (binding.ivTogglePassword.isShown && visibilityToggled) {
            visibilityToggled = false
            binding.motionLayout.transitionToEnd()
            setTransitionToEndSuccess(binding)
        } else if (focused) {
            binding.motionLayout.transitionToEnd()
            if (!binding.llErrorMessageLayout.isShown) {
                binding.bgLayout.setBackgroundResource(if (skinColorOpen) R.drawable.bg_edit_text_focused_skin else R.drawable.bg_edit_text_focused)
            }
            setTransitionToEndSuccess(binding)
        } else if (binding.motionContent.text.isNotEmpty()) {
            binding.motionLayout.transitionToEnd()
            if (!binding.llErrorMessageLayout.isShown) {
                binding.bgLayout.setBackgroundResource(if (skinColorOpen) R.drawable.bg_edit_text_skin else R.drawable.bg_edit_text)
            }
            setTransitionToEndSuccess(binding)
        } else {
            binding.motionLayout.transitionToStart()
            binding.bgLayout.setBackgroundResource(if (skinColorOpen) R.drawable.bg_edit_text_skin else R.drawable.bg_edit_text)
            setTransitionToStartSuccess(binding)
        }
    }

    /**
     * Puts the field in masked mode at once. Each click sets visibilityToggled before the mode
     * flips, and onTextChanged and updateTransition read that flag.
     */
    fun showToggleIcon() {
        binding.ivTogglePassword.visibility = VISIBLE
        binding.ivTogglePassword.setOnClickListener {
            if (passwordHidden) {
                visibilityToggled = true
                showPlainText(binding)
            } else {
                visibilityToggled = true
                maskPassword(binding)
            }
        }
        maskPassword(binding)
    }

    fun enableErrorToListener() {
        showErrorToListener = true
    }

    fun enableStrictMode() {
        strictMode = true
    }

    /**
     * The inner EditText holds the real focus, so it is cleared explicitly as well.
     */
    override fun clearFocus() {
        super.clearFocus()
        binding.motionContent.clearFocus()
    }

    /**
     * A true condition means the value is invalid, and errorMessage is what is shown for it.
     */
    class ValidationRule {
        var condition: (String) -> Boolean = { false }
        var errorMessage = ""
    }

    /**
     * Rules are appended, so earlier rules take priority in validate.
     */
    override fun addValidationRule(condition: (String) -> Boolean, errorMessage: String) {
        val rule = ValidationRule()
        rule.condition = condition
        rule.errorMessage = errorMessage
        validationRules.add(rule)
    }


    fun getContent(): String {
        return binding.motionContent.text.toString()
    }

    /**
     * setText fires the watcher, and updateTransition then sets the label for the new text even
     * when the field is not focused.
     */
    fun setContent(value: String) {
        binding.motionContent.setText(value)
        updateTransition(binding)
    }

    val editText: EditText get() = binding.motionContent

    /**
     * The coroutine polls every 200 ms off the main thread until the motion layout is attached. It
     * then loads the motion scene and applies the transition on Main. Nothing is animated if no
     * lifecycle scope is found.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initView(binding)
        binding.motionContent.callOnClick()
        if (animateOnAttach) {
            LifecycleUtils.findLifecycleScope(this)?.launch(Dispatchers.Default + CoroutineUtils.exceptionHandler()) {
                while (!binding.motionLayout.isAttachedToWindow) {
                    delay(200)
                }
                withContext(Dispatchers.Main + CoroutineUtils.exceptionHandler()) {
                    binding.motionLayout.loadLayoutDescription(R.xml.edit_text_motion_scene)
                    updateTransition(binding)
                }
            }
        }
    }

    /**
     * Shows an overlay that takes taps in place of the EditText.
     */
    fun setContentClick(block: (View) -> Unit) {
        binding.clickableContent.visibility = VISIBLE
        binding.clickableContent.setOnClickListener(block)
    }

    fun setEndButtonEnable(isEnable: Boolean) {
        binding.tvEndButton.isEnabled = isEnable
    }


    /**
     * Changes only the look. setEndButtonEnable controls whether the button takes clicks.
     */
    fun setEndButtonEnableColor(isEnable: Boolean) {
        val color = if (isEnable) R.color.end_button_text_enabled else R.color.end_button_text_disabled
        binding.tvEndButton.apply {
            setTextColor(ContextCompat.getColor(context, color))
            setBackgroundResource(if (isEnable) R.drawable.bg_end_button_enabled else R.drawable.bg_end_button_disabled)
        }

    }

    fun setEndButtonText(mText: String) {
        binding.tvEndButton.text = mText
    }

    fun setEnterKeyEvent(event: () -> Unit) {
        enterKeyAction = event
    }

    /**
     * Does nothing once setErrorUseHint has been called. An empty message hides the error line and
     * restores the normal background.
     */
    fun setErrorMessage(errorMessage: String) {
        if (errorUsesHint) return

        binding.tvErrorMessage.text = errorMessage

        if (errorMessage.isNotEmpty()) {
            binding.llErrorMessageLayout.visibility = VISIBLE
            binding.bgLayout.setBackgroundResource(if (skinColorOpen) R.drawable.bg_edit_text_error_skin else R.drawable.bg_edit_text_error)
        } else {
            binding.llErrorMessageLayout.visibility = GONE
            binding.bgLayout.setBackgroundResource(if (skinColorOpen) R.drawable.bg_edit_text_skin else R.drawable.bg_edit_text)
        }
    }

    /**
     * Switches this view into hint mode for good. An empty message sets the flag but leaves the
     * error line unchanged.
     */
    fun setErrorUseHint(message: String) {
        errorUsesHint = true
        if (message.isNotEmpty()) {
            binding.tvErrorMessage.text = message
            binding.llErrorMessageLayout.visibility = VISIBLE
            binding.ivError.visibility = GONE
            binding.bgLayout.setBackgroundResource(if (skinColorOpen) R.drawable.bg_edit_text_skin else R.drawable.bg_edit_text)
        }
    }

    fun setFocusHint(hint: String) {
        binding.tvFocusHint.text = hint
        updateFocusHint(true)
    }

     fun setHint(hint: String) {
        binding.tvHint.text = hint
    }

     fun setIcon(res: Int) {
        binding.tvIcon.setImageResource(res)
    }

     fun setIconColorFilter(color: Int) {
        binding.tvIcon.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)
    }

     fun setIconPath(path: String) {
        binding.tvIcon.apply {
            ImageLoader.loadImage(this, path)
        }

    }

     fun setInputType(inputType: Int) {
        binding.motionContent.inputType = inputType
    }

     /**
      * Replaces the whole filter array with a single length filter, so filters set on
      * motionContent before this call are dropped.
      */
     fun setMaxLength(length: Int) {
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = InputFilter.LengthFilter(length)
        binding.motionContent.filters = filters
    }

     /**
      * Moves the label without looking at the content. It always restores the normal background,
      * even while an error is shown.
      */
     fun setMotionLayoutTransition(isFocus: Boolean) {
        if (isFocus) {
            binding.motionLayout.transitionToEnd()
            setTransitionToEndSuccess(binding)
        } else {
            binding.motionLayout.transitionToStart()
            setTransitionToStartSuccess(binding)
        }
        binding.bgLayout.setBackgroundResource(if (skinColorOpen) R.drawable.bg_edit_text_skin else R.drawable.bg_edit_text)
    }

     fun setPhoneType(countryCode: String) {
        binding.tvPhoneType.visibility = VISIBLE
        binding.tvPhoneType.text = countryCode
    }

     fun setTextWatcherEvent(event: (String) -> Unit) {
        textWatcherEvent = event
    }

     fun applyChineseFilter() {
        InputValidator.addChineseFilter(binding.motionContent)
    }

     fun enablePhoneMode() {
        phoneMode = true
    }

     fun enableEmptyCheck() {
        emptyCheckEnabled = true
    }

     /**
      * Returns true when a rule fails. An empty value with the empty check on returns false and
      * clears the error. Example with rules A and B where only B fails: A clears the error, B
      * shows its message, hides the focus hint and returns.
      */
     fun validate(): Boolean {
        val value = binding.motionContent.text.toString()
        if (emptyCheckEnabled && value.isEmpty()) {
            setErrorMessage("")
            updateFocusHint(true)
            return false
        }
        validationRules.forEach { rule ->
            if (rule.condition(value)) {
                if (showErrorToListener) {
                    mListener.onErrorMessage(rule.errorMessage)
                } else {
                    setErrorMessage(rule.errorMessage)
                }

                updateFocusHint(false)
                return true
            } else {
                // In listener mode, each passing rule before the first failing one sends an empty
                // message to clear the error.
                if (showErrorToListener) {
                    mListener.onErrorMessage("")
                } else {
                    setErrorMessage("")
                }

            }
        }
        updateFocusHint(true)
        return false
    }

     /**
      * Each setText here fires the text watcher and puts the cursor back at the start.
      */
     fun trimContent(binding: EditTextLayoutBinding) {
        binding.motionContent.setText(binding.motionContent.text.toString().trim())
        binding.motionContent.setText(binding.motionContent.text.toString().trimEnd())
    }

    /**
     * The message ids let the Handler tell a countdown tick from an unlock. They also let
     * removeMessages cancel only the ticks.
     */
    companion object Configurator {
        private const val TAG = "CustomRegisterEditText"

        private const val LOCK_TIME_MSG = 357
        private const val CLOSE_TIME_UN_LOCK = 358
    }
}
