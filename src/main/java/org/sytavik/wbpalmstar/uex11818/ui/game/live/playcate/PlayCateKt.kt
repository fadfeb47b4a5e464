package org.sytavik.wbpalmstar.uex11818.ui.game.live.playcate

import android.view.View

/** Whether the live game is offline (its offline notice shows): the jackpot stays hidden then. */
object JackpotGate {
    @Volatile
    var isOfflineMode: Boolean = false
}

/** Takes the view out of clicks for half a second, so a double tap opens one dialog. */
fun View.preventDuplicateClicks() {
    isClickable = false
    postDelayed({ isClickable = true }, 500L)
}
