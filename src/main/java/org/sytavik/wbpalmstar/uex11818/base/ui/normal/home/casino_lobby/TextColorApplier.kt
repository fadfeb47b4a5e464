/*
 * Applies ThirdGameJackpotAdapter's accent color to a TextView's text, with no thread switch, so
 * callers must be on the main thread.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby

import android.widget.TextView
import adapter.ThirdGameJackpotAdapter

/**
 * 设置文本颜色。
 */
class TextColorApplier(
    private val textView: TextView,
) {
    suspend operator fun invoke() {
        textView.setTextColor(ThirdGameJackpotAdapter.accentColor())
    }
}
