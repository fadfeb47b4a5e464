/*
 * Shows a dialog that collects a red-packet total amount, a packet count and an optional maximum
 * amount, checks them, and passes the raw strings to a listener. Text watchers copy each field's
 * text into the money, count and maxMoney strings, and the checks read those strings rather than
 * the fields. The checks run when a field loses focus and again on confirm, and a failing check
 * clears its field and usually shows a toast. onViewCreated must run initViews and then
 * bindListeners on the binding whose root onCreateView returned.
 */
package app.chat.redpacket

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import binding.ViewBindingProperty
import app.core.AppGlobals
import dialog.EventBusDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.databinding.DialogChatAddRedPacketBinding
import app.util.NumberFormatUtil
import util.ToastHelper

class ChatAddRedPacketDialog : EventBusDialogFragment() {

    /**
     * Inflated lazily with no container; onCreateView returns this root, so the binding exists
     * before onViewCreated wires it.
     */
    val binding: DialogChatAddRedPacketBinding by ViewBindingProperty {
        ViewBindingHelper.createFragmentBinding(
            fragment = this,
            viewBindingClass = DialogChatAddRedPacketBinding::class.java,
            container = null,
            attachToRoot = false,
            mode = BindingMode.INFLATE
        )
    }

    private var mListener: OnChatDialogListener? = null
    /**
     * Set in cancel() and reset in initViews; while true, focus loss skips validation, so clearing
     * fields during cancel produces no error toasts.
     */
    private var cancelled: Boolean = false
    /**
     * money, count and maxMoney mirror the field text through EditTextWatcher and stay "" until
     * the user types.
     */
    private var money: String = ""
    private var count: String = ""
    private var maxMoney: String = ""

    /**
     * The listener fires only when validateInputs returns true and checkEmptyFields returns false,
     * which means both required fields are non-empty.
     */
    private fun submitRedPacket() {
        hideKeyboardAll()

        if (!validateInputs()) return
        if (!checkEmptyFields()) {
            mListener?.onSubmit(money, maxMoney, count)
        }
    }

    private fun initViews() {
        cancelled = false
        binding.ivMoneyIcon.setColorFilter(
            ContextCompat.getColor(
                AppGlobals.instance.context, R.color.money_icon_tint
            )
        )
    }

    /**
     * Each of the three fields gets its own focus listener and watcher, and both pick their
     * behaviour by the field's view id.
     */
    private fun bindListeners() {
        // 取消按钮点击
        binding.btnCancel.setOnClickListener { onCancelClick(it) }
        binding.btnCancelLink.setOnClickListener { onCancelLinkClick(it) }
        binding.btnConfirm.setOnClickListener { onConfirmClick(it) }


        binding.dialogTotalMoneyEdit.let {
            it.onFocusChangeListener = EditTextFocusListener(it)
            it.addTextChangedListener(EditTextWatcher(it))
        }
        binding.dialogTotalNumEdit.let {
            it.onFocusChangeListener = EditTextFocusListener(it)
            it.addTextChangedListener(EditTextWatcher(it))
        }
        binding.dialogMaxMoneyEdit.let {
            it.onFocusChangeListener = EditTextFocusListener(it)
            it.addTextChangedListener(EditTextWatcher(it))
        }
    }


    private fun onCancelClick(it: View) { cancel() }
    private fun onCancelLinkClick(it: View) { cancel() }
    private fun onConfirmClick(it: View) { submitRedPacket() }

    /**
     * The flag is set first, because making the fields unfocusable and clearing them can cause
     * focus loss; setText("") also resets the mirrored strings through the watchers.
     */
    fun cancel() {
        Log.d("ChatAddRedPacketDialog", "cancelClick: ")
        cancelled = true
        binding.dialogTotalMoneyEdit.isFocusable = false
        binding.dialogTotalNumEdit.isFocusable = false
        binding.dialogMaxMoneyEdit.isFocusable = false
        binding.dialogTotalMoneyEdit.setText("")
        binding.dialogTotalNumEdit.setText("")
        binding.dialogMaxMoneyEdit.setText("")
        dismiss()

    }


    /**
     * Order matters: money and count must pass the positive and whole-number checks before
     * isNotExceedMax parses both as Long. maxMoney is checked only when non-empty. For example,
     * money "100" and count "5" with an empty maximum returns true, while money "10" and count
     * "20" fails at isNotExceedMax.
     */
    fun validateInputs(): Boolean {
        if (!isPositiveMoney(binding.dialogTotalMoneyEdit, money)) return false
        if (!isWholeMoney(binding.dialogTotalMoneyEdit, money)) return false
        if (!isCountPositive(binding.dialogTotalNumEdit, count)) return false
        if (!isWholeCount(binding.dialogTotalNumEdit, count)) return false
        if (!isNotExceedMax(binding.dialogTotalNumEdit, count)) return false
        if (maxMoney != "") {
            if (!isNotZero(binding.dialogMaxMoneyEdit, maxMoney)) return false
            if (!isWholeMoney(binding.dialogMaxMoneyEdit, maxMoney)) return false
        }
        return true
    }

    /**
     * The result is inverted: true means a required field was empty and a toast was shown.
     */
    fun checkEmptyFields(): Boolean {
        if (binding.dialogTotalMoneyEdit.text?.length == 0) {
            ToastHelper.showShortToast(context, resources.getString(R.string.money_required))
            return true
        }
        if (binding.dialogTotalNumEdit.text?.length == 0) {
            ToastHelper.showShortToast(context, resources.getString(R.string.count_required))
            return true
        }
        return false
    }

    /**
     * On focus loss, runs only that field's checks and stops at the first failure; the field has
     * already been cleared by the failing check.
     */
    inner class EditTextFocusListener(private val editText: EditText) :
        View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (!hasFocus && !cancelled) {
                when (editText.id) {
                    R.id.dialog_total_money_edit -> {
                        if (!isPositiveMoney(editText, money)) return
                        isWholeMoney(editText, money)
                    }

                    R.id.dialog_total_num_edit -> {
                        if (!isCountPositive(editText, count)) return
                        if (!isWholeCount(editText, count)) return
                        isNotExceedMax(editText, count)
                    }

                    R.id.dialog_max_money_edit -> {
                        if (!isNotZero(editText, maxMoney)) return
                        isWholeMoney(editText, maxMoney)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Validators that clear a field with setText("") also pass through afterTextChanged, so the
     * matching mirror string drops back to "".
     */
    inner class EditTextWatcher(private val editText: EditText) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            when (editText.id) {
                R.id.dialog_total_money_edit -> {
                    money = s.toString()
                }

                R.id.dialog_total_num_edit -> {
                    count = s.toString()
                }

                R.id.dialog_max_money_edit -> {
                    maxMoney = s.toString()
                }

                else -> {}
            }
        }
    }

    fun hideKeyboardAll() {
        hideKeyboardFromView(binding.dialogTotalMoneyEdit)
        hideKeyboardFromView(binding.dialogTotalNumEdit)
        hideKeyboardFromView(binding.dialogMaxMoneyEdit)
    }

    fun hideKeyboardFromView(view: View) {
        // Needs an attached activity: if activity is null, the non-null cast throws.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Rejects only the exact string "0"; the whole-number check that follows handles the rest.
     */
    fun isNotZero(editText: EditText, maxMoney: String): Boolean {
        if (maxMoney == "0") {
            editText.setText("")
            ToastHelper.showShortToast(context, resources.getString(R.string.money_required))
            return false
        }
        return true
    }

    /**
     * Rejects only "" and the exact string "0"; values such as "00" or "0.5" pass here and go on
     * to isWholeMoney.
     */
    fun isPositiveMoney(editText: EditText, s: String): Boolean {
        if (s == "" || s == "0") {
            editText.setText("")
            ToastHelper.showShortToast(context, resources.getString(R.string.money_required))
            return false
        }
        return true
    }

    /**
     * Accepts text with no '.' that parses as a non-negative Long. "12.5" shows money_invalid;
     * non-numeric text, or text beyond Long range, throws NumberFormatException and clears the
     * field without a toast.
     */
    fun isWholeMoney(editText: EditText, s: String): Boolean {
        return try {
            if (!s.contains(".") && s.toLong() >= 0) true
            else {
                editText.setText("")
                ToastHelper.showShortToast(context, resources.getString(R.string.money_invalid))
                false
            }
        } catch (e: NumberFormatException) {
            editText.setText("")
            false
        }
    }

    fun isCountPositive(editText: EditText, count: String): Boolean {
        if (count == "" || count == "0") {
            editText.setText("")
            ToastHelper.showShortToast(context, resources.getString(R.string.count_required))
            return false
        }
        return true
    }

    /**
     * Same rule as isWholeMoney, but it shows count_invalid in both the decimal and the
     * parse-failure case.
     */
    fun isWholeCount(editText: EditText, count: String): Boolean {
        try {
            if (count.contains(".") || count.toLong() < 0) {
                editText.setText("")
                ToastHelper.showShortToast(context, resources.getString(R.string.count_invalid))
                return false
            }
        } catch (e: NumberFormatException) {
            editText.setText("")
            ToastHelper.showShortToast(context, resources.getString(R.string.count_invalid))
            return false
        }
        return true
    }

    // The number of packets may not be larger than the total amount
    fun isNotExceedMax(editText: EditText, count: String): Boolean {
        // Compares against the mirrored money field, not a parameter. For count 20 and money 10,
        // it replaces [@NUM_MAX] in the message with money formatted as a whole number, toasts it
        // and clears the count field. If either string fails to parse, such as an empty money, it
        // returns false without a toast or clearing.
        try {
            if (count.toLong() > money.toLong()) {
                val maxText = resources.getString(R.string.money_exceeds_max)
                val formatted = NumberFormatUtil.formatWhole(money.toDouble())
                val message = maxText.replace("[@NUM_MAX]", formatted)
                ToastHelper.showShortToast(context, message)
                editText.setText("")
                return false
            }
        } catch (e: NumberFormatException) {
            return false
        }
        return true
    }

    /**
     * Returns this so the call can be chained after newInstance().
     */
    fun setOnChatDialogListener(onChatDialogListener: OnChatDialogListener): ChatAddRedPacketDialog {
        mListener = onChatDialogListener
        return this
    }

    interface OnChatDialogListener {
        fun onSubmit(money: String, maxMoney: String, count: String)
    }

    /**
     * Touches outside the dialog do not dismiss it; the cancel buttons clear the fields before
     * dismissing.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        hideKeyboard()
        applyDialogWindowStyle()
        dialog?.setCanceledOnTouchOutside(false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart after super.onStart, once the dialog window exists: full screen width,
        // height fitted to content.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindListeners()
    }

    companion object {
        /**
         * Attaches an empty argument bundle; the dialog reads no arguments, and a listener is set
         * separately through setOnChatDialogListener.
         */
        fun newInstance(): ChatAddRedPacketDialog {
            val args = Bundle()
            val fragment = ChatAddRedPacketDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
