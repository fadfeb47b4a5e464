/*
 * Jackpot providers the banner filters on, each with its firm code string.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot

enum class JackpotGameFirm(val firmCode:String) {
    ACEWINFISH("acewinfish"),
}
