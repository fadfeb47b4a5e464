/*
 * Shows an agent's commission figures and lets the user move the commission to their wallet.
 * setData stores the overview entity, fills the labels and recomputes whether transfer is enabled
 * from the commission and the minimum transfer amount. On attach the view binds its clicks and
 * starts collecting the view model's transfer results with the view-tree lifecycle owner. A
 * transfer click opens a confirm dialog whose positive action calls transferCommissionToWallet;
 * the collected results then drive a success or error dialog and the listener's loading callbacks.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import app.constants.StringRes
import app.core.AppGlobals
import app.core.NavRoutes
import coroutine.launch
import databinding.AgentOverviewCommissionBinding
import delegate.ViewModelLazy
import app.dialog.ConfirmDialog
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.AgentOverviewEntity
import util.formatNumericString
import app.viewmodel.AppViewModelFactory

class AgentOverviewCommissionView @JvmOverloads constructor(
    context: Context,
    attribute: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attribute, defStyle) {
    private val TAG = AgentOverviewCommissionView::class.java.simpleName

    private val binding: AgentOverviewCommissionBinding = AgentOverviewCommissionBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Host callbacks: onLoadingChanged(true) for a Loading result and false for every other
     * result; onTransferConfirmed when the user closes the success dialog.
     */
    interface CommissionListener {
        fun onTransferConfirmed()
        fun onLoadingChanged(isLoading: Boolean)
    }

    /**
     * Optional; while it is null, the callbacks are skipped.
     */
    private var listener: CommissionListener? = null


    private var overviewEntity: AgentOverviewEntity? = null

    /**
     * Mirrors the button's enabled state; the click handler checks this flag before opening the
     * confirm dialog.
     */
    private var transferEnabled: Boolean = false

    private fun setTransferBalanceToWalletButtonStatus(enabled: Boolean) {
        transferEnabled = enabled
        binding.btnTransferToWallet.isEnabled = enabled
    }

    fun updateTransferButtonStatus() {
        val commission = overviewEntity?.commission ?: "0.0"
        val minCommissionTransfer = overviewEntity?.minCommissionTransfer ?: "0.0"
        if (commission.toDouble() <= 0.0) {
            setTransferBalanceToWalletButtonStatus(false)
            return
        }

        if (minCommissionTransfer.toDouble() == 0.0) {
            setTransferBalanceToWalletButtonStatus(true)
            return
        }

        if (commission.toDouble() < minCommissionTransfer.toDouble()) {
            setTransferBalanceToWalletButtonStatus(false)
        } else {
            setTransferBalanceToWalletButtonStatus(true)
        }
    }

    /**
     * 绑定点击事件
     */
    fun bindClickListeners() {
        binding.btnTransferToWallet.setOnClickListener {
            if (!transferEnabled) return@setOnClickListener

            showAlertDialog(
                context.getString(StringRes.TIP_TITLE),
                context.getString(StringRes.TRANSFER_MESSAGE)
            )
        }

        binding.ruleButton.setOnClickListener {
            // The view must be created with an AppCompatActivity context, or this cast throws
            // ClassCastException.
            val activity = context as AppCompatActivity
            // The rules dialog comes from its slot, as the invite overview opens it (the
            // dialog itself, agent.AgentInfoRuleDialog, is not in the build: its strings are hidden).
            (NavRoutes.agentInfoRuleDialogFragment.getConstructor().newInstance() as DialogFragment)
                .show(activity.supportFragmentManager, null)

        }

        // Sets the titles of the two included rows; this runs on each attach, while setData fills
        // their values.
        binding.layoutTotalCommission.tvTitle.text = context.getString(StringRes.TRANSFER_LABEL)
        binding.layoutCommission.tvTitle.text = context.getString(StringRes.DETAIL_LABEL)

    }

    /**
     * The view model is obtained through ViewModelLazy from the view-tree ViewModelStoreOwner, so
     * views under the same owner get the same AgentViewModel instance.
     */
    private val viewModel: AgentViewModel by ViewModelLazy(
        ViewModelInitializer(this, AppViewModelFactory.getInstance())
    )

    private class ViewModelInitializer(
        private val view: View,
        private val factory: ViewModelProvider.Factory
    ) : (View) -> AgentViewModel {
        // Ignores its argument and uses the captured view; the !! throws NullPointerException if
        // no ViewModelStoreOwner is set on the view tree.
        override fun invoke(it: View): AgentViewModel {
            val viewModelStoreOwner = view.findViewTreeViewModelStoreOwner()!!
            return ViewModelProvider(viewModelStoreOwner, factory)[AgentViewModel::class.java]
        }
    }

    fun observeViewModel() {
        // If no lifecycle owner is found, nothing is collected, and transfer results produce no
        // dialog and no loading callback.
        findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
            viewModel.getTransferCommissionResult().launch(lifecycleOwner) {
                when (it) {
                    is RepoApiResult.Success -> {
                        showTransferConfirmDialog()
                        listener?.onLoadingChanged(false)
                    }

                    is RepoApiResult.Error -> {
                        // A null error message becomes an empty string.
                        showErrorDialog(it.error.msg ?: "")
                        listener?.onLoadingChanged(false)
                    }

                    is RepoApiResult.Loading -> {
                        listener?.onLoadingChanged(true)
                    }

                    else -> {
                        listener?.onLoadingChanged(false)
                    }
                }

            }
        }
    }

    fun showAlertDialog(
        title: String?,
        msg: String?,
    ) {
        context?.let { context ->
            val dialog = ConfirmDialog(context).apply {
                // A null title falls back to the tip title, read from the global app context.
                setTitle(title ?: AppGlobals.getContext().getString(StringRes.TIP_TITLE))
                setMessage(msg)
                setNegativeText(this@AgentOverviewCommissionView.context?.getString(StringRes.CANCEL))
                setNegativeListener { dismiss() }
                // The dialog closes before the request starts; the outcome arrives through the
                // collection started in observeViewModel.
                setPositiveListener {
                    dismiss()
                    //开始提交转账请求
                    viewModel.transferCommissionToWallet()
                }
                // Neither an outside touch nor back dismisses the dialog, so the user must pick a
                // button.
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }
            dialog.show()
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindClickListeners()
        observeViewModel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun showErrorDialog(msg: String) {
        this@AgentOverviewCommissionView.context?.let { context ->
            val dialog = ConfirmDialog(context = context).apply {
                setTitle(AppGlobals.getContext().getString(StringRes.TIP_TITLE))
                // String.replace with a String argument removes every literal occurrence of the
                // bracketed token, not a regex match.
                setMessage(msg.replace("[3516]", ""))
                setNegativeText(null)
                setPositiveListener {
                    dismiss()
                }
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }
            dialog.show()
        }
    }

    fun setData(data: AgentOverviewEntity?) {
        overviewEntity = data
        // A null or blank level name shows "0".
        binding.tvLevelName.text = data?.levelName?.takeIf { it.isNotBlank() } ?: "0"
        binding.layoutCommission.tvValue.text =
            "${MoneyManager.DOLLAR_SIGN} ${(data?.commission ?: "0.0").formatNumericString()}"
        binding.tvMinTransferNote.text = "*" + context.getString(StringRes.NOTE_LABEL)
        binding.tvMinTransferAmount.text =
            "${MoneyManager.DOLLAR_SIGN}" + (data?.minCommissionTransfer ?: "0.0").formatNumericString()
        binding.layoutTotalCommission.tvValue.text =
            "${MoneyManager.DOLLAR_SIGN} ${(data?.totalCommission ?: "0.0").formatNumericString()}"

        // Must run after overviewEntity is assigned, because it reads the stored entity rather
        // than the parameter.
        updateTransferButtonStatus()
    }

    fun setListener(listener: CommissionListener) {
        this.listener = listener
    }

    /**
     * 转账请求成功后显示的提示对话框
     */
    fun showTransferConfirmDialog() {
        context?.let { context ->
            val dialog = ConfirmDialog(context).apply {
                setTitle(AppGlobals.getContext().getString(StringRes.TIP_TITLE))
                setMessage(this@AgentOverviewCommissionView.context?.getString(StringRes.TRANSFER_CONFIRM_MESSAGE))
                setNegativeText(null)
                setPositiveListener {
                    // The host is notified before the dialog is dismissed.
                    listener?.onTransferConfirmed()
                    dismiss()
                }
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }
            dialog.show()
        }
    }
}
