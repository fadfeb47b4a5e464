package result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData

/**
 * The bottom sheet with a game's new draw result: the draw's turn and numbers, with the total
 * bet and the winnable amount of the bets on the page. Fill it with setResultData before show.
 */
class BetResultViewModel : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(): BetResultViewModel = BetResultViewModel()
    }

    /** The texts and draw the sheet shows; the amounts come already formatted. */
    data class ResultData(
        val totalBetMoneyText: String,
        val winnableMoneyText: String,
        val data: LastLotteryOutputData?,
    )

    private var resultData: ResultData? = null
    private var turnView: TextView? = null
    private var numbersView: TextView? = null
    private var totalBetView: TextView? = null
    private var winnableView: TextView? = null

    /** Keeps [data] for the sheet, and shows it at once when the sheet is already up. */
    fun setResultData(data: ResultData) {
        resultData = data
        bind()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        turnView = TextView(context)
        numbersView = TextView(context)
        totalBetView = TextView(context)
        winnableView = TextView(context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(turnView)
            addView(numbersView)
            addView(totalBetView)
            addView(winnableView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        turnView = null
        numbersView = null
        totalBetView = null
        winnableView = null
    }

    private fun bind() {
        val result = resultData ?: return
        val totalBetView = totalBetView ?: return
        turnView?.text = result.data?.turnNum.orEmpty()
        numbersView?.text = result.data?.openNum.orEmpty()
            .split(',')
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString("  ")
        totalBetView.text = getString(R.string.bet_result_sheet_total_bet, result.totalBetMoneyText)
        winnableView?.text = getString(R.string.bet_result_sheet_winnable, result.winnableMoneyText)
    }
}
