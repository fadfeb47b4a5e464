/*
 * Fragment dialog that asks for a withdrawal password in a single text field with confirm and
 * cancel buttons. The binding is inflated lazily and returned from onCreateView, and onViewCreated
 * then applies the skin and wires the buttons. Confirm hands the field's text to confirmListener.
 * Cancel clears focus and dismisses.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.DialogEdittextConfirmBinding
import delegate.ViewBindingProperty
import dialog.EventBusDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import listener.OnConfirmListener
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager

class WithdrawPasswordDialog : EventBusDialogFragment() {

    var titleText = "请输入提现密码"
    var confirmText = "确定"
    var cancelText = "取消"

    private val binding: DialogEdittextConfirmBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.inflateBinding(this, DialogEdittextConfirmBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * By default, confirm hides the keyboard and dismisses. A listener set through
     * setPositiveClickListener replaces this, so it must hide the keyboard and dismiss itself if
     * that is wanted.
     */
    private var confirmListener: OnConfirmListener<String> = object : OnConfirmListener<String> {
        override fun onConfirm(select: String) {
            hideKeyboard()
            dismiss()
        }
    }
    fun setPositiveClickListener(listener: OnConfirmListener<String>) {
        this.confirmListener = listener
    }
    private var cancelClickListener: View.OnClickListener = View.OnClickListener{ onCancelClick(it) }

    private fun onConfirmClick(view: View) {
        confirmListener.onConfirm(binding.etInput.text.toString())

    }

    private fun onCancelClick(view: View) {
        binding.etInput.clearFocus()
        dismiss()
    }
    private fun initView(){
        binding.etInput.setText("")
        binding.btnConfirm.setOnClickListener { this.onConfirmClick(it) }
        binding.btnCancel.setOnClickListener(cancelClickListener)
    }

    /**
     * Reading binding.root triggers the lazy inflation. Touches outside the dialog are set not to
     * cancel it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        applyDialogWindowStyle()
        dialog?.setCanceledOnTouchOutside(false)
        return binding.root
    }

    /**
     * The field is emptied again on every resume, so text typed earlier is not shown when the
     * dialog returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        binding.etInput.setText("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applySkin(SystemSettingsManager.getSkinStyle())
        initView()
    }

}
