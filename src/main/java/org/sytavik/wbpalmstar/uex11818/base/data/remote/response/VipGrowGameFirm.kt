package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/** A game maker in a VIP growth-bonus category: its name and the growth bonus its bets give. */
class VipGrowGameFirm {
    var firmName: String? = null
    var addition: String? = null
}
