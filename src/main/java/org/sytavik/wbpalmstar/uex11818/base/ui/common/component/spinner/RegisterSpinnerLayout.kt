/*
 * Turns an inflated layout into a spinner field with a title, hint, icon, rotating arrow,
 * two-sided option view and error area, and keeps a settlement period code that validation checks.
 * setSpinnerData stores the items and the selection listener, then builds the adapter through
 * setupSpinner. Once the view is attached, a tap on the click area opens the spinner and turns the
 * arrow, and the popup events turn it back. The caller sets the code, adds rules with addRule and
 * calls validate, which sends each rule's message to mListener or to the on-screen error.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.spinner

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.Spinner
import androidx.core.content.ContextCompat
import app.bank.ui.SectionListAdapter
import binding.RegisterSpinnerLayoutBinding
import app.constants.ColorRes
import app.constants.DrawableRes
import app.chat.DensityUtils
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.LimitPopupHeightSpinner

class RegisterSpinnerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * RelativeLayout at construction.
     */
    private val binding = RegisterSpinnerLayoutBinding.inflate(
        LayoutInflater.from(context), this, true)

    /**
     * Set by setHint; when true and no period is chosen, validate stops before checking any rule.
     */
    private var canBeEmpty = false
    private var settlementPeriodCode: Int = NO_PERIOD_CODE
    private var useErrorCallback = false
    val settlementPeriod: Int
        get() = settlementPeriodCode

    private val items = mutableListOf<String>()
    /**
     * A no-op until setSpinnerData supplies one; setupSpinner installs whatever is held here at
     * that time.
     */
    private var itemSelectedListener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }
    /**
     * Receives validate's messages only when useErrorCallback is true; the default ignores them.
     */
    var mListener: ErrorListener = object : ErrorListener {
        override fun onError(msg: String) {
        }
    }
    private val rules = mutableListOf<ValidationRule>()

    companion object {
        // Period code meaning that no settlement period is chosen
        private const val NO_PERIOD_CODE = -100

        // Takes the view as a parameter because companion code has no outer instance; it opens the
        // spinner popup and turns the arrow to its expanded angle.
        private fun onArrowClick(binding: RegisterSpinnerLayoutBinding, view: RegisterSpinnerLayout, v: View) {
            binding.spinner.performClick()
            view.expandArrow()
        }
    }

    /**
     * Rules run in the order they were added; a condition returning true selects that rule's
     * message.
     */
    fun addRule(condition: (content: Int) -> Boolean, errorMessage: String) {
        rules += ValidationRule().also {
            it.condition = condition
            it.errorMessage = errorMessage
        }
    }

    fun collapseArrow() {
        binding.ivArrow.animate().rotation(0f)
    }

    fun expandArrow() {
        binding.ivArrow.animate().rotation(180f)
    }

    fun interface ErrorListener {
        fun onError(msg: String)
    }

    class ValidationRule {
        var condition: (Int) -> Boolean = { _ -> false }
        var errorMessage: String = ""
    }

    /**
     * Example: rules A (false) then B (true) report an empty message for A, then B's message, and
     * return true without checking later rules. With no rules or no match it returns false. With
     * canBeEmpty set and no period chosen, it shows the still empty msg, which hides the error,
     * and returns false.
     */
    fun validate(): Boolean {
        var msg = ""
        Log.d("RegisterSpinnerLayout", "mCanEmpty: $canBeEmpty, mPeriodCode: $settlementPeriodCode")
        if (canBeEmpty && settlementPeriodCode == NO_PERIOD_CODE) {
            setErrorMessage(msg)
            return false
        }

        rules.forEach {
            Log.d("RegisterSpinnerLayout", "checkListForContent: it.condition(mPeriodCode): ${it.condition(settlementPeriodCode)}")
            if (it.condition(settlementPeriodCode)) {
                msg = it.errorMessage
                if (useErrorCallback) {
                    mListener.onError(msg)
                } else {
                    setErrorMessage(msg)
                }
                return true
            } else {
                msg = ""
                if (useErrorCallback) {
                    mListener.onError(msg)
                } else {
                    setErrorMessage(msg)
                }
            }
        }
        return false
    }


    fun setleftOptionEnabled(isEnable: Boolean) {
        binding.optionView.setLeftEnabled(isEnable)
    }

    fun setRightOptionEnabled(isEnable: Boolean) {
        binding.optionView.setRightEnabled(isEnable)
    }

    /**
     * Only disables the opposite side; it does not enable the chosen one.
     */
    fun setOptionSelected(isLeft: Boolean) {
        if (isLeft) {
            binding.optionView.setRightEnabled(false)
        } else {
            binding.optionView.setLeftEnabled(false)
        }
    }

    fun setupSpinner(targetText: String = "") {
        with(binding.spinner) {
            // Passes the item count, 40dp, and the count times 40dp; for 3 items that is 3, 40dp
            // and 120dp.
            configure(items.size, DensityUtils.dp(40), items.size * DensityUtils.dp(40))

            setSpinnerEventsListener(object : LimitPopupHeightSpinner.SpinnerEventsListener {
                override fun onPopupOpened(spinner: Spinner?) {
                    expandArrow()
                }

                override fun onPopupClosed(spinner: Spinner?) {
                    collapseArrow()
                }
            })

            // Each item is paired with whether it equals targetText, so duplicate matching items
            // are all flagged; setSpinnerData calls this with the default argument.
            val mItems = mutableListOf<Pair<String, Boolean>>()
            items.forEach {
                Log.d("RegisterSpinnerLayout", "setupSpinner: it: $it, tvTitle.text.toString(): $targetText")
                mItems += Pair(it, targetText == it)
            }
            val mAdapter = SectionListAdapter(context, mItems)
            adapter = mAdapter

            onItemSelectedListener = itemSelectedListener
        }
    }

    /**
     * Runs on every attach, so reattaching hides any shown error and replaces the click listener.
     */
    fun setupClickListener(binding: RegisterSpinnerLayoutBinding) {
        setErrorMsgShow(false)
        binding.layoutClick.setOnClickListener {
            onArrowClick(binding, this, it)
        }
    }

    fun isChecked(): Boolean {
        return binding.optionView.isChecked()
    }

    fun isHidden(): Boolean {
        // isShown is false if the error area or any ancestor is not visible, so this is true
        // unless the error is on screen and this view is VISIBLE.
        return !binding.layoutError.isShown || visibility != View.VISIBLE
    }

    fun hasSettlementPeriod(): Boolean {
        return settlementPeriodCode != NO_PERIOD_CODE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupClickListener(binding)
    }

    fun setHint(content: String, isCanBeEmpty: Boolean) {
        canBeEmpty = isCanBeEmpty
        val textColor = ContextCompat.getColor(binding.tvHint.context,
            if (isCanBeEmpty) {
                ColorRes.hintCanBeEmpty
            } else {
                ColorRes.hintDefault
            })

        binding.tvHint.also {
            it.text = content
            it.setTextColor(textColor)
        }
    }

    fun setTitle(content: String) {
        binding.tvTitle.text = content
    }

    fun setIcon(iconId: Int) {
        binding.ivIcon.setImageResource(iconId)
    }

    fun setSettlementPeriodCode(code: Int?) {
        // Null maps to NO_PERIOD_CODE, which hasSettlementPeriod and validate treat as no choice.
        settlementPeriodCode = code ?: NO_PERIOD_CODE
    }

    fun setSpinnerData(spinnerList: List<String>,
                       itemSelectedListener: AdapterView.OnItemSelectedListener) {
        items.clear()
        items.addAll(spinnerList)
        this@RegisterSpinnerLayout.itemSelectedListener = itemSelectedListener
        setupSpinner()
    }

    fun setErrorMsgShow(isShow: Boolean) {
        binding.layoutError.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setErrorMessage(content: String) {
        Log.d("RegisterSpinnerLayout", "setErrorMessage: $content")
        binding.tvError.text = content
        // An empty string clears the error: it hides the error area and restores the normal
        // background.
        if (content.isNotEmpty()) {
            setErrorMsgShow(true)
            binding.layoutContent.setBackgroundResource(DrawableRes.bgSpinnerError)
        } else {
            setErrorMsgShow(false)
            binding.layoutContent.setBackgroundResource(DrawableRes.bgSpinnerNormal)
        }
    }
}
