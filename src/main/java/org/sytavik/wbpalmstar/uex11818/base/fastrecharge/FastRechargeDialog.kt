package org.sytavik.wbpalmstar.uex11818.base.fastrecharge

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.chat.DensityUtils
import app.util.WalletNavigator
import org.sytavik.wbpalmstar.uex11818.R

/**
 * The quick-deposit dialog of the home screen's floating button: the recharge channels of the
 * quick-deposit setting, one row each; choosing one closes the dialog and opens the deposit page.
 * An open dialog follows a newer setting through [refresh].
 */
class FastRechargeDialog(private var easyPay: EasyPayOutput) : DialogFragment() {

    private var list: LinearLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        val pad = DensityUtils.dp(16)
        val rows = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        list = rows
        showChannels()
        return ScrollView(context).apply { addView(rows) }
    }

    /** Shows [output]'s channels instead of the ones the dialog was opened with. */
    fun refresh(output: EasyPayOutput) {
        easyPay = output
        showChannels()
    }

    private fun showChannels() {
        val rows = list ?: return
        val context = rows.context
        rows.removeAllViews()
        rows.addView(TextView(context).apply {
            text = context.getString(R.string.home_fast_recharge_title)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
        })
        easyPay.t?.rechCfgs.orEmpty().forEach { channel ->
            rows.addView(TextView(context).apply {
                text = channel.frontendDisplayName ?: channel.rechName.orEmpty()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                minHeight = DensityUtils.dp(48)
                gravity = Gravity.CENTER_VERTICAL
                setOnClickListener {
                    dismissAllowingStateLoss()
                    WalletNavigator.navigateToDeposit(it.context)
                }
            })
        }
    }
}
