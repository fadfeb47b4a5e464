/*
 * A plus/minus stepper around an EditText that holds a whole number capped by maxValue. The
 * constructor inflates the horizontal or vertical layout and finds its parts. Each attach rebinds
 * the buttons, which read the text through getEditTextValue and write the new number back. The
 * minus button reports reaching zero through OnZeroListener, and setUnbounded decides whether it
 * stops at one instead.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.constants.AppStyleable
import app.constants.ColorRes
import app.constants.IntConstants
import app.constants.LayoutIds
import app.core.AppGlobals
import androidx.core.content.ContextCompat as ContextColors

class PlusMinusLayout : RelativeLayout {
    private lateinit var minusButton: RelativeLayout
    private lateinit var plusButton: RelativeLayout
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var editText: EditText
    private lateinit var clearButton: View
    var minValue = 0
    var maxValue = 10000
    var layoutResId: Int = LayoutIds.plusMinusLayout
    /**
     * When false, the minus button stops at 1 rather than 0, as long as maxValue is positive.
     */
    private var unbounded = true


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("ResourceAsColor")
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val typedArray = context.obtainStyledAttributes(attrs, AppStyleable.plusMinusLayout)
        val isVerticalStyle = typedArray.getBoolean(AppStyleable.plusMinusLayoutVertical, false)
        if (isVerticalStyle) layoutResId = LayoutIds.plusMinusLayoutVertical
        typedArray.recycle()

        val inflater = LayoutInflater.from(context)
        // Inflated without attaching and then added, so the five views below are looked up inside
        // whichever layout was chosen.
        val view = inflater.inflate(layoutResId, this, false)
        addView(view)

        minusButton = findViewById(IntConstants.minusButton)
        plusButton = findViewById(IntConstants.plusButton)
        contentLayout = findViewById(IntConstants.contentLayout)
        clearButton = findViewById(IntConstants.clearButton)
        editText = findViewById(IntConstants.editText)

    }

    fun setFocusListener(listener: OnFocusChangeListener) {
        this.editText.onFocusChangeListener = listener
    }

    /**
     * The default does nothing, so the minus button can reach zero before any listener is set.
     */
    private var zeroListener: OnZeroListener = object : OnZeroListener {
        override fun onZero() {}
    }

    fun setZeroListener(listener: OnZeroListener) {
        zeroListener = listener
    }

    interface OnZeroListener {
        fun onZero()
    }

    fun addTextWatcher(holder: TextWatcher) {
        editText.addTextChangedListener(holder)
    }

    /**
     * Only ever lowers the text: non-numeric text, read as Int.MAX_VALUE, is replaced by maxValue.
     */
    fun clampToMax() {
        val current = getEditTextValue()
        if (current > maxValue) setDefaltEditTextValue(maxValue)
    }

    fun getEditText(): String {
        return editText.text.toString()
    }

    fun getEditTextValue(): Int {
        return if (editText.text.toString().isBlank()) {
            0
        } else {
            // Text that does not parse, such as digits beyond Int range, counts as Int.MAX_VALUE
            // and so sits above any maxValue.
            editText.text.toString().toIntOrNull() ?: Int.MAX_VALUE
        }
    }

    fun clearEditFocus() {
        editText.clearFocus()
    }

    fun bindButtons() {
        minusButton.setOnClickListener {
            val currentValue = if (editText.text.toString().isBlank()) {
                0
            } else {
                getEditTextValue() - 1
            }
            // Example: text "1" gives 0. When bounded with maxValue 10 this becomes 1; when
            // unbounded it stays 0 and onZero fires, as it also does on a blank field.
            val next = if (!unbounded && maxValue > 0 && currentValue < 1) 1 else currentValue
            val finalVal = if (next <= 0) {
                zeroListener.onZero()
                0
            } else {
                next
            }
            editText.setText("$finalVal")
        }
        plusButton.setOnClickListener {
            val currentValue = if (editText.text.toString().isBlank()) {
                0
            } else {
                // A blank field becomes 0, not 1. Values at or above maxValue are pulled down to
                // it, so maxValue 10 with text "12" gives 10.
                getEditTextValue().let { if (it >= maxValue) maxValue else it + 1 }
            }
            editText.setText("$currentValue")
        }
        clearButton.setOnClickListener {
            // 仅拦截点击
        }

    }

    fun resetValues() {
        minValue = 0
        maxValue = 10000
    }

    fun setUnbounded(unbounded: Boolean) {
        this.unbounded = unbounded
    }

    fun removeTextWatcher(holder: TextWatcher) {
        editText.removeTextChangedListener(holder)
    }

    /**
     * setOnClickListener replaces earlier listeners, so rebinding on every attach does not stack
     * them.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The limits are kept across attaches, so a setMax call made before attaching holds.
        bindButtons()
    }

    fun setDefaltEditTextValue(value: Int) {
        // Caps at maxValue but applies no lower bound.
        editText.setText(if (value > maxValue) {
            "$maxValue"
        } else {
            "$value"
        })
    }

    /**
     * The enable flag is set only on contentLayout; the text colour is switched, and clearButton
     * is shown while disabled.
     */
    fun setEnable(enable: Boolean) {
        contentLayout.isEnabled = enable
        clearButton.visibility = if (enable) View.GONE else View.VISIBLE
        val textCol =
            if (enable) {
                ContextColors.getColor(AppGlobals.instance.getContext(), ColorRes.textEnabled)
            } else {
                ContextColors.getColor(AppGlobals.instance.getContext(), ColorRes.textDisabled)
            }
        editText.setTextColor(textCol)
    }

    fun setMax(value: Int) {
        // Only lowers the cap; raising it again needs resetValues, which restores 10000. Text
        // already shown is not re-clamped; clampToMax does that.
        if (value < maxValue) {
            maxValue = value
        }
    }

    fun setMaxLength(maxLength: Int) {
        // Replaces any filters already on the EditText with this single length limit.
        editText.filters = arrayOf(
            InputFilter.LengthFilter(maxLength)
        )
    }


    fun setMin(value: Int) {
        minValue = value
    }

    fun setWidth(value: Int) {
        val layoutParams = RelativeLayout.LayoutParams(value, 0)
        editText.layoutParams = layoutParams
    }

}
