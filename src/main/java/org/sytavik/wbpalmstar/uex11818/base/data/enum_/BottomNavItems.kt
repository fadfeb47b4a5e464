/*
 * Lists every bottom-navigation destination, each paired with the string resource for its label.
 * Enum names double as keys, so a stored or received name string maps back to an entry through
 * fromName.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.enum_

import app.constants.StringRes

enum class BottomNavItems(val stringResId: Int) {
    HOME(StringRes.navHome),
    MINE(StringRes.navMine),
    FUNDS(StringRes.navFunds),
    CHAT(StringRes.navChat),
    PROMOTIONS(StringRes.navPromotions),
    AGENT(StringRes.navAgent),
    LOTTERY(StringRes.navLottery),
    LIVE(StringRes.navLive),
    SP(StringRes.navSp),
    BINGO(StringRes.navBingo),
    DZ(StringRes.navDz),
    MARKETING(StringRes.navMarketing),
    VIP(StringRes.navVip),
    QUEST(StringRes.navQuest),
    PRODUCT(StringRes.navProduct),
    MINIGAME(StringRes.navMinigame),
    TG(StringRes.navTg),
    FB(StringRes.navFb),
    NOTICE(StringRes.navNotice),
    SPONSOR(StringRes.navSponsor),
    CUSTOMER(StringRes.navCustomer),
    ONSEXY(StringRes.navOnsexy),
    DISCOVER(StringRes.navDiscover),
    ;

    companion object {
        /**
         * Builds a name-to-entry map on each call and looks the name up exactly. The match is
         * case-sensitive, so "HOME" returns HOME while "home" or an unknown name returns null.
         */
        fun fromName(name: String): BottomNavItems? = BottomNavItems.entries.associateBy { it.name }[name]
    }
}
