package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.obsanor

/** How often a number has come up lately: hot (often), cold (rarely) or idle (neither). */
enum class ProbabilityType {
    HOT,
    COLD,
    IDLE
}
