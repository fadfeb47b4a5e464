package org.sytavik.wbpalmstar.uex11818.ui.game.live.jackpot

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The jackpot history's vertical list layout: the list is laid out in full inside the expanding
 * panel, so it neither scrolls on its own nor plays change animations while the panel moves.
 */
class NoDampingLayoutManager(context: Context?) : LinearLayoutManager(context, VERTICAL, false) {
    override fun canScrollVertically(): Boolean = false

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
