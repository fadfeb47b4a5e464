/*
 * Keeps the prize type and amount in fields, and render writes them into the binding. A PRIZE
 * shows the title, the amount with the currency sign and an OK action, while any other type hides
 * the amount and offers withdraw. The setters render at once only while the view exists; otherwise
 * bindView renders them when the view is made. The action button dismisses in both cases, opening
 * the withdraw dialog first for REACHED_GOAL.
 */
package roulette

import android.view.ViewGroup
import android.view.View
import androidx.fragment.app.Fragment
import app.R
import app.binding.DialogRouletteWinBinding
import app.roulette.RouletteWithdrawDialog
import app.util.CurrencyFormatter
import delegate.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette.WinPrizeType

/**
 * The roulette's result popup: the prize just drawn, or, once the money reached the limit, the
 * notice that it can be withdrawn (its button opens the withdraw dialog). The type and amount may
 * be set right after show(), before the view exists; the view shows them when made.
 */
class RouletteWinDialog : BaseBindingDialogFragment<DialogRouletteWinBinding>() {

    override val binding: DialogRouletteWinBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, DialogRouletteWinBinding::class.java, null, false, BindingMode.INFLATE)
    }

    private var winPrizeType = WinPrizeType.PRIZE
    private var prizeAmount = 0.0

    fun setWinPrizeType(type: WinPrizeType) {
        winPrizeType = type
        if (view != null) render()
    }

    fun setPrizeAmount(amount: Double) {
        prizeAmount = amount
        if (view != null) render()
    }

    override fun DialogRouletteWinBinding.bindView() {
        ivClose.setOnClickListener { dismiss() }
        tvAction.setOnClickListener {
            if (winPrizeType == WinPrizeType.REACHED_GOAL) {
                // The withdraw dialog is shown on the parent's fragment manager, not this dialog's
                // own, before this dialog dismisses.
                RouletteWithdrawDialog().show(parentFragmentManager, RouletteWithdrawDialog::class.java.simpleName)
            }
            dismiss()
        }
        render()
    }

    override fun onStart() {
        super.onStart()
        // The width is 80% of the screen width, so 1080 px gives 864 px, and the height follows
        // the content.
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.8f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun render() {
        val b = binding
        if (winPrizeType == WinPrizeType.PRIZE) {
            b.tvTitle.setText(R.string.roulette_win_title)
            b.tvAmount.visibility = View.VISIBLE
            // The amount follows the currency sign after a space, as CurrencyFormatter formats it.
            b.tvAmount.text = "${AppConfigManager.currencySign} ${CurrencyFormatter.formatNumber(prizeAmount)}"
            b.tvAction.setText(R.string.roulette_win_ok)
        } else {
            b.tvTitle.setText(R.string.roulette_goal_reached_title)
            b.tvAmount.visibility = View.GONE
            b.tvAction.setText(R.string.withdraw)
        }
    }
}
