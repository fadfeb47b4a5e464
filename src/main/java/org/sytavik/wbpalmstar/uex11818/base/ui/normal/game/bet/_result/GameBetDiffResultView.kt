package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData

/**
 * The panel of a game screen that shows the last draw's result; the layouts give it its place.
 * setResult fills it: the game's name and the draw's turn on one line, the drawn numbers below.
 */
class GameBetDiffResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val titleView = TextView(context)
    private val numbersView = TextView(context)

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(numbersView)
        })
    }

    /** Shows the draw [data] of the game named [gameName]; a missing part is left blank. */
    fun setResult(gameName: String?, data: LastLotteryOutputData?) {
        titleView.text = listOfNotNull(gameName, data?.turnNum)
            .filter { it.isNotBlank() }
            .joinToString(" ")
        numbersView.text = data?.openNum.orEmpty()
            .split(',')
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString("  ")
    }
}
