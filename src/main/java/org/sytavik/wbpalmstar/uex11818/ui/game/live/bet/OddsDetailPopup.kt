package org.sytavik.wbpalmstar.uex11818.ui.game.live.bet

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import app.chat.DensityUtils
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GameSubPlayData

/**
 * The odds of every option of a sub play, one "option  odds" line each, shown under the odds
 * detail button of the bet bar. Touching outside closes it.
 */
class OddsDetailPopup(context: Context, subPlay: GameSubPlayData) : PopupWindow(context) {

    init {
        val padding = DensityUtils.dp(12)
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        subPlay.playItems.forEach { item ->
            item.contents.forEachIndexed { index, content ->
                val name = item.i18nContents.getOrNull(index) ?: content
                list.addView(TextView(context).apply {
                    text = "$name  ${item.getOdd(index, 0L)}"
                })
            }
        }
        contentView = ScrollView(context).apply { addView(list) }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        isOutsideTouchable = true
        isFocusable = true
    }
}
