/*
 * Builds the dialog's whole view in code when it is created, stacking centred text lines in a
 * padded vertical column. setResultArgs only stores the arguments, and onCreateView reads them
 * once. They must therefore be set before the view is made, and later calls do not change what is
 * shown. The last line is a tappable OK label that dismisses the dialog.
 */
package results

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.chat.DensityUtils
import app.util.formatAmount
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData

/**
 * The result of the player's bets on a finished round: the round and its opened numbers, what was
 * staked and what it won. The arguments are set before show.
 */
class BetResultDialog : DialogFragment() {

    /** What the dialog shows: the stake, the winnings and the draw they were settled on. */
    data class BetResultArgs(
        val betAmount: Double?,
        val totalWinnableMoney: Double?,
        val lotteryData: LastLotteryOutputData?
    )

    private var args: BetResultArgs? = null

    fun setResultArgs(args: BetResultArgs) {
        this.args = args
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = DensityUtils.dp(16)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
        }
        val lottery = args?.lotteryData
        // Joins the non-null numbers from openNum1 to openNum6 with spaces: for example 3, null, 7
        // give "3 7". When all six are null, the line falls back to openNum.
        val numbers = listOfNotNull(
            lottery?.openNum1, lottery?.openNum2, lottery?.openNum3,
            lottery?.openNum4, lottery?.openNum5, lottery?.openNum6
        ).joinToString(" ")
        // A missing stake or winnings is formatted as 0.0 rather than left blank, while a missing
        // draw leaves the turn and numbers empty.
        val lines = listOf(
            getString(R.string.bet_result_turn, lottery?.turnNum.orEmpty()),
            numbers.ifEmpty { lottery?.openNum.orEmpty() },
            getString(R.string.bet_result_stake, (args?.betAmount ?: 0.0).formatAmount()),
            getString(R.string.bet_result_win, (args?.totalWinnableMoney ?: 0.0).formatAmount())
        )
        lines.forEach { line ->
            root.addView(TextView(context).apply {
                text = line
                gravity = Gravity.CENTER
            })
        }
        root.addView(TextView(context).apply {
            text = getString(R.string.bet_result_ok)
            gravity = Gravity.CENTER
            // There is no bottom padding here because the root's own padding already closes the
            // column.
            setPadding(padding, padding, padding, 0)
            setOnClickListener { dismiss() }
        })
        return root
    }
}
