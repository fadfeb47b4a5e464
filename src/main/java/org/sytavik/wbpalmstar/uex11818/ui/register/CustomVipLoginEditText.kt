/*
 * A compound input field made of an EditText, a hint label, an error row, an optional password
 * toggle and an optional verification-code image. Listeners are wired once, on the first attach.
 * Focus changes, text changes and toggle clicks all lead to updateState, which picks the hint
 * visibility, background and label weight from the flags focused and passwordToggled. On focus
 * loss, validateInput fills the error row through setErrorMessage. Callers receive events through
 * mListener, setTextWatcherEvent and setEnterKeyEvent.
 */
package org.sytavik.wbpalmstar.uex11818.ui.register

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import databinding.CustomVipLoginEditTextBinding
import app.config.NavResIds
import app.util.ClickTracker
import app.util.ScreenUtil
import vo.FormField

class CustomVipLoginEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), FormField {

    /**
     * Mirrors the EditText's focus; it is set in the focus listener and read by updateState and
     * onTextChanged.
     */
    private var focused = false
    /**
     * While false, onTextChanged strips every space from the text as it is typed.
     */
    private var allowSpaces = false
    /**
     * While true, validateInput rejects empty input before any rule runs.
     */
    private var required = false
    /**
     * Set by enableLiveValidation; when true, validateInput also sends each message to
     * mListener.onErrorMessage.
     */
    private var liveValidation = false
    /**
     * Screen width, read on first use; sizes scale against a 390-unit reference width, so a 1080
     * px screen scales by about 2.77.
     */
    private val windowWidth by lazy { ScreenUtil.getScreenWidth(context) }
    private var textWatcherEvent: (String) -> Unit = {}
    private var enterKeyEvent: () -> Unit = {}

    /**
     * The default listener does nothing, so the view can call it before a caller assigns one.
     */
    var mListener: VipEditListener = object : VipEditListener {
        override fun onStateChanged(editText: CustomVipLoginEditText, isFocused: Boolean) {}

        override fun onFocusRequested(editText: EditText) {}

        override fun onErrorMessage(message: String) {}

        override fun onActionClick() {}
    }
    /**
     * True while PasswordTransformationMethod is applied; a toggle click reads it to switch to the
     * other mode.
     */
    private var passwordMasked = false
    /**
     * applyLabelBold bolds the hint only while this is true.
     */
    private var labelBoldOnError = false

    /**
     * Rules are checked in insertion order, and the first rule whose condition returns true
     * supplies the error message.
     */
    private var validators = mutableListOf<ValidationRule>()
    /**
     * Inflated with attachToParent true, so the layout's children are added directly to this
     * RelativeLayout.
     */
    private val binding = CustomVipLoginEditTextBinding.inflate(LayoutInflater.from(context),this,true)
    /**
     * Set by a toggle click; cleared by a focus change and by the early return in updateState.
     */
    private var passwordToggled = false
    /**
     * Guards setupListeners so that a later attach does not add a second TextWatcher or focus
     * listener.
     */
    private var listenersSet = false

    /**
     * The error row is INVISIBLE rather than GONE, so it keeps its space and showing an error
     * later does not shift the views.
     */
    init {
        hideToggle()
        binding.layoutError.visibility = View.INVISIBLE
    }

    /**
     * Placing the selection at the text length puts the cursor after the last character.
     */
    private fun moveCursorToEnd() {
        binding.etVipEditContent.setSelection(binding.etVipEditContent.length())
    }

    /**
     * Focus sits on the inner EditText, so it is cleared as well.
     */
    override fun clearFocus() {
        super.clearFocus()
        binding.etVipEditContent.clearFocus()
    }

    /**
     * Hides the verification row that setupIconSizes shows.
     */
    fun hideBanner() { binding.layoutVerification.isVisible = false }

    /**
     * The condition describes the error case: validateInput shows errorMessage when the condition
     * returns true for the input.
     */
    override fun addValidationRule(condition: (String) -> Boolean, errorMessage: String) {
        validators.add(ValidationRule().apply {
            this.condition = condition
            this.message = errorMessage
        })
    }

    /**
     * The setter calls updateState so the hint and background match the new text; setText also
     * fires the TextWatcher.
     */
    var content : String
        get() = binding.etVipEditContent.text.toString()
        set(value) {
            binding.etVipEditContent.setText(value)
            updateState()
        }

    /**
     * Returns true once a rule's condition holds, after showing that rule's message. Returns false
     * when no rule matches, or when a required field is empty; in that case the rules are skipped
     * and the error row is cleared.
     */
    fun validateInput(): Boolean {
        val input = binding.etVipEditContent.text.toString()
        val realRequired = required
        if(realRequired && input.isEmpty()) {
            setErrorMessage("")
            return false
        }
        // A rule that does not match clears the message before the next rule runs; with rules A
        // and B where only B matches, A clears the row and then B shows its text.
        validators.forEach {
            if(it.condition(input)) {
                if(liveValidation) {
                    mListener?.onErrorMessage(it.message)
                    setErrorMessage(it.message)
                } else {
                    setErrorMessage(it.message)
                }
                return true
            } else {
                if(liveValidation) {
                    mListener?.onErrorMessage("")
                    setErrorMessage("")
                } else setErrorMessage("")
            }
        }
        return false
    }

    /**
     * Two separate setText calls, each firing the TextWatcher; "  ab  " becomes "ab  " and then
     * "ab".
     */
    fun trimContent() {
        binding.etVipEditContent.setText(binding.etVipEditContent.text.toString().trimStart())
        binding.etVipEditContent.setText(binding.etVipEditContent.text.toString().trimEnd())
    }

    /**
     * The eye icon follows the mode; the cursor is moved to the end after the transformation
     * changes.
     */
    private fun maskPassword() {
        binding.etVipEditContent.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.ivPasswordToggle.setImageResource(NavResIds.icEyeClosed)
        passwordMasked = true
        moveCursorToEnd()
    }

    private fun showPlainPassword() {
        binding.etVipEditContent.transformationMethod = HideReturnsTransformationMethod.getInstance()
        binding.ivPasswordToggle.setImageResource(NavResIds.icEyeOpen)
        passwordMasked = false
        moveCursorToEnd()
    }

    /**
     * Called only from onAttachedToWindow. The casts assume layoutError sits in a LinearLayout and
     * ivVerificationCode in a RelativeLayout; any other parent throws ClassCastException.
     */
    private fun setupListeners() {

        binding.layoutError.layoutParams =
            (binding.layoutError.layoutParams as LinearLayout.LayoutParams).apply {
                // Two reference units of margin: a 390-wide screen gives 2 px, a 1080-wide screen
                // gives 5 px (5.54 truncated).
                topMargin = ((windowWidth/390f) * 2).toInt()
            }

        // Tapping anywhere on the input box focuses the EditText.
        binding.layoutInput.setOnClickListener {
            requestInputFocus()
        }

        binding.etVipEditContent.apply {
            // passwordToggled is cleared first so that updateState takes its full path. On focus
            // loss the text is trimmed before validation, so the rules see the trimmed text.
            onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                focused = hasFocus
                passwordToggled = false
                updateState()
                if(!hasFocus) {
                    trimContent()
                }

                if (!hasFocus) {
                    validateInput()
                }
            }

            addTextChangedListener( object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

                // While unfocused with a toggle click pending, the change is ignored.
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    if(!focused && passwordToggled) { return }
                    // Strip spaces; the watcher is detached meanwhile so setText does not re-enter it
                    if(!allowSpaces && p0.toString().contains(" ")) {
                        // selectionEnd can be -1 with no selection, hence the clamp. For "ab c"
                        // with the cursor at 4, one space lies before it, so the cursor lands at 3
                        // in "abc".
                        val end = this@apply.selectionEnd.coerceIn(0, p0.toString().length)
                        val cursor = end - p0.toString().take(end).count { it == ' ' }
                        this@apply.removeTextChangedListener(this)
                        this@apply.setText(p0.toString().replace(" ",""))
                        // Clamped so the selection stays within the new, shorter text.
                        this@apply.setSelection(cursor.coerceIn(0, this@apply.length()))
                        this@apply.addTextChangedListener(this)
                    }
                    // After a toggle click, the text change refocuses the field instead of
                    // restyling it.
                    if(!passwordToggled) {
                        updateState()
                    } else {
                        requestInputFocus()
                    }
                    // Callers receive the text after spaces have been stripped.
                    this@CustomVipLoginEditText.textWatcherEvent.invoke(this@apply.text.toString())
                }

                override fun afterTextChanged(p0: Editable?) { }
            })

            // Returns false so the EditText still handles the key. Firing only on ACTION_UP runs
            // enterKeyEvent once per press.
            setOnKeyListener { _, keyCode, event ->
                Log.d(TAG, "KEYCODE -> $keyCode")
                if(event.action == KeyEvent.ACTION_UP) {
                    when(keyCode) {
                        KeyEvent.KEYCODE_ENTER -> this@CustomVipLoginEditText.enterKeyEvent.invoke()
                    }
                }
                return@setOnKeyListener false
            }
        }
    }

    fun setTextWatcherEvent( event : (String) -> Unit ) {
        textWatcherEvent = event
    }

    fun setEnterKeyEvent( event : () -> Unit ) {
        enterKeyEvent = event
    }

    /**
     * Focused: hint hidden, focused background unless an error is showing, listener notified.
     * Unfocused with text: hint hidden, normal background unless an error is showing. Unfocused
     * and empty: hint shown, normal background even over an error, bold label when enabled.
     */
    fun updateState() {
        // isShown is true only while the toggle and all of its ancestors are visible.
        if(binding.ivPasswordToggle.isShown && passwordToggled) {
            passwordToggled = false
            binding.tvHint.visibility = View.INVISIBLE
            resetLabelStyle()
            return
        }

        val input = binding.etVipEditContent.text

        if(focused) {
            binding.tvHint.visibility = View.INVISIBLE
            // This is the only call to onStateChanged in this class, and it always passes true.
            mListener.onStateChanged(this@CustomVipLoginEditText, true)
            if(binding.layoutError.isShown.not()) {
                binding.layoutInput.setBackgroundResource(NavResIds.bgInputFocused)
            }
            resetLabelStyle()
        } else {
            if(input.isNotEmpty()){
                binding.tvHint.visibility = View.INVISIBLE
                if(binding.layoutError.isShown.not()) {
                    binding.layoutInput.setBackgroundResource(NavResIds.bgInputNormal)
                }
                resetLabelStyle()
            } else {
                binding.tvHint.visibility = View.VISIBLE
                binding.layoutInput.setBackgroundResource(NavResIds.bgInputNormal)
                applyLabelBold()
            }
        }
    }

    fun hideToggle() {
        binding.ivPasswordToggle.isVisible = false
    }

    /**
     * Also notifies mListener with the inner EditText so callers can react, for example by showing
     * the keyboard.
     */
    fun requestInputFocus() {
        binding.etVipEditContent.requestFocus()
        moveCursorToEnd()

        mListener?.onFocusRequested(binding.etVipEditContent)
    }

    /**
     * The toggle starts masked; each click flips between masked and plain, with passwordToggled
     * marking the click for updateState.
     */
    fun showPasswordToggle() {
        binding.ivPasswordToggle.isVisible = true
        binding.ivPasswordToggle.setOnClickListener {
            if(passwordMasked) {
                passwordToggled = true
                showPlainPassword()
            } else {
                passwordToggled = true
                maskPassword()
            }
        }
        maskPassword()
    }


    fun enableLiveValidation() {
        liveValidation = true
    }

    fun resetLabelStyle() {
        binding.tvHint.setTypeface(null, Typeface.NORMAL)
    }

    fun applyLabelBold() {
        if (labelBoldOnError) {
            binding.tvHint.setTypeface(null, Typeface.BOLD)
        }
    }

    fun setHint(hint: String) {
        binding.tvHint.text = hint
    }


    /**
     * Replaces the whole filter array, dropping any filters set earlier.
     */
    fun setMaxLenght(length: Int) {
        binding.etVipEditContent.filters = arrayOf(InputFilter.LengthFilter(length))
    }


    fun setInputType(inputType: Int) {
        binding.etVipEditContent.inputType = inputType
    }


    fun setVerificationCodeBitmap(bitmap: Bitmap?) {
        binding.ivVerificationCode.setImageBitmap(bitmap)
    }


    /**
     * Non-empty text shows the row with the error background; an empty string hides the row and
     * restores the normal background.
     */
    fun setErrorMessage(errorMessage: String) {
        binding.tvErrorMessage.text = errorMessage
        if(errorMessage.isNotEmpty()) {
            binding.layoutError.visibility = View.VISIBLE
            binding.layoutInput.setBackgroundResource(NavResIds.bgInputError)
        } else {
            binding.layoutError.visibility = View.INVISIBLE
            binding.layoutInput.setBackgroundResource(NavResIds.bgInputNormal)
        }
    }


    /**
     * True when the error row is not shown (it or an ancestor is hidden) or this view itself is
     * not visible.
     */
    fun isErrorHidden(): Boolean {
        return (binding.layoutError.isShown.not()) || this@CustomVipLoginEditText.isVisible.not()
    }

    /**
     * Both images get a 72×24 reference size. On a 1080 px screen the width is 1080/390×72 ≈ 199
     * and the height is 199/72×24 ≈ 66. Because both have equal sizes, setIconState can swap them
     * without a layout shift.
     */
    fun setupIconSizes() {
        binding.layoutVerification.isVisible = true
        binding.ivVerificationCode.layoutParams =
            (binding.ivVerificationCode.layoutParams as RelativeLayout.LayoutParams).apply {
                width = ((windowWidth/390f) * 72).toInt()
                height = ((width/72f) * 24).toInt()
            }
        binding.ivCodePlaceholder.layoutParams =
            (binding.ivCodePlaceholder.layoutParams as RelativeLayout.LayoutParams).apply {
                width = ((windowWidth/390f) * 72).toInt()
                height = ((width/72f) * 24).toInt()
            }
        binding.ivVerificationCode.setOnClickListener {
            ClickTracker.guard(it)
            mListener.onActionClick()
        }
        binding.btnRefreshCode.setOnClickListener {
            ClickTracker.guard(it)
            mListener.onActionClick()
        }
    }


    /**
     * Exactly one of the code image and its placeholder is visible.
     */
    fun setIconState(isVerificationOn : Boolean) {
        binding.ivVerificationCode.isVisible = isVerificationOn
        binding.ivCodePlaceholder.isVisible = isVerificationOn.not()
    }


    /**
     * Listeners are set only on the first attach; callOnClick runs on every attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!listenersSet) {
            setupListeners()
            listenersSet = true
        }
        binding.etVipEditContent.callOnClick()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    interface VipEditListener {
        fun onStateChanged(editText : CustomVipLoginEditText, isFocused : Boolean)
        fun onFocusRequested(editText : EditText)
        fun onErrorMessage( message : String)
        fun onActionClick()
    }

    /**
     * By default the condition never matches and the message is empty.
     */
    class ValidationRule {
        var condition : (String) -> Boolean = { false }
        var message = ""
    }

    companion object {
        private const val TAG = "CustomVipLoginEditText"
    }
}
