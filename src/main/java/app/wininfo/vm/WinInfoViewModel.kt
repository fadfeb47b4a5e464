package app.wininfo.vm

import androidx.lifecycle.ViewModel
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_record._detail.SubSelectBetMarble

/**
 * The prizes of the bet whose win info shows: the day's bets screen sets them from the tapped row
 * before it opens WinInfoDialog (both on the activity's instance); the dialog clears them when it
 * closes.
 */
class WinInfoViewModel : ViewModel() {

    var prizes: List<SubSelectBetMarble> = emptyList()

    fun setSelectedBets(select: List<SubSelectBetMarble>) {
        prizes = select
    }
}
