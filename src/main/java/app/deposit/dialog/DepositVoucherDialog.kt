/*
 * Builds its views in code around one mutable page index. A local show() re-reads the prize at
 * that index and refreshes the text and both arrows. Each arrow moves the index by one and then
 * calls show(). setRechAct and setPageIndex must be called before onCreateView, which uses them
 * for the first page.
 */
package app.deposit.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import res.R

/**
 * The vouchers a deposit activity awards (the deposit bonus picker's details link), one prize a
 * page: its name, free spins and how long the voucher holds; the arrows step through the prizes.
 */
class DepositVoucherDialog : DialogFragment() {

    private var rechAct: RechargeConfigOutput.RechAct? = null
    /**
     * An index outside the prize list finds no config, so the page shows empty text and zeros.
     */
    private var pageIndex = 0

    fun setRechAct(act: RechargeConfigOutput.RechAct?) { rechAct = act }

    fun setPageIndex(index: Int) { pageIndex = index }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val info = TextView(context)
        val prev = TextView(context).apply { text = "<" }
        val next = TextView(context).apply { text = ">" }
        fun show() {
            val prizes = rechAct?.prizeList.orEmpty()
            val config = prizes.getOrNull(pageIndex)?.config
            // Four lines in order: the title, the spin name, the free count and the valid
            // duration. A missing config shows "", 0 and 0.
            info.text = listOf(
                context.getString(R.string.deposit_voucher_title),
                config?.spinName ?: "",
                "${config?.freeCount ?: 0}",
                "${config?.voucherValidDuration ?: 0}"
            ).joinToString("\n")
            // INVISIBLE rather than GONE keeps the info text in place. For example, with 3 prizes,
            // index 0 hides only prev and index 2 hides only next.
            prev.visibility = if (pageIndex > 0) View.VISIBLE else View.INVISIBLE
            next.visibility = if (pageIndex < prizes.size - 1) View.VISIBLE else View.INVISIBLE
        }
        // Hidden arrows get no clicks, so starting in range keeps the index between 0 and size -
        // 1.
        prev.setOnClickListener { pageIndex--; show() }
        next.setOnClickListener { pageIndex++; show() }
        show()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(LinearLayout(context).apply {
                addView(prev)
                // A zero width with weight 1 gives the info text all the room between the arrows.
                addView(info, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(next)
            })
            addView(TextView(context).apply {
                text = context.getString(R.string.deposit_close)
                setOnClickListener { dismiss() }
            })
        }
    }
}
