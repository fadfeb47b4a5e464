package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The panel of a game screen that shows the last draw's result; the layouts give it its place.
 */
class GameBetDiffResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle)
