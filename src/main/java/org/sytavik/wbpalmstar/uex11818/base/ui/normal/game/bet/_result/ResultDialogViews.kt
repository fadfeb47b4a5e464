package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager

/**
 * The content of a draw-result dialog: a close mark, the game's name with the turn number, the
 * result label when [showLabel2] is set, then one line for each entry of [results].
 */
internal fun resultDialogView(
    context: Context,
    gameId: Long?,
    turnNum: String,
    results: List<*>,
    showLabel2: Boolean,
    onClose: () -> Unit,
): View {
    val padding = (16 * context.resources.displayMetrics.density).toInt()
    return LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(padding, padding, padding, padding)
        addView(TextView(context).apply {
            text = "\u2715"
            gravity = Gravity.END
            setOnClickListener { onClose() }
        })
        val gameName = GameConfigManager.getPlayDataGameByGameId(gameId?.toString())?.name
        addView(TextView(context).apply {
            text = listOfNotNull(gameName, turnNum.takeIf { it.isNotEmpty() }).joinToString(" ")
            gravity = Gravity.CENTER
        })
        if (showLabel2) addView(TextView(context).apply { setText(R.string.lottery_result_label2) })
        results.forEach { entry -> addView(TextView(context).apply { text = entry?.toString().orEmpty() }) }
    }
}
