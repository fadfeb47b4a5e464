package app.deposit.dialog

import android.view.View
import app.util.ClickTracker

// The bet-token dialog's tags only inform (the game firm, the games a token counts for): a tap is
// recorded like any other tap and opens nothing.

/** Taps on the game firm tag. */
class FirmTagClickListener : DepositTagLayout.TagClickListener {
    override fun onTagClick(view: View, position: Int, text: String) = ClickTracker.track(view)
}

/** Taps on a game tag. */
class BetTokenTagClickListener : DepositTagLayout.TagClickListener {
    override fun onTagClick(view: View, position: Int, text: String) = ClickTracker.track(view)
}
