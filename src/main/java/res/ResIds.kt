package res

import org.sytavik.wbpalmstar.uex11818.R

/** Resource ids the simple play page uses by name. */
object ResIds {
    val iconBet: Int = R.drawable.icon_bet
}
