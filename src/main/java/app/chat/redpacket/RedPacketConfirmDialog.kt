/*
 * Shows a confirmation for a red packet: its formatted total amount in red, its count and, if one
 * was given, its maximum amount. On confirm it calls back the caller's listener and then closes.
 * The caller creates it with newInstance, then chains setRedPacketInfo and setListener before
 * showing it, because initView reads those fields only once, in onViewCreated. Cancel just closes
 * it.
 */
package app.chat.redpacket

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import app.constants.StringRes
import app.util.NumberFormatUtil
import dialog.EventBusDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.databinding.DialogChatAddRedPacketConfirmBinding
import property.ViewBindingProperty

class RedPacketConfirmDialog : EventBusDialogFragment() {
    interface OnChatDialogListener {
        fun onConfirm()
    }

    /**
     * Built through ViewBindingHelper in INFLATE mode on first access; onCreateView returns its
     * root.
     */
    val binding: DialogChatAddRedPacketConfirmBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.bind(
            this,
            DialogChatAddRedPacketConfirmBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        ) as DialogChatAddRedPacketConfirmBinding
    }

    private var listener: OnChatDialogListener? = null
    /**
     * These values are kept only in fields, not in arguments, so a recreated dialog starts with
     * empty strings and no listener: onCreate closes it.
     */
    private var totalMoney: String = ""
    private var maxMoney: String = ""
    private var totalNum: String = ""

    private fun dismissDialog() {
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismissDialog()
    }

    private fun onConfirmClick(view: View) {
        confirm()
    }

    private fun bindClickListeners() {
        binding.btnCancel.setOnClickListener { view -> onCancelClick(view) }
        binding.btnConfirm.setOnClickListener { view -> onConfirmClick(view) }
    }

    companion object {
        /**
         * The arguments Bundle is left empty; the dialog's data arrives only through the setters.
         */
        fun newInstance(): RedPacketConfirmDialog {
            val arg = Bundle()
            val fragment = RedPacketConfirmDialog()
            fragment.arguments = arg
            return fragment
        }
    }

    /**
     * 设置红包信息
     * @param totalMoney 总金额
     * @param maxMoney 最大包
     * @param totalNum 总个数
     */
    fun setRedPacketInfo(totalMoney: String, maxMoney: String, totalNum: String): RedPacketConfirmDialog {
        this.totalMoney = totalMoney
        this.maxMoney = maxMoney
        this.totalNum = totalNum
        return this
    }

    /**
     * Optional: if it is never set, confirm still closes the dialog but notifies no one.
     */
    fun setListener(onChatDialogListener: OnChatDialogListener): RedPacketConfirmDialog {
        this.listener = onChatDialogListener
        return this
    }

    /**
     * Skipped when the fragment is not attached, because it needs resources. The total is wrapped
     * in an HTML font tag and parsed, so only that part is shown in red.
     */
    private fun initView() {
        if (isAdded) {
            //设置总金额
            val show_totalMoney =
                "<font color='#ff0000'>" + NumberFormatUtil.formatThousands(totalMoney) + "</font>"
            val money = resources.getString(StringRes.red_packet_total_money) + " " + show_totalMoney
            val show_totalNum = NumberFormatUtil.formatThousands(totalNum)
            val num = resources.getString(StringRes.red_packet_total_num) + " " + show_totalNum

            binding.tvTotalMoney.text = HtmlCompat.fromHtml(money, HtmlCompat.FROM_HTML_MODE_LEGACY)
            binding.tvTotalMoney.text = Html.fromHtml(money)
            binding.tvTotalNum.text = num
            // An empty maxMoney hides the row, and any other value is formatted with thousands
            // separators.
            if (maxMoney == "") {
                binding.tvMaxMoney.visibility = View.GONE
            } else {
                val show_maxMoney = NumberFormatUtil.formatThousands(maxMoney)
                val maxText = resources.getString(StringRes.red_packet_max_money) + " " + show_maxMoney

                binding.tvMaxMoney.text = maxText
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that the system re-creates has lost its listener, so its confirm would send nothing
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Hides the keyboard and applies the window style before returning the root. Taps outside the
     * dialog do not close it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        hideKeyboard()
        applyDialogWindowStyle()
        dialog?.setCanceledOnTouchOutside(false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Full width, height wraps the content
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        bindClickListeners()
    }

    //确定
    fun confirm() {
        // The listener runs before dismiss, so the caller acts while the dialog is still attached.
        if (listener != null) {
            listener?.onConfirm()
        }

        dismiss()
    }


}
